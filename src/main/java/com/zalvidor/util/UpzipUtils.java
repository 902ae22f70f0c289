/*
 * Extracts a zip archive into a folder, streaming each entry through one 8 KB buffer and creating
 * folders as needed. An entry whose resolved path leaves the target folder stops extraction with
 * an IOException.
 */
package com.zalvidor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpzipUtils {

    /**
     * Unpacks every entry of the zip file into outPath, keeping the entries' folders.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws IOException {
        File outDir = new File(outPathString);
        String outRoot = outDir.getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve "..", so an entry named "../x" fails here; the added
                // separator keeps a sibling such as "out2" from passing for "out".
                if (!filePath.equals(outRoot) && !filePath.startsWith(outRoot + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made here too, because an archive may list a file without a separate
                // folder entry.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
