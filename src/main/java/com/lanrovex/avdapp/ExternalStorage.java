package com.lanrovex.avdapp;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's storage roots: "sdCard" is the primary external storage, "externalSdCard" the
 * first removable card that is mounted, if any.
 */
public class ExternalStorage {

    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> locations = new HashMap<>();
        ArrayList<File> mounts = Utils.getMounts();
        locations.put("sdCard", mounts.get(0));
        if (mounts.size() > 1) {
            locations.put("externalSdCard", mounts.get(1));
        }
        return locations;
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
