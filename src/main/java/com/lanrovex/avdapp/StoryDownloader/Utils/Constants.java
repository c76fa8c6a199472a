/*
 * Static strings for a preferences name and three folder paths, each folder name starting with a
 * slash.
 */
package com.lanrovex.avdapp.StoryDownloader.Utils;

public class Constants {
    public static String MyPREFERENCES = "PREFS" ;
    public static final String FOLDER_NAME = "/InstaUtility/";
    public static final String WA_FOLDER_NAME = "/WhatsApp/";
    public static final String STORY_FOLDER_NAME = "/InstaStorySaver";

}
