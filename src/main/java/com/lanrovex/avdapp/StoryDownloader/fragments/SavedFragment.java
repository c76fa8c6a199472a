/*
 * Lists the files in a fixed folder under the public Downloads directory as a grid of mixed-width
 * tiles, showing a no-data text when the list is empty. Creating the view starts an interstitial
 * ad load and a permission check. With storage access, load_saved scans the folder off the main
 * thread and hands the paths to AllSavedMedia_adapter; otherwise Permission_dialog2 is shown.
 * grant_permission asks for both storage permissions, and a granted result in
 * onRequestPermissionsResult runs the scan.
 */
package com.lanrovex.avdapp.StoryDownloader.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StoryDownloader.adapters.AllSavedMedia_adapter;
import com.lanrovex.avdapp.StoryDownloader.custom.HelveticaTextView;
import com.lanrovex.avdapp.StoryDownloader.dialog.Permission_dialog2;

import java.io.File;
import java.util.ArrayList;

public class SavedFragment extends Fragment {
    private ProgressBar progressBar;

    private RecyclerView saved_list;
    private HelveticaTextView no_data;
    private InterstitialAd mInterstitialAd;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootview  = inflater.inflate(R.layout.saved_fragment, container, false);

//        ADS
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Each close loads the next interstitial, so one is ready for the next showing after the
        // first request just above.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

        });


        //get controls
        progressBar = rootview.findViewById(R.id.progress_bar);
        saved_list = rootview.findViewById(R.id.saved_list);
        no_data = rootview.findViewById(R.id.no_data);


        // A fixed size lets the list skip re-measuring itself when items change, and up to 20
        // off-screen item views are kept ready for reuse.
        saved_list.setHasFixedSize(true);
        saved_list.setItemViewCacheSize(20);
        saved_list.setDrawingCacheEnabled(true);
        saved_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Six spans per row, with a pattern that repeats every five items as 3+3 and then 2+2+2.
        // Positions 0 and 1 fill a row as halves and 2 to 4 fill the next as thirds; position 7
        // gives 7 % 5 = 2, a third. Adapter positions are never negative, so i % 5 is always 0 to
        // 4 and the throw is not reached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch (i % 5) {
                    case 0:
                        return 3;
                    case 1:
                        return 3;
                    case 2:
                        return 2;
                    case 3:
                        return 2;
                    case 4:
                        return 2;
                }
                throw new IllegalStateException("internal error");
            }
        });

        saved_list.setLayoutManager(gridLayoutManager);

         // Either starts the scan right away or shows the permission dialog.
         check_permission();




        return rootview;
    }

    /**
     * Builds the external storage root + "/" + Environment.DIRECTORY_DOWNLOADS + the app folder,
     * and returns each entry's absolute path in listFiles order, which is not sorted.
     * Subdirectories are included as entries. A missing folder, or a path that is not a directory,
     * gives an empty list.
     */
    public ArrayList<String> getFromSdcard() {
        ArrayList<String> file_arr = new ArrayList<>();
        String sdcard_path = String.valueOf(Environment.getExternalStorageDirectory());
        String download = Environment.DIRECTORY_DOWNLOADS;
        File folder = new File(sdcard_path + "/" + download + "/Storygram/");


        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File f : files) {
                file_arr.add(f.getAbsolutePath());
            }
        }

        return file_arr;
    }

    /**
     * Below API 23 permissions are granted at install, so the scan starts at once. From API 23 on,
     * both write and read access must be granted at run time. If either is missing, a title-less
     * dialog with a transparent background is shown, and no scan runs until a grant arrives.
     */
    private Boolean check_permission() {
        if (Build.VERSION.SDK_INT < 23) {
            Log.v("", "Permission is granted");
            new load_saved().execute();
            return true;

        } else {

            if (getContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    getContext().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permission is granted");
                new load_saved().execute();
                return true;
            } else {
                Log.v("", "Permission is revoked");
                Permission_dialog2 per_dialog = new Permission_dialog2(getActivity());
                per_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                per_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                per_dialog.show();

                return false;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which for the array built in grant_permission is the
        // write permission; the request code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.v("", "Permission: " + permissions[0] + "was " + grantResults[0]);
                new load_saved().execute();
        }
    }


    public static void grant_permission(Activity activity) {
        // Static, so it needs only an Activity. It requests write and then read storage access
        // with request code 1, and the answer goes to that Activity's permission callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }


    /** The list lets go of its adapter, which shuts down the adapter's Picasso. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saved_list.setAdapter(null);
    }

    /*
    TASK TO LOAD THE SAVED ITEMS
    * */
    class load_saved extends AsyncTask<Void, ArrayList<String>, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown on the main thread before the scan starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {

            // The folder scan runs on a background thread so listing files does not block the UI.
            return getFromSdcard();
        }

        @Override
        protected void onPostExecute(ArrayList<String> arrayList) {
            super.onPostExecute(arrayList);
            progressBar.setVisibility(View.GONE);
            // An empty result shows the no-data text, and an adapter is still set with the empty
            // list.
            if (arrayList.size() == 0) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
            }
            // Each run builds a new adapter and replaces the old one, so a repeat scan after a
            // permission grant shows the fresh list.
            AllSavedMedia_adapter allSavedMedia_adapter = new AllSavedMedia_adapter(getActivity(), arrayList);
            saved_list.setAdapter(allSavedMedia_adapter);


        }
    }



}
