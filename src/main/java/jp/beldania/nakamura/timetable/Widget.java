/*
 * Renders one day's timetable into a home-screen widget and refreshes it on every broadcast the
 * provider receives. onReceive builds a fresh layout, DrawWidget loads the settings, the current
 * timetable and the subject list into the fields and fills the layout, and pushWidgetUpdate then
 * applies it. DrawWidget must finish before the push, because the layout is empty until then.
 * onEnabled schedules the alarm that keeps these broadcasts coming.
 */
package jp.beldania.nakamura.timetable;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Locale;

import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.receiver.TimeSetReceiver;

/**
 * ウィジェット制御用クラス
 */
public class Widget extends AppWidgetProvider {

	/** アプリの設定データ */
	private SettingData settingData = new SettingData();
	/** 時間割データ */
	private Timetable timeTable;
	/** 登録科目リスト */
	private SubjectList subjectList;

	/* ウィジェット配置時に実行されるメソッド */
	@Override
	public void onEnabled(Context context) {

		// ウィジェット更新用アラームセット
		TimeSetReceiver.scheduleWidgetUpdating(context);

	}

	/* ウィジェットの表示を更新 */
	private void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		// Updating by ComponentName replaces the views of every placed instance of this widget at
		// once, so all instances show the same layout.
		ComponentName myWidget = new ComponentName(context, Widget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

	/* ウィジェット書き込み用 */
	private void DrawWidget(Context context, RemoteViews remoteViews) {

		// インテント、ペンディングインテント設定(タップ時に時間割を開く)
		Intent intentClickWidget = new Intent(context, MainActivity.class);
		PendingIntent pendingClickWidget = PendingIntent.getActivity(context,
				0, intentClickWidget, 0);

		remoteViews.setOnClickPendingIntent(R.id.layoutWidgetContents,
				pendingClickWidget);

		// Settings are reloaded on each draw, so changes made in the app show up at the next
		// broadcast without restarting the widget.
		settingData.loadData(context);

		// カレントの時間割ID
		int ttID = settingData.timetableID[settingData.currentTimeTable];
		// 時間割の読み込み
		timeTable = new Timetable(context, ttID);
		// 科目一覧の読み込み
		subjectList = new SubjectList(context);

		// 現在日付の取得
		Calendar cal = Calendar.getInstance();

		// A threshold of 0 turns the day shift off. Otherwise, with a threshold of 18, a draw on
		// Tuesday at 19:00 advances the calendar and shows Wednesday.
		if (settingData.widgetRefreshTime != 0) {
			// 閾値の時間を過ぎている場合は、一日ずらす
			if (cal.get(Calendar.HOUR_OF_DAY) >= settingData.widgetRefreshTime) {
				cal.add(Calendar.DATE, 1); // 一日進める
			}
		}

		// 曜日の取得(アプリは月曜から始まると仮定)
		int weekNum = cal.get(Calendar.DAY_OF_WEEK) - 2;
		// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so Monday maps to 0 and Saturday to 5.
		// Sunday gives -1 and is moved to the end as 6, matching the order of strWeek.
		if (weekNum == -1) {
			weekNum = 6; // 日曜なら配列番号の6を指定
		}


		String[] strWeek = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

		remoteViews.setTextViewText(R.id.txtWidgetDate, strWeek[weekNum]);

		if (weekNum == 5) {
			remoteViews.setInt(R.id.txtWidgetDate, "setBackgroundColor", context.getResources().getColor(R.color.SaturdayColor));	// 色変更
		} else if (weekNum == 6) {
			remoteViews.setInt(R.id.txtWidgetDate, "setBackgroundColor", context.getResources().getColor(R.color.SundayColor));	// 色変更
		} else {
			remoteViews.setInt(R.id.txtWidgetDate, "setBackgroundColor", context.getResources().getColor(R.color.WeekdayColor));	// 色変更
		}

		int i;
		// 記録あったかチェック
		boolean flagNolesson = true;
		// A period counts as recorded when its stored name is non-empty or it points to a
		// registered subject (id other than -1). The loop stops at the first recorded period.
		for (i = 0; i < settingData.maxPeriod; i++) {
			if (     (timeTable.subjectName[weekNum][i] != "")             // 名前が空文字でない
				&&   (timeTable.subjectName[weekNum][i].length() > 0)      // 名前の文字数が0より大きい
				||   (timeTable.subjectId[weekNum][i] != -1) ) {           // 科目が登録されている
				flagNolesson = false;	// 記録あり
				break;
			}
		}

		if (flagNolesson) {
			// 記録なし表示にする
			remoteViews
					.setViewVisibility(R.id.layoutWidgetRecord, View.GONE);
			remoteViews
					.setViewVisibility(R.id.txtWidgetNoLesson, View.VISIBLE);

		} else {
			// 記録あり

			remoteViews
					.setViewVisibility(R.id.layoutWidgetRecord, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.txtWidgetNoLesson, View.GONE);

			// レイアウト初期化
			remoteViews
					.removeAllViews(R.id.layoutWidgetRecord);

			// Each period gets its own row inflated from item_widget_record. The English labels
			// cover periods 1 to 12 only.
			for (i = 0; i < settingData.maxPeriod; i++) {

				RemoteViews viewsRecord = new RemoteViews(
						context.getPackageName(), R.layout.item_widget_record);

				// 時刻設定であるか、時刻表示設定であるか
				if (settingData.setPeriodTime && settingData.showWidgetStartTime) {
					// 時刻管理なら開始時刻表示に変更
					int hour = timeTable.periodStartTime[i]
							.get(Calendar.HOUR_OF_DAY);
					int minute = timeTable.periodStartTime[i]
							.get(Calendar.MINUTE);
					viewsRecord.setTextViewText(R.id.txtPeriod, context
							.getResources()
							.getString(R.string.time_format, hour, minute));

				} else {
					// 時刻管理でないなら、数字だけの表示(1時限目とか)

					String[] enStrPeriod = { "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th",
							"9th", "10th", "11th", "12th" };

					// The Japanese label is used only when the default locale equals Locale.JAPAN
					// exactly.
					if (Locale.JAPAN.equals(Locale.getDefault())) {
						viewsRecord.setTextViewText(R.id.txtPeriod, (i + 1)
								+ "時限目");
					} else {
						viewsRecord.setTextViewText(R.id.txtPeriod,
								enStrPeriod[i]);
					}
				}

				// 時間割データ取得
				if (timeTable.flagStraightRecord[weekNum][i]) {
					// 連続授業で、頭でないなら、頭まで戻って科目を表示するようにする。

					for (int j = i - 1; j > -1; j--) { // １つ前から一番頭まで
						// A period flagged as continuing a lesson copies the data of the nearest
						// earlier unflagged period. For example, if period 3 is flagged and period
						// 2 is not, row 3 shows period 2's subject. If no unflagged period is
						// found, the row keeps the layout's default text.
						if (timeTable.flagStraightRecord[weekNum][j] == false) { // 頭かどうか
							// An id of -1 means the name, room and colour were typed in directly
							// and are read from the timetable arrays instead of the subject list.
							if (timeTable.subjectId[weekNum][j] != -1) { // 科目が登録済みか
								// 頭なので表示させるデータを決定
								long subjectId = timeTable.subjectId[weekNum][j];

								Subject subject = subjectList
										.getSubjectFromId(subjectId);
								viewsRecord.setTextViewText(R.id.txtSubjectName,
										subject.subjectName);
								viewsRecord.setTextViewText(R.id.txtRoomName,
										subject.roomName);
								viewsRecord
										.setInt(R.id.imgSubjectColor,
												"setColorFilter",
												subject.subjectColor);
							} else {
								// 科目データがそのま記録されているので表示

								viewsRecord.setTextViewText(R.id.txtSubjectName,
										timeTable.subjectName[weekNum][j]);
								viewsRecord.setTextViewText(R.id.txtRoomName,
										timeTable.roomName[weekNum][j]);
								viewsRecord
										.setInt(R.id.imgSubjectColor,
												"setColorFilter",
												timeTable.subjectColor[weekNum][j]);
							}
							break;
						}

					}

				} else if (timeTable.subjectId[weekNum][i] != -1) {
					// 登録された科目ID持ってないかチェック(つまり登録されている科目か)

					long subjectId = timeTable.subjectId[weekNum][i];
					Subject subject = subjectList.getSubjectFromId(subjectId);
					viewsRecord.setTextViewText(R.id.txtSubjectName,
							subject.subjectName);
					viewsRecord.setTextViewText(R.id.txtRoomName,
							subject.roomName);
					viewsRecord.setInt(R.id.imgSubjectColor, "setColorFilter",
							subject.subjectColor);

				} else {
					// 登録されてない科目なのでそのまま表示

					viewsRecord.setTextViewText(R.id.txtSubjectName,
							timeTable.subjectName[weekNum][i]);
					viewsRecord.setTextViewText(R.id.txtRoomName,
							timeTable.roomName[weekNum][i]);
					viewsRecord.setInt(R.id.imgSubjectColor, "setColorFilter",
							timeTable.subjectColor[weekNum][i]);

				}

				// 教室名を表示するか、しないか
				if (settingData.showWidgetRoomName) {
					// Visibility is applied after the text, so the room name is still filled in
					// even when it is hidden.
					viewsRecord.setViewVisibility(R.id.txtRoomName,
							View.VISIBLE);
				} else {
					viewsRecord.setViewVisibility(R.id.txtRoomName, View.GONE);
				}

				remoteViews.addView(R.id.layoutWidgetRecord, viewsRecord);
			}
		}

	}

	/* ブロードキャスト受信時の処理 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// A new RemoteViews is built on every broadcast, so the rows added by the previous draw
		// are not carried over.
		RemoteViews layoutWidget = new RemoteViews(context.getPackageName(),
				R.layout.widget_main);
		DrawWidget(context.getApplicationContext(), layoutWidget);
		pushWidgetUpdate(context.getApplicationContext(), layoutWidget);

		// The superclass call runs after the redraw, so onEnabled and the other callbacks it
		// dispatches see a widget that is already drawn.
		super.onReceive(context, intent);
	}

}
