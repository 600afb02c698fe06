/*
 * Checks HwUtils against Robolectric's shadowed telephony and package managers: isSimAvailable for
 * each SIM state in turn, then isGPSAvailable with the GPS feature declared and then withdrawn.
 */
package com.rennero.dexaticommons.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class HwUtilsTest {

	@Test
	public void simIsAvailableOnlyWhenLockedOrReadyAndGpsWhenDeclared() {
		Context context = RuntimeEnvironment.getApplication();
		int[] states = { TelephonyManager.SIM_STATE_PIN_REQUIRED, TelephonyManager.SIM_STATE_PUK_REQUIRED,
				TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_ABSENT,
				TelephonyManager.SIM_STATE_NETWORK_LOCKED, TelephonyManager.SIM_STATE_UNKNOWN };
		// The first three states (PIN, PUK, ready) must report a SIM and the rest must not, so the
		// order of the array matters; the message names the failing state.
		for (int i = 0; i < states.length; i++) {
			shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(states[i]);
			assertEquals("state " + states[i], i < 3, HwUtils.isSimAvailable(context));
		}
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		assertEquals(true, HwUtils.isGPSAvailable(context));
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
		assertEquals(false, HwUtils.isGPSAvailable(context));
	}
}
