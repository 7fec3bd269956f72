// Stand-in for the Matisse image picker (not served): the media types it lists.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /**
     * This stub holds only the five image types, so ofAll gives images alone, unlike Matisse,
     * whose ofAll also holds the video types.
     */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static boolean contains(Set<MimeType> types, String mimeTypeName) {
        for (MimeType type : types) {
            if (type.mimeTypeName.equalsIgnoreCase(mimeTypeName)) {
                return true;
            }
        }
        return false;
    }
}
