package com.elnora.ydh.agents.app;

import android.Manifest;

/**
 * Runtime permission groups requested through EasyPermissions.
 */
public class AppConstants {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    /** Gates the call action, which dials with ACTION_CALL. */
    public static final String[] PERMISSIONS_SMS = {Manifest.permission.CALL_PHONE};

    public static final String[] PERMISSIONS_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    public static final String[] SCANNER_PERMISSIONS = {Manifest.permission.CAMERA};
}
