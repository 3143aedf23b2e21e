package jp.beldania.nakamura.timetable.utils;

import android.content.Context;

/**
 * Each setting lives in the "SettingData" preferences file under the key shown. Renaming a key
 * drops the value users already saved. Mode 0 is Context.MODE_PRIVATE, the same mode
 * setStartWeekWithSunday names explicitly. apply() writes to disk in the background, but it
 * updates the in-memory value at once, so a following get sees it.
 */
public class SettingPref {
	public static void incrementStartCount(Context context) {
		// The stored count becomes one more than the value read, starting from 0, so the first
		// call stores 1.
		int startCount = context.getSharedPreferences("SettingData", 0).getInt("startCount", 0);
		context.getSharedPreferences("SettingData", 0).edit().putInt("startCount", startCount + 1).apply();
	}

	/**
	 * Get the setting value named "maxPeriod".
	 * This represents the number of periods in a standard school day.
	 *
	 * @param context the context.
	 */
	public static int getMaxPeriod(Context context) {
		// Six periods when the user has never set a value.
		return context.getSharedPreferences("SettingData", 0).getInt("maxPeriod", 6);
	}

	public static void setMaxPeriod(Context context, int maxPeriod) {
		context.getSharedPreferences("SettingData", 0).edit().putInt("maxPeriod", maxPeriod).apply();
	}

	public static boolean isPeriodTimeEnabled(Context context) {
		return context.getSharedPreferences("SettingData", 0).getBoolean("setPeriodTime", false);
	}

	public static void setPeriodTimeEnabled(Context context, boolean enabled) {
		context.getSharedPreferences("SettingData", 0).edit().putBoolean("setPeriodTime", enabled).apply();
	}

	/**
	 * Get the setting value named "enableSaturday".
	 * This value represents the visibility of the Saturday column.
	 *
	 * @param context the context.
	 */
	public static boolean isSaturdayEnabled(Context context) {
		return context.getSharedPreferences("SettingData", 0).getBoolean("enableSaturday", false);
	}

	public static void setSaturdayEnabled(Context context, boolean enabled) {
		context.getSharedPreferences("SettingData", 0).edit().putBoolean("enableSaturday", enabled).apply();
	}

	/**
	 * Get the setting value named "enableSunday".
	 * This value represents the visibility of the Sunday column.
	 *
	 * @param context the context.
	 */
	public static boolean isSundayEnabled(Context context) {
		return context.getSharedPreferences("SettingData", 0).getBoolean("enableSunday", false);
	}

	public static void setSundayEnabled(Context context, boolean enabled) {
		context.getSharedPreferences("SettingData", 0).edit().putBoolean("enableSunday", enabled).apply();
	}

	/**
	 * Get the setting value named "startWeekWithSunday".
	 * This value represents where the first column (and the first day) of the timetable is.
	 * If the value is <b>true</b>, the timetable starts with Sunday.
	 *
	 * @param context the context.
	 */
	public static boolean shouldStartWeekWithSunday(Context context) {
		return context.getSharedPreferences("SettingData", 0).getBoolean("startWeekWithSunday", false);
	}

	public static void setStartWeekWithSunday(Context context, boolean shouldStartWithSunday) {
		context.getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit().putBoolean("startWeekWithSunday", shouldStartWithSunday).apply();
	}

	/**
	 * Get the setting value named "showRoomName".
	 * This value represents the visibility of room names on the timetable.
	 *
	 * @param context the context.
	 */
	public static boolean shouldShowRoomName(Context context) {
		// Unlike most switches here, room names default to shown; the widget setting below does
		// the same.
		return context.getSharedPreferences("SettingData", 0).getBoolean("showRoomName", true);
	}

	public static void setShowRoomName(Context context, boolean shouldShowRoomName) {
		context.getSharedPreferences("SettingData", 0).edit().putBoolean("showRoomName", shouldShowRoomName).apply();
	}

	public static int getWidgetRefreshHour(Context context) {
		// Stored under "widgetRefreshTime" although it holds an hour; defaults to 0.
		return context.getSharedPreferences("SettingData", 0).getInt("widgetRefreshTime", 0);
	}

	public static void setWidgetRefreshHour(Context context, int hour) {
		context.getSharedPreferences("SettingData", 0).edit().putInt("widgetRefreshTime", hour).apply();
	}

	public static boolean shouldShowStartTimeOnWidget(Context context) {
		return context.getSharedPreferences("SettingData", 0).getBoolean("showWidgetStartTime", false);
	}

	public static void setShowStartTimeOnWidget(Context context, boolean shouldShowStartTime) {
		context.getSharedPreferences("SettingData", 0).edit().putBoolean("showWidgetStartTime", shouldShowStartTime).apply();
	}

	public static boolean shouldShowRoomNameOnWidget(Context context) {
		return context.getSharedPreferences("SettingData", 0).getBoolean("showWidgetRoomName", true);
	}

	public static void setShowRoomNameOnWidget(Context context, boolean shouldShowRoomName) {
		context.getSharedPreferences("SettingData", 0).edit().putBoolean("showWidgetRoomName", shouldShowRoomName).apply();
	}
}
