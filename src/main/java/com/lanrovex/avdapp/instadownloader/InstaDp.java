/*
 * Looks up an Instagram user's full-size profile picture from a typed username or profile link and
 * opens it in FullImageActivity. The button handler strips a leading instagram.com host, drops
 * clicks that come less than a second apart and starts fetchDP. fetchDP downloads the profile page
 * with Jsoup in the background and pulls the profile id out of the HTML through getIdFromHtml and
 * the string helpers. Back on the UI thread, it sends a JSON info request for that id through the
 * Volley queue made in onCreate. profileName and hdurl are shared fields that the task writes and
 * the Volley listener reads to build the intent.
 */
package com.lanrovex.avdapp.instadownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.Config;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class InstaDp extends AppCompatActivity  {

    private static String INSTA_URL = "https://www.instagram.com/";
    ProgressDialog dialogPreview;

    private ProgressDialog pdia;
    String profileName;
    RequestQueue queue;
    EditText editText;
    public String stringUrl;
    private String url = "";
    private String html = "";
    private String imageHtml = "";
    Button paste;
    /**
     * This holds the elapsedRealtime value of the last button click, which the click handler
     * compares against to drop rapid repeats.
     */
    private long lastCheckedTime = 0;
    String hdurl = "";
    String id = "";

    private AdView mAdView;

    // To check if user is connected to internet
    public static boolean isConnectingToInternet(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // This is also true while a connection is still being set up, not only once it is fully
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Example: HTML containing logging_page_id":"profilePage_123"," yields "123". When the key is
     * absent, the helpers return "abab", and this returns "" (not found).
     */
    private String getIdFromHtml(String html) {
        // clipString cuts the HTML so it starts at the key, filterString keeps it up to the first
        // "\",\"" after that, and replace removes the key, leaving only the id.
        String profileId = filterString(clipString(html,
                "logging_page_id\":\"profilePage_"),
                "logging_page_id\":\"profilePage_", "\",\"").replace(
                "logging_page_id\":\"profilePage_", "");
        System.out.println(profileId);

        return profileId.equals("abab") ? "" : profileId;

    }

    Toolbar mToolbar;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On KitKat and later the layout may draw under the system bars and the navigation bar is
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        setContentView(R.layout.post_activity_insta_dp);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        editText = (EditText) findViewById(R.id.editTextField);
        paste = (Button) findViewById(R.id.check);
        queue = Volley.newRequestQueue(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dialogPreview = new ProgressDialog(InstaDp.this);
        dialogPreview.setCancelable(false);
        isConnectingToInternet(getApplicationContext());
        // The connectivity check only logs or warns; the button below stays active offline, and a
        // failed fetch then reports the user as not found.
        if (isConnectingToInternet(getApplicationContext())) {

            Log.d("Status", "Connected");
        } else {
            Toast.makeText(InstaDp.this, "Can't Connect to Internet",
                    Toast.LENGTH_SHORT).show();
        }

        paste.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = editText.getText().toString();
                if (url.startsWith("http://www.instagram.com")
                        || url.startsWith("https://www.instagram.com")) {
                    if (url.contains("http://www.instagram.com")) {
                        url = url.replace("http://www.instagram.com", "");
                    } else if (url.contains("https://www.instagram.com")) {
                        url = url.replace("https://www.instagram.com", "");
                    }
                } else {
                    // Only non-link text is checked for emptiness; a bare host link passes through
                    // as "".
                    if (url.isEmpty()) {
                        Toast.makeText(getApplication(), "Enter Username", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        profileName = url;
                    }
                }

                // Clicks within 1000 ms of the previous click are dropped, and every click,
                // dropped or not, resets the timer. Example: clicks at 0, 800 and 1500 ms start
                // only the first task, because the third is 700 ms after the second.
                long delta= SystemClock.elapsedRealtime() - lastCheckedTime;
                    if (delta>=1000){
                new fetchDP().execute(url);
                    }
                    lastCheckedTime = SystemClock.elapsedRealtime();
                }

        });
    }

    /**
     * It returns str from the first key onward, or the marker "abab" when str is null or lacks the
     * key; the callers check for that marker.
     */
    public static String clipString(String str, String key) {
        if (str != null) {
            if (str.contains(key)) {
                return str.substring(str.indexOf(key), str.length());
            }
        }
        return "abab";
    }

    /**
     * Returns the text from start_key up to the first end_key, but only when start_key comes
     * first; a missing end_key gives index -1 and so "abab".
     */
    public static String filterString(String str, String start_key, String end_key) {

        if (str != null) {
            if (str.contains(start_key)) {
                if (str.indexOf(start_key) < str.indexOf(end_key)) {
                    return getSubString(str, end_key, start_key);
                }
            }
        }
        return "abab";

    }

    /**
     * Returns substring(indexOf(start_key), indexOf(end_key)). This throws
     * StringIndexOutOfBoundsException if either key is missing or they appear in the opposite
     * order.
     */
    public static String getSubString(String text, String end_key,
                                      String start_key) {
        int start = 0;
        int end = text.length();

        start = text.indexOf(start_key);
        end = text.indexOf(end_key);
        Log.d("message", text.substring(start, end) + "");
        return text.substring(start, end);

    }

    /**
     * doInBackground runs off the UI thread and returns the id, then onPostExecute runs on the UI
     * thread and queues the Volley request, whose listeners Volley also calls on the UI thread.
     */
    public class fetchDP extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... urls) {
            // For a pasted link this sets profileName to the path left after the host, such as
            // "/someuser", and that value later goes out as the username extra.
            profileName = urls[0];
            // Cleared first, so a failed request gives "" (not found) rather than the previous id.
            id = "";
            try {

                // The page fetch times out after 25 seconds; a timeout, an HTTP error status or
                // any other IOException leaves id empty.
                Document document = Jsoup.connect(Config.instagramUrl() + profileName)
                        .timeout(25 * 1000).get();
                id = getIdFromHtml(document.toString());

            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("ID: ", id);
            return id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run; onPostExecute dismisses it before either result
            // branch.
            pdia = new ProgressDialog(InstaDp.this);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pdia != null && pdia.isShowing()) {
                pdia.dismiss();
            }

            if (result.isEmpty()) {
                Toast.makeText(InstaDp.this, "UserName Not Found", Toast.LENGTH_SHORT).show();
            } else {

                // Example: the id "123" gives Config.instagramUrl() + "api/v1/users/123/info/".
                String infoUrl = Config.instagramUrl() + "api/v1/users/" + result + "/info/";
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                        infoUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.d("Response: ", response.toString());
                            // Expects user.hd_profile_pic_url_info.url. A missing key, like a
                            // failed request, opens nothing and says the user was not found.
                            JSONObject jsonObject = response.getJSONObject
                                    ("user").getJSONObject("hd_profile_pic_url_info");
                            hdurl = jsonObject.getString("url");


                            Intent fullScreen = new Intent(InstaDp.this, FullImageActivity.class);
                            fullScreen.putExtra("StringURL", hdurl);
                            fullScreen.putExtra("username", profileName);
                            startActivity(fullScreen);
                            Toast.makeText(InstaDp.this, "UserName Found", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InstaDp.this, "UserName Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP failure of the info request is reported the same way
                        // as an unknown username.
                        Toast.makeText(InstaDp.this, "UserName Not Found", Toast.LENGTH_SHORT).show();
                    }
                });
                queue.add(jsonObjectRequest);
            }


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home is handled by onBackPressed, which closes this screen; the superclass result is
        // returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
