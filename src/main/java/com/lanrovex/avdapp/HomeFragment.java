/*
 * Builds the home screen: a banner ad, a button that brings in the browser fragment, a help link,
 * and two ring gauges showing storage use for internal storage and, when one is found, a removable
 * card. onCreateView does all of this in one pass and then shows the disclaimer through
 * controllaVisita. Sizes are held in hundredths of a GiB by dividing bytes by 2^30/100, and the
 * labels divide by 100 again.
 */
package com.lanrovex.avdapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belledor.download.video.downloader.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private SharedPreferences settings;
    private File folderFile;
    private String folderString;
    ColorfulRingProgressView internalcprv, externalcprv;
    private LinearLayout mInsta_help;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        View fab = rootView.findViewById(R.id.fab_browser);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever is in the container with a new browser, without adding the
                // change to the back stack.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                BrowserFragment browser = new BrowserFragment();
                fragmentTransaction.replace(R.id.container, browser, "BROWSER");
                fragmentTransaction.commit();
            }
        });

        rootView.findViewById(R.id.browser_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                startActivity(new Intent(getActivity(), help.class));

            }
        });
        TextView textFreeInternalSpace = rootView.findViewById(R.id.textFreeInternalSpace);
        TextView textSpaceFree = rootView.findViewById(R.id.internalSpace);
        internalcprv = rootView.findViewById(R.id.progress1);

        TextView textFreeSpace = rootView.findViewById(R.id.textFreeExternalSpace);
        TextView textSpace = rootView.findViewById(R.id.externalSpace);
        externalcprv = rootView.findViewById(R.id.progress2);

        // The card is taken from ExternalStorage when it reports an externalSdCard; otherwise,
        // when external storage is available, the path found below is used.
        Map<String, File> list = ExternalStorage.getAllStorageLocations();
        File sdCard = list.get("sdCard");
        File externalSdCard = list.get("externalSdCard");
        Boolean isSdCardPresent = ExternalStorage.isAvailable();
        ArrayList<File> mounts = null;
        String mmcPath = "";

        // The last external files dir gives the path of the removable card, if any
        try {
            if (Build.VERSION.SDK_INT >= 19) {

                mounts = Utils.getMounts();

                for (File f1 : getActivity().getExternalFilesDirs(null)) {
                    // Keeps the part before /Android, so a dir such as
                    // /storage/ABCD-1234/Android/data/x/files yields /storage/ABCD-1234.
                    mmcPath = f1.getPath().split("/Android")[0];
                }
            }


        } catch (Exception e) {
            // Any failure here leaves mounts null and mmcPath empty, which the card branch below
            // treats as having no second mount.
            Log.e("SD ", "SD NOT FOUND");
        }


        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        folderString = settings.getString("downloadFolder", Environment.getExternalStorageDirectory().getAbsolutePath() + "/AVDApp");

        // Truncating to whole hundredths makes the label show GiB with at most two decimals, so
        // 1250.7 units becomes 1250 and prints as 12.5 Gb.
        int intPartFree = (int) getAvailableInternalMemorySize();
        textSpaceFree.setText((intPartFree / 100.0) + " Gb  \n(" + (int) ((getAvailableInternalMemorySize() * 100.0) / getTotalInternalMemorySize()) + "%)");

        // The percentage is free over total, truncated, and the ring shows the used share, 100
        // minus that; 12.5 GiB free of 50 gives 25 percent free and a ring at 75.
        internalcprv.setPercent(100 - (int) ((getAvailableInternalMemorySize() * 100.0) / getTotalInternalMemorySize()));

        double freeSpace, totalSpace;
        if (externalSdCard != null) {
            textFreeSpace.setVisibility(View.VISIBLE);
            textSpace.setVisibility(View.VISIBLE);
            externalcprv.setVisibility(View.VISIBLE);

            // Uses the same units as internal storage, bytes divided by 2^30/100.
            freeSpace = (externalSdCard.getFreeSpace() / 1.073741824E7);
            totalSpace = (externalSdCard.getTotalSpace() / 1.073741824E7);
            externalcprv.setPercent(100 - (int) ((freeSpace * 100.0) / totalSpace));
            int intPart = (int) freeSpace;
            textSpace.setText((intPart / 100.0) + " Gb \n(" + (int) ((freeSpace * 100.0) / totalSpace) + "%)");

        } else if (isSdCardPresent) {
            textFreeSpace.setVisibility(View.VISIBLE);
            textSpace.setVisibility(View.VISIBLE);
            externalcprv.setVisibility(View.VISIBLE);

            // With at least two mounts, the removable path from getExternalFilesDirs is measured;
            // otherwise the primary external storage directory is.
            if (mounts != null && mounts.size() >= 2) {
                folderFile = new File(mmcPath);
            } else {
                folderFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            freeSpace = (folderFile.getFreeSpace() / 1.073741824E7);
            totalSpace = (folderFile.getTotalSpace() / 1.073741824E7);
            // A path that reports zero total and zero free, as File does for one that does not
            // exist, gets a text message instead of a percentage built from zero.
            if (totalSpace == 0 && freeSpace == 0) {
                textSpace.setText("No SD Card available");
            } else {
                externalcprv.setPercent(100 - (int) ((freeSpace * 100.0) / totalSpace));
                int intPart = (int) freeSpace;
                textSpace.setText((intPart / 100.0) + " Gb \n(" + (int) ((freeSpace * 100.0) / totalSpace) + "%)");
            }
        }

        controllaVisita();

        return rootView;
    }

    /**
     * Counts free bytes on the data partition from the StatFs block counts and returns them in
     * hundredths of a GiB; the product of block count and block size is taken as a long before the
     * division.
     */
    public static double getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1.073741824E7;
    }

    public static double getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize) / 1.073741824E7;
    }

    /**
     * Shows the full disclaimer while the disclaimerFull preference is true, which is its default
     * on first run, and gives Utils an editor on the same preferences.
     */
    private void controllaVisita() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        if (sharedPref.getBoolean("disclaimerFull", true)) {
            Utils.alertboxDisclaimerFull(getActivity(), editor);
        }
    }
}
