/*
 * Holds mutable static UI state shared across the app: two flags, an int value, an ARGB color and
 * a theme resource id.
 */
package com.lanrovex.avdapp.StoryDownloader.Utils;

import com.belledor.download.video.downloader.R;

import java.io.Serializable;

public class Constant implements Serializable {

    public static Boolean isNavClicked = false;

    public static Boolean isToggle = true;

    public static int nav_clicked = 0;
    public static int color = 0xFF212121;
    public static int theme = R.style.AppTheme;
}
