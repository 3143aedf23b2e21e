package jp.beldania.nakamura.timetable.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * utility methods for setting data regarding each timetable.
 */
public class TimetablePref {
	/**
	 * Get the index of the timetable that is currently on use.
	 *
	 * @param context the context.
	 * @return the index of current timetable.
	 */
	public static int getCurrentTimetableMode(Context context) {
		// Index into the array from getTimetableIds; defaults to 0.
		return context.getSharedPreferences("SettingData", 0).getInt("idTimeTable", 0);
	}

	/**
	 * Set the index of the timetable.
	 *
	 * @param context the context.
	 * @param mode the index of the timetable.
	 */
	public static void setCurrentTimetableMode(Context context, int mode) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SettingData", 0).edit();
		editor.putInt("idTimeTable", mode);
		editor.apply();
	}

	/**
	 * Get the ID of the timetable whose data is currently on use.
	 *
	 * @param context the context.
	 * @return the ID of the timetable.
	 */
	public static int getCurrentTimetableId(Context context) {
		int currentTimetableIndex = getCurrentTimetableMode(context);
		int[] timetableIds = getTimetableIds(context);

		// Indices 0 to 2 select a stored ID. Index 3 or above returns -1 without reading the
		// array.
		return currentTimetableIndex >= 3 ? -1 : timetableIds[currentTimetableIndex];
	}

	/**
	 * Get the list of timetable IDs;
	 * the index of each timetable ID corresponds to the timetable index returned by {@link #getCurrentTimetableMode(Context)}.
	 *
	 * @param context the context.
	 * @return the list of timetable IDs.
	 */
	public static int[] getTimetableIds(Context context) {
		// Always three slots. Unset slots default to 0, 1 and -1, so the third timetable has ID -1
		// until one is stored.
		int[] timetableIds = new int[3];
		SharedPreferences preferences = context.getSharedPreferences("SettingData", 0);

		timetableIds[0] = preferences.getInt("timetableID-0", 0);
		timetableIds[1] = preferences.getInt("timetableID-1", 1);
		timetableIds[2] = preferences.getInt("timetableID-2", -1);
		return timetableIds;
	}

	/**
	 * Set the list of timetable IDs;
	 * the index of each timetable ID corresponds to the timetable index passed to {@link #setCurrentTimetableMode(Context, int)}.
	 *
	 * @param context the context.
	 * @param timetableIds the list of timetable IDs.
	 */
	public static void setTimetableIds(Context context, int[] timetableIds) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SettingData", 0).edit();

		// timetableIds needs at least three elements, and any beyond the third are not saved. All
		// three go into one apply, so they are written together.
		editor.putInt("timetableID-0", timetableIds[0]);
		editor.putInt("timetableID-1", timetableIds[1]);
		editor.putInt("timetableID-2", timetableIds[2]);
		editor.apply();
	}
}
