/*
 * Records a file's name and absolute path.
 */
package com.zalvidor.model.common;

import java.io.File;

public class PhotoFile {
    public String name;
    public String path;

    /**
     * Only fills the fields for a non-null file that exists; otherwise the earlier values stay.
     */
    public void insertFile(File file) {
        if (file != null && file.exists()) {
            name = file.getName();
            path = file.getAbsolutePath();
        }
    }
}
