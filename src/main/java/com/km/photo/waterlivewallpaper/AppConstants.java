/*
 * Preference file name and keys shared by the chooser screen and the renderer.
 */
package com.km.photo.waterlivewallpaper;

public class AppConstants {
	
	public static String PREF_NAME = "LIVE_WALLCHANGER_PREF";
	public static String DIR_PATH = "DIR_PATH";
	public static String IMG_CHANGE_INTERVAL = "INTERVAL";
}
