/*
 * Classifies image files by testing whether the file name contains a jpg, jpeg or png extension
 * substring, and treats a null file as an empty name, which always yields false.
 */
package com.elnora.ydh.agents.utils.simple;

import java.io.File;

public class ImageFileUtils {

    /**
     * 是否是jpg文件
     */
    public static boolean isJpgFile(File file) {
        String name = "";
        if (file != null) name = file.getName();
        // The match is case-sensitive and may occur anywhere in the name, not only at its end.
        if (name.contains(".jpg") || name.contains(".jpeg"))
            return true;
        return false;
    }

    /**
     * 是否是png文件
     */
    public static boolean isPngFile(File file) {
        String name = "";
        if (file != null) name = file.getName();
        if (name.contains(".png"))
            return true;
        return false;
    }
}
