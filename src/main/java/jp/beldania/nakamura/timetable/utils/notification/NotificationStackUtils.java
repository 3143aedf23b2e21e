/*
 * Keeps notifications that have been shown in an SQLite table, so they can be listed together
 * later. Each public method opens its own helper, runs one query, insert or delete, and closes the
 * helper. No connection or data is cached between calls. Rows are read back newest first by their
 * insertion time.
 */
package jp.beldania.nakamura.timetable.utils.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.beldania.nakamura.timetable.model.immutable.NotificationStack;
import jp.beldania.nakamura.timetable.model.immutable.NotificationType;

public class NotificationStackUtils {
	public static ArrayList<NotificationStack> getStacks(Context context) {
		ArrayList<NotificationStack> stacks = new ArrayList<>();
		NotificationStackDatabaseHelper dbHelper = new NotificationStackDatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Passing null columns returns all columns. Ordering by log_time DESC makes the most
		// recent entry first.
		Cursor cursor = database.query("notification_stack", null, null, null, null, null, "log_time DESC");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The stored integer type id is mapped back to the enum through
				// NotificationType.fromId. Columns are looked up by name, so their order in the
				// table does not matter.
				stacks.add(new NotificationStack(NotificationType.fromId(cursor.getInt(cursor.getColumnIndex("type"))),
												 cursor.getInt(cursor.getColumnIndex("color")),
												 cursor.getString(cursor.getColumnIndex("content_title")),
												 cursor.getString(cursor.getColumnIndex("content_text"))));
			}
			cursor.close();
		}
		dbHelper.close();
		return stacks;
	}

	public static void addStack(Context context, NotificationStack stack) {
		NotificationStackDatabaseHelper dbHelper = new NotificationStackDatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// The insertion time in epoch milliseconds is the only ordering key used by getStacks.
		values.put("log_time", System.currentTimeMillis());
		values.put("type", stack.type.id);
		values.put("color", stack.color);
		values.put("content_title", stack.contentTitle);
		values.put("content_text", stack.contentText);
		// content_title is declared NOT NULL, so a stack with a null title makes insertOrThrow
		// throw an SQLException.
		database.insertOrThrow("notification_stack", null, values);
		dbHelper.close();
	}

	public static void deleteStacks(Context context) {
		NotificationStackDatabaseHelper dbHelper = new NotificationStackDatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		// A null where clause removes every row.
		database.delete("notification_stack", null, null);
		dbHelper.close();
	}

	public static class NotificationStackDatabaseHelper extends SQLiteOpenHelper {
		public NotificationStackDatabaseHelper(Context context) {
			// Schema version 1. The helper calls onUpgrade only when an existing database has a
			// lower version than this.
			super(context, "notification_stack.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE notification_stack ("
							   + "log_time INTEGER NOT NULL,"
							   + "type INTEGER NOT NULL,"
							   + "color INTEGER NOT NULL,"
							   + "content_title TEXT NOT NULL,"
							   + "content_text TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion != 1) {
				db.delete("notification_stack", null, null);
				onCreate(db);
			}
		}
	}
}
