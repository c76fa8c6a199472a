package com.lanrovex.avdapp;

public class Config {
    public static final boolean fb = true;

    /**
     * Base address of every Instagram request, from the system property instagram.url.
     */
    public static String instagramUrl() {
        return System.getProperty("instagram.url", "https://www.instagram.com/");
    }
}
