package com.lanrovex.avdapp;

public class Config {
    public static final boolean fb = true;
}
