/*
 * Static helpers for storage roots, the one-time disclaimer and saving a URL to a file. getMounts
 * feeds ExternalStorage.getAllStorageLocations, always placing the primary storage at index 0.
 * download does blocking network and file work, which is why MediaViewer calls it from its
 * background task.
 */
package com.lanrovex.avdapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;

import com.belledor.download.video.downloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class Utils {

    /**
     * The primary external storage first, then each removable volume listed in /proc/mounts.
     */
    public static ArrayList<File> getMounts() {
        ArrayList<File> mounts = new ArrayList<>();
        mounts.add(Environment.getExternalStorageDirectory());
        // If /proc/mounts cannot be read, the error is only logged and the list holds just the
        // primary storage.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line reads "device mountpoint type options ...", so fields[1] is the mount
                // point; "/dev/x /storage/1234-ABCD vfat rw 0 0" adds /storage/1234-ABCD.
                String[] fields = line.split(" ");
                // /storage/emulated and /storage/self are views of the primary storage already
                // added first, so they are skipped; a mount point listed twice is added twice.
                if (fields.length > 2 && fields[1].startsWith("/storage/")
                        && !fields[1].startsWith("/storage/emulated") && !fields[1].equals("/storage/self")) {
                    mounts.add(new File(fields[1]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mounts;
    }

    /**
     * Shows the disclaimer until it is accepted once.
     */
    public static void alertboxDisclaimerFull(Activity activity, final SharedPreferences.Editor editor) {
        // setCancelable(false) stops back or outside taps from closing it, so accepting is the
        // only way out.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.disclaimer_title)
                .setMessage(R.string.disclaimer_text)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting writes disclaimerFull as false through the caller's editor;
                        // apply() saves asynchronously.
                        editor.putBoolean("disclaimerFull", false).apply();
                    }
                })
                .show();
    }

    /**
     * Saves what the address serves into file, creating its folder. A failed request throws and
     * leaves no file.
     */
    public static File download(String address, File file) throws IOException {
        // The return value of mkdirs is not checked; if the folder cannot be made, opening the
        // output stream throws IOException.
        file.getParentFile().mkdirs();
        // The URL stream is opened before the file, so a failed request throws before any file
        // exists; both streams are closed by try-with-resources.
        try (InputStream in = new URL(address).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream and may fill less than the 8192-byte
            // buffer, so only read bytes are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }
}
