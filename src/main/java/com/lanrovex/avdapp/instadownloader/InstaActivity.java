/*
 * Reads an Instagram post link from the clipboard, fetches its media through DownloadTask and
 * shows the resulting local files in a swipeable banner. The screen also has a navigation drawer,
 * banner and interstitial ads, and usage counters. onCreate must call initView before it wires the
 * listeners, because those listeners use mContext and the views that initView sets. The save
 * button reaches mediaSave either directly or, after the storage permission is granted, through
 * onRequestPermissionsResult. mediaSave resets mPathList and mTypeList and hands mHandler to the
 * task, and each MEDIA_LOAD message then appends one entry to both lists and rebuilds the banner.
 * A preferences file named RatedInfo keeps launch, download and rated counters that feed analytics
 * events.
 */
package com.lanrovex.avdapp.instadownloader;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstaActivity extends AppCompatActivity{
    /**
     * These are the Bundle keys a MEDIA_LOAD message carries: loadImage reads the path as a String
     * and the type as an int, where type 1 is treated as video (play icon, video viewer) and type
     * 0 as a still image.
     */
    public static final String MEDIA_PATH="media_path";
    public static final String MEDIA_type="media_type";
    /**
     * These are the message codes mHandler acts on; a message with any other code is ignored by
     * its switch.
     */
    public static final int MEDIA_LOAD=0X001;
    public static final int MEDIA_FAILED=0X002;

    /**
     * This request code ties the storage permission result in onRequestPermissionsResult back to
     * the save button, so a grant resumes the same mediaSave call.
     */
    private static final int STORAGE_CODE=10;
    private  LinearLayout mInsta_save;
    private  LinearLayout mInsta_help;
    /**
     * Set only in mediaSave while a download is pending; both handler branches null it after
     * dismissing, so a later message finds nothing to dismiss.
     */
    private ProgressDialog mProgressDialog;
    /**
     * mPathList and mTypeList are parallel lists where index i of each describes banner page i, so
     * they are always appended together in loadImage and recreated together in mediaSave.
     */
    private List<String> mPathList;
    private List<Integer> mTypeList;
    private ImageView mIv_play;
    private RatingBar mRatingBar;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private Banner mIv_banner;
    private NavigationView mNavigationView;


    /**
     * Built while the activity is constructed on the main thread, so MEDIA_LOAD messages run on
     * the UI thread, where loadImage touches views. MEDIA_FAILED ends the wait of a failed download.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MEDIA_LOAD:
                    loadImage(msg);
                    break;
                case MEDIA_FAILED:
                    // A failed download only closes the progress dialog; no message is shown to
                    // the user from this branch.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_activity_insta);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Ads

        mInterstitialAd  = new InterstitialAd(this);
        // The interstitial is shown only from the drawer's Home and insta items, and only if
        // already loaded; reloading in onAdClosed keeps one ready for the next navigation.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        initView();
        if (Build.VERSION.SDK_INT>=24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }


        mInsta_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"home_download_click");
                // Without the write permission the save is deferred: the system dialog answers in
                // onRequestPermissionsResult, which calls mediaSave on a grant, so both paths end
                // in the same method.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InstaActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                }else {
                    mediaSave();
                    // This toast appears as soon as mediaSave returns; the download itself
                    // continues asynchronously and reports back through mHandler.
                    Toast.makeText(getApplicationContext(),"Photo OR Video Downloaded to your SD Card", Toast.LENGTH_LONG).show();

                }

            }

        });

        mInsta_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"home_help_click");
                startActivity(new Intent(mContext, HelpActivity.class));
            }
        });
        mNavigationView
                .setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Home and insta start their activity first and then show a loaded
                        // interstitial over it; rate and share log an analytics event before
                        // acting.
                        switch(menuItem.getItemId()){
                            case R.id.Home:
                                Intent intent=new Intent(InstaActivity.this,MainActivity.class);
                                startActivity(intent);
                                if (mInterstitialAd.isLoaded()){
                                    mInterstitialAd.show();
                                }
                                break;
                       case R.id.insta:
                       Intent intents=new Intent(InstaActivity.this,InstaDp.class);
                       startActivity(intents);
                       if (mInterstitialAd.isLoaded()){
                           mInterstitialAd.show();
                       }
                        break;
                            case R.id.nav_rate:
                                MobclickAgent.onEvent(mContext,"menu_rate_click");
                                rateMarket();

                                break;
                            case R.id.nav_share:
                                MobclickAgent.onEvent(mContext,"menu_share_click");
                                shareSocial();

                                break;
                        }

                        // This runs for every item, including ids not matched above, and returning
                        // true marks the item as handled and selected.
                        mDrawerLayout.closeDrawers();

                        return true;
                    }
                });

    }

    private void mediaSave() {

        // Gets the main clipboard
        ClipboardManager clipboardManager= (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        //Gets the content within it
        ClipData clipData;
        clipData=clipboardManager.getPrimaryClip();


       // Only the first clip item is read; getText is null for an item that holds just a URI or
       // intent, which falls to the hint toast below.
       if (clipData!=null&&(clipData.getItemAt(0).getText()!=null)) {
           String url = clipData.getItemAt(0).getText().toString();
            //Check if the link entered is an official link
           if (url.contains("https://www.instagram.com/")) {
               // Text before the link is dropped, so only the link's own "?" counts.
               url = url.substring(url.indexOf("https://www.instagram.com/"));
               // A link without "?" is rejected as invalid, because the request URL is built from
               // the part before the first "?".
               if(url.contains("?")) {
                   String mediaUrl_temp = url.substring(0,url.indexOf("?"));
                   String mediaUrl=mediaUrl_temp+"?__a=1";
                   // Fresh lists for each request, so the banner that loadImage builds shows only
                   // media from this link.
                   mPathList=new ArrayList<>();
                   mTypeList=new ArrayList<>();
                   mProgressDialog=new ProgressDialog(this);
                   mProgressDialog.setMessage(getResources().getString(R.string.downloading_hint));
                   mProgressDialog.setCancelable(false);
                   // The dialog is not shown while the activity is finishing, but the download
                   // still starts below.
                   if (!isFinishing()) {
                       mProgressDialog.show();
                   }

                   // mHandler is handed over so the task can post MEDIA_LOAD or MEDIA_FAILED back
                   // to the UI thread; mContext here is the application context.
                   DownloadTask downloadTask=new DownloadTask(mContext,mediaUrl,mHandler);
                   downloadTask.execute();
                   return;
               }else{
                   Toast.makeText(mContext, getResources().getString(R.string.toast_link_invalid),Toast.LENGTH_SHORT).show();
                   return;
               }
           }else{
               // This analytics event is sent only for clipboard text without the Instagram
               // prefix, not for a link missing its query string.
               MobclickAgent.onEvent(mContext,"home_url_invalid");
               Toast.makeText(mContext, getResources().getString(R.string.toast_link_invalid),Toast.LENGTH_SHORT).show();
               return;
           }

       }else {
           Toast.makeText(mContext, getResources().getString(R.string.toast_link_hint),Toast.LENGTH_SHORT).show();
       }

    }

    /**
     * mContext is set before launchTimes, which may send an analytics event with it; the views
     * found here are the ones onCreate's listeners rely on.
     */
    private void initView() {
        mContext=getApplicationContext();
        //检测启动次数
       launchTimes();
        Toolbar toolbar=findViewById(R.id.insta_toolbar);
        setSupportActionBar(toolbar);
        mInsta_save=findViewById(R.id.insta_save);
        mIv_banner=findViewById(R.id.iv_banner);
        mIv_play=findViewById(R.id.iv_play);
        mNavigationView=findViewById(R.id.nav_view);
        mDrawerLayout=findViewById(R.id.drawer_layout);
        mInsta_help=findViewById(R.id.insta_help);
        // A null tint list keeps the drawer icons' own colours instead of the default tint.
        mNavigationView.setItemIconTintList(null);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            // The up button shows a menu icon, and onOptionsItemSelected makes it open the drawer
            // rather than navigate up.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
        }
    }

    /**
     * Each MEDIA_LOAD message adds one page: it appends one path and type, then reconfigures and
     * restarts the banner with the whole list. mediaSave must have created both lists first. The
     * downSum counter rises once per message, so a post with three media files adds 3.
     */
    private void loadImage(Message msg) {
        MobclickAgent.onEvent(mContext,"home_download_success");
        // The dialog is dismissed only while it is showing and the activity is not finishing, so
        // later messages of the same download skip this.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        Bundle data=msg.getData();
        int type=data.getInt(MEDIA_type);
        String path=data.getString(MEDIA_PATH);
        mPathList.add(path);
        mTypeList.add(type);
        mIv_banner.setBannerStyle(1)
               .setImageLoader(new ImageLoader() {
                   @Override
                   public void displayImage(Context context, Object path, ImageView imageView) {
                       // Glide receives each entry of mPathList, which here is a local file path
                       // string.
                       Glide.with(getApplicationContext()).load(path).into(imageView);
                   }
               })
               .setImages(mPathList)
               .setOnBannerListener(new OnBannerListener() {
                   @Override
                   public void OnBannerClick(int position) {
                     if (mTypeList.get(position)==1){
                         Intent intent=new Intent(Intent.ACTION_VIEW);
                         Uri uri=Uri.fromFile(new File(mPathList.get(position)));
                         intent.setDataAndType(uri,"video/*");
                         startActivity(intent);
                     }
                   }
               })
               .isAutoPlay(false)
               .start();

                // The play icon is shown for type 1 pages and hidden for type 0; the bounds check
                // skips positions past the list, and any other type leaves the icon as it was.
                mIv_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                   @Override
                   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                       if (position<mTypeList.size()){
                           int type=mTypeList.get(position);
                           if (type==1){
                               mIv_play.setVisibility(View.VISIBLE);
                           }else if (type==0){
                               mIv_play.setVisibility(View.GONE);
                           }
                       }

                   }

                   @Override
                   public void onPageSelected(int position) {
                       if (position<mTypeList.size()){
                           int type=mTypeList.get(position);
                           if (type==1){
                               mIv_play.setVisibility(View.VISIBLE);
                           }else if (type==0){
                               mIv_play.setVisibility(View.GONE);
                           }
                       }

                   }

                   @Override
                   public void onPageScrollStateChanged(int state) {

                   }
               });
        // downSum is read by launchTimes on later launches to decide whether the rating event is
        // sent.
        SharedPreferences sharedPreferences=this.getSharedPreferences("RatedInfo",MODE_PRIVATE);
        int downloadSum=sharedPreferences.getInt("downSum",0);
        downloadSum+=1;
        sharedPreferences.edit().putInt("downSum",downloadSum).apply();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.home_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true for every item means the superclass never handles a menu item, including
        // ones not listed here.
        switch (item.getItemId()){
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.home_instagram:
                MobclickAgent.onEvent(mContext,"home_instagram_click");
                openInstagram();
        }
        return true;
    }

    /**
     * The package lookup alone decides between launching and the "not installed" toast; an
     * installed package without a launch intent does nothing.
     */
    private void openInstagram() {
        PackageInfo info=null;
        try {
            //Check if installed
            info=getPackageManager().getPackageInfo("com.instagram.android",PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info!=null){
            Intent intent=getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            if (intent!=null){
                startActivity(intent);
            }
        }else {
            Toast.makeText(this,getResources().getString(R.string.toast_no_ins),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case STORAGE_CODE:
                // Any other request code is ignored; an empty grantResults, which comes back when
                // the request is interrupted, counts as a denial.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    mediaSave();
                }else {
                    Toast.makeText(this,getResources().getString(R.string.toast_permission),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }
    //Lets other people come to your page and enjoy app
    private  void shareSocial(){
        // FLAG_ACTIVITY_NEW_TASK is set on the shared intent; the chooser wrapping it is started
        // from this activity.
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent .setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text)
                +"\nhttps://play.google.com/store/apps/details?id=com.belledor.download.video.downloader");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent,getResources().getString(R.string.share_title)));
    }
    /**
     * Tries the Play Store app, then the store page in any browser, then a toast. The rated flag
     * is set after any of these outcomes, including when nothing could be opened.
     */
    private void rateMarket(){
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.belledor.download.video.downloader"));
        intent.setPackage("com.android.vending");
        if (intent.resolveActivity(getPackageManager())!=null){
            startActivity(intent);
        }else {
            Intent webIntent=new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belledor.download.video.downloader"));
            if (webIntent.resolveActivity(getPackageManager())!=null){
                startActivity(webIntent);
            }else {
                Toast.makeText(this,getResources().getString(R.string.toast_no_play),Toast.LENGTH_SHORT).show();
            }
        }
        SharedPreferences sharedPreferences=this.getSharedPreferences("RatedInfo",MODE_PRIVATE);
        boolean isRated=sharedPreferences.getBoolean("israted",false);
        if (!isRated){
            sharedPreferences.edit().putBoolean("israted",true).apply();
        }
    }
    /**
     * Example: on the fifth launch runtimes reads 4 and is stored as 5; if israted is false and
     * downSum is at least 1, the rate_show_times event is sent. The same holds when the stored
     * count was 9, 29 or 49.
     */
    private void launchTimes(){
        SharedPreferences sharedPreferences=this.getSharedPreferences("RatedInfo",MODE_PRIVATE);
        //Set number of times the app has been opened
        int launchTimeslast=sharedPreferences.getInt("runtimes",0);
        int launchTimes=launchTimeslast+1;
        sharedPreferences.edit().putInt("runtimes",launchTimes).apply();
        // These are fresh reads of the same file; the runtimes write just above does not touch
        // these two keys.
        boolean isRated=this.getSharedPreferences("RatedInfo",MODE_PRIVATE)
                .getBoolean("israted",false);
        int downloadTimes=this.getSharedPreferences("RatedInfo",MODE_PRIVATE)
                .getInt("downSum",0);
        if (launchTimeslast==4||launchTimeslast==9||launchTimeslast==29||launchTimeslast==49){
            if (!isRated){
                if (downloadTimes>=1){
                   MobclickAgent.onEvent(mContext,"rate_show_times");
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume pairs with onPause below to track the time this screen is
        // visible, and each resume also counts one display event.
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(mContext,"home_display_times");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawers();
        }else {
            super.onBackPressed();
        }
    }
}
