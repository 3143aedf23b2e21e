package jp.beldania.nakamura.timetable;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
