/*
 * Stores the user's choice to show ads in the "AdData" preferences under "Enabled", with ads on
 * when nothing is stored, and builds a plain AdRequest.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;

public class MyAdRequest {

	public static Boolean isAdEnabled(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("AdData", Context.MODE_PRIVATE);
		return pref.getBoolean("Enabled", true);
	}
	
	public static AdRequest getMyAdRequest(){
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		return adRequest;
	}
	
	public static void setAdEnabled(Context ctx, boolean value) {
		SharedPreferences pref = ctx.getSharedPreferences("AdData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("Enabled", value);
		// commit() writes synchronously, so a later isAdEnabled call reads the new value.
		editor.commit();
	}

}
