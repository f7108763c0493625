package com.tordarel.idoto.utiils.permission;

import android.Manifest;

/**
 * The runtime permissions the app asks for.
 */
public class Permissions {

    /**
     * Asked at start: storage for media and logs, camera for photos, ID cards and QR codes, the
     * microphone for voice tasks, location for the company region, phone state.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * The ones the app cannot work without: storage and the microphone.
     */
    public static final String[] PERMISSIONS_FIRST = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
}
