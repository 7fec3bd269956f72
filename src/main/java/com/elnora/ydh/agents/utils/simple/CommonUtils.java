package com.elnora.ydh.agents.utils.simple;

import android.content.Intent;

public class CommonUtils {

    private CommonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Compares without unboxing; null equals nothing.
     */
    public static boolean equalsValue(Integer value, int expected) {
        return value != null && value == expected;
    }

    /**
     * Never null: blank or unreadable JSON gives an empty instance.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        T t = JsonUtils.jsonToBean(json, clazz);
        if (t == null) {
            try {
                t = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(clazz.getName() + " has no public no-arg constructor", e);
            }
        }
        return t;
    }

    /**
     * Extension of the last path segment without the dot, or null when it has none.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    /**
     * Last path segment without its extension.
     */
    public static String getBaseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static Intent createFilePickerIntent(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, title);
    }
}
