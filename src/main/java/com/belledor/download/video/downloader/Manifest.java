/*
 * Holds the name string of the app's C2D_MESSAGE permission as a constant.
 */
package com.belledor.download.video.downloader;

public final class Manifest
{

  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.belledor.download.video.downloader.permission.C2D_MESSAGE";
  }
}
