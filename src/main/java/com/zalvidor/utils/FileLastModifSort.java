/*
 * Orders files by last-modified time, oldest first. Sorting a list with it puts the most recently
 * changed file last.
 */
package com.zalvidor.utils;

import java.io.File;
import java.util.Comparator;

class FileLastModifSort implements Comparator<File> {
	
	@Override
	public int compare(File file1, File file2) {
		// Compares explicitly instead of subtracting, so the long timestamps never need a
		// narrowing cast.
		if (file1.lastModified() > file2.lastModified()) {
			return 1;
		} else if (file1.lastModified() == file2.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
