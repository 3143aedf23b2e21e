package jp.beldania.nakamura.timetable.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdUtils {
	/**
	 * Get the boolean value that indicate whether advertisements are enabled or not.
	 *
	 * @param context the context.
	 * @return <b>true</b> if advertisements are enabled; <b>false</b> if advertisements are disabled.
	 */
	public static boolean isAdEnabled(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. A missing key reads as true: ads are on until removed.
		return context.getSharedPreferences("AdData", 0).getBoolean("Enabled", true);
	}

	/**
	 * Set the status of disabling advertisements.
	 *
	 * @param context the context.
	 */
	public static void setAdEnabled(Context context) {
		context.getSharedPreferences("AdData", 0).edit().putBoolean("Enabled", false).apply();
	}

	/**
	 * Create an ad request.
	 *
	 * @return the ad request.
	 */
	public static AdRequest createAdRequest() {
		// A plain request with nothing added to the builder, built fresh on each call.
		return new AdRequest.Builder().build();
	}
}
