package com.rennero.dexaticommons.connectivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * All Hardware related utilities will come here
 * 
 */
public class HwUtils {
	/**
	 * Check if sim is available
	 * 
	 * @return true if Sim Available, false otherwise
	 */
	public static boolean isSimAvailable(Context con) {
		// Any SIM state not listed below leaves this false, so only the PIN, PUK and ready states
		// count as available.
		boolean state = false;
		TelephonyManager telMgr = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			state = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			state = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			state = true;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			state = true;
			break;
		case TelephonyManager.SIM_STATE_READY:
			state = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			state = false;
			break;
		}
		return state;
	}

	/**
	 * Checks for the GPS features in the device
	 * 
	 * @param con context used to reach the package manager
	 * @return true if the device has GPS, false otherwise
	 */
	public static boolean isGPSAvailable(Context con) {

		// Reports whether the device declares GPS hardware, not whether location is switched on.
		PackageManager manager = con.getPackageManager();
		// if available returns true else false
		return manager
				.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

	}
}
