/*
 * Static helpers that read the default display's size in pixels, caching it, and that set a view's
 * layout size. Both getters share screenWidth and screenHeight, where -1 means not yet read.
 * getScreenWidth caches only the width, so a later getScreenMeasurements call still queries the
 * display while the height is -1.
 */
package com.lanrovex.avdapp.StoryDownloader.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class UIUtils {

    /**
     * Once set, these values are returned on every later call without reading the display again.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity activity) {
        if (screenWidth != -1)
            return screenWidth;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int width;
        // getSize needs API 13. Older devices use the Display width and height getters instead.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        screenWidth = width;
        return width;
    }

    /**
     * The view must already have LayoutParams. Width and height take pixels or LayoutParams
     * constants such as MATCH_PARENT.
     */
    public static void resizeView(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @SuppressLint("NewApi")
    public static List<Integer> getScreenMeasurements(Activity activity) {
        // The returned list is always ordered as width, then height.
        if (screenWidth != -1 && screenHeight != -1)
            return Arrays.asList(screenWidth, screenHeight);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int width;
        int height;
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        screenWidth = width;
        screenHeight = height;
        return Arrays.asList(width, height);
    }
}
