/*
 * Shows the launch splash through the AwesomeSplash library, then opens the main screen.
 * initSplash sets each stage of the animation: a circular colour reveal, a fading logo, a stroked
 * and filled path, and a shaking title. The library then calls animationsFinished once they end.
 */
package com.lanrovex.avdapp;

import android.content.Intent;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.activity.MainActivity;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SecondAnimationActivity extends AwesomeSplash {


    @Override
    public void initSplash(ConfigSplash configSplash) {

        //Customize Circular Reveal
        configSplash.setBackgroundColor(R.color.blacK);
        // Every stage below is set to run for 1000 ms.
        configSplash.setAnimCircularRevealDuration(1000); //int ms
        configSplash.setRevealFlagX(3);
        configSplash.setRevealFlagY(1);


        //Customize Logo
        configSplash.setLogoSplash(R.drawable.ic_launcher);
        configSplash.setAnimLogoSplashDuration(1000); //int ms
        configSplash.setAnimLogoSplashTechnique(Techniques.FadeInUp);

        configSplash.setOriginalHeight(550);
        configSplash.setOriginalWidth(550);
        configSplash.setAnimPathStrokeDrawingDuration(1000);
        configSplash.setPathSplashStrokeSize(3);
        configSplash.setPathSplashStrokeColor(R.color.colorAccent);
        configSplash.setAnimPathFillingDuration(1000);
        configSplash.setPathSplashFillColor(R.color.white);


        //Customize Title
        configSplash.setTitleSplash("Yeah Video Downloader");
        configSplash.setTitleTextColor(R.color.white);
        configSplash.setTitleTextSize(23f);
        configSplash.setAnimTitleDuration(1000);
        configSplash.setAnimTitleTechnique(Techniques.Shake);
        configSplash.setTitleFont("fonts/HelveticaNeue.ttf"); //font located in assets/fonts/

    }

    @Override
    public void animationsFinished() {
        // Greets the user and starts MainActivity, then finishes the splash so that going back
        // from the main screen does not return to it.
        Toast.makeText(this, "Welcome to Yeah Video Downloader", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }
}
