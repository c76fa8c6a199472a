/*
 * Text view that loads fonts/HelveticaNeue.ttf from assets in its only constructor, the one used
 * by layout inflation, reading the asset again for each instance.
 */
package com.lanrovex.avdapp.StoryDownloader.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the asset font Helvetica Neue.
 */
public class HelveticaTextView extends AppCompatTextView {

    public HelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf"));
    }
}
