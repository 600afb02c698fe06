package com.rennero.adclient;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Rennero ad client, which no registry serves: it shows no ads and only logs
 * that it was initialised.
 */
public class Rennero {

	public static void initialize(Context context) {
		Log.i("Rennero", "initialize " + context.getPackageName());
	}
}
