/*
 * Builds today's period list from the chosen timetable and the weekend settings, and ships it to
 * the wearable data layer as a time stamp plus the parcel bytes of a Periods object. The static
 * helpers queue this work under job id 1. Each call to onHandleWork builds a new GoogleApiClient,
 * stores it in the field and calls connect(), then returns. The data is built and sent only in the
 * onConnected callback, which later reads that same field to write and then release the client.
 */
package jp.beldania.nakamura.timetable.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.utils.SettingPref;
import jp.beldania.nakamura.timetable.utils.TimetablePref;

/**
 * Publishes today's periods to connected wearables as the data item at wear path /periods. It
 * connects a Wearable client for each job, and disconnects it and stops the service once the write
 * reports back or the connection is suspended.
 */
public class WearDataSyncingService extends JobIntentService {

    /**
     * Convenience method to enqueue work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Every job is queued under the fixed job id 1, as JobIntentService expects one id for
        // each service class.
        enqueueWork(context, WearDataSyncingService.class, 1, work);
    }

    /**
     * Convenience method to enqueue work in to this service.
     */
    public static void enqueueWork(Context context) {
        // The intent carries no extras, and onHandleWork never reads its intent.
        enqueueWork(context, new Intent(context, WearDataSyncingService.class));
    }

    /**
     * Written by onHandleWork and read later by the connection and result callbacks, which run
     * after onHandleWork has returned.
     */
    public GoogleApiClient googleApiClient;

    @Override
    public void onHandleWork(Intent intent) {
        // The work sits in onConnected because putDataItem needs a connected client; nothing is
        // sent until the connection succeeds.
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Context context = WearDataSyncingService.this;
                // build period and subject data for today
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                Periods periods;
                // On a weekend day whose setting is off, an empty list is published, so the watch
                // still gets an item for today, with no periods.
                if ((dayOfWeek == Calendar.SUNDAY &&
                        !SettingPref.isSundayEnabled(context))
                        || (dayOfWeek == Calendar.SATURDAY &&
                        !SettingPref.isSaturdayEnabled(context))) {
                    ArrayList<Period> list = new ArrayList<>();
                    periods = new Periods(
                            dayOfWeek, list, SettingPref.isPeriodTimeEnabled(context));
                } else {
                    // data load start
                    int currentTimetableId = TimetablePref.getCurrentTimetableId(context);
                    Timetable timetable = new Timetable(context, currentTimetableId);
                    SubjectList subjectList = new SubjectList(context);
                    int maxPeriod = SettingPref.getMaxPeriod(context);
                    // Monday is index 0
                    int dayIndex = dayOfWeek - 2;
                    if (dayIndex < 0) dayIndex += 7;
                    ArrayList<Period> periodList = new ArrayList<>();
                    int k;
                    // Each pass handles one block, where i is its zero-based first period and k
                    // its length. For example, with flags set at 1 and 2, i = 0 gives k = 3, so
                    // the next pass starts at i = 3.
                    for (int i = 0; i < maxPeriod; i += k) {
                        int j = i + 1;
                        // count the following periods that continue this one
                        k = 1;
                        // A set flag at m counts period m into the block; the scan stops at the
                        // first clear flag or at maxPeriod.
                        for (int m = j; m < maxPeriod && timetable.flagStraightRecord[dayIndex][m]; m++) {
                            k += 1;
                        }
                        String subjectName, roomName, teacherName, memo;
                        int subjectColor;
                        // A subject id of -1 means the slot keeps its own name, colour, room,
                        // teacher and memo; any other id is looked up in the subject list.
                        if (timetable.subjectId[dayIndex][i] == -1) {
                            subjectName = timetable.subjectName[dayIndex][i];
                            subjectColor = timetable.subjectColor[dayIndex][i];
                            roomName = timetable.roomName[dayIndex][i];
                            teacherName = timetable.teacherName[dayIndex][i];
                            memo = timetable.memo[dayIndex][i];
                        } else {
                            Subject subject = subjectList.getSubjectFromId(timetable.subjectId[dayIndex][i]);
                            subjectName = subject.subjectName;
                            subjectColor = subject.subjectColor;
                            roomName = subject.roomName;
                            teacherName = subject.teacherName;
                            memo = subject.memo;
                        }
                        // A null or empty name adds nothing, so free periods are left out of the
                        // list.
                        if (subjectName != null && subjectName.length() != 0) {
                            // Adds one Period per slot in the block, and only the sixth argument,
                            // j + l, differs between them. For i = 0 and k = 3, three entries get
                            // j = 1, values 1 to 3, end 3, the start time of period 0 and the end
                            // time of period 2.
                            for (int l = 0; l < k; l++) {
                                Calendar startTime = timetable.periodStartTime[i];
                                Calendar endTime = timetable.periodEndTime[i + k - 1];
                                periodList.add(new Period(
                                        subjectName, subjectColor, roomName, teacherName, memo,
                                        j, j + l, i + k, startTime, endTime));
                            }
                        }
                    }
                    periods = new Periods(
                            dayOfWeek, periodList, SettingPref.isPeriodTimeEnabled(context));
                }

                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/periods");
                DataMap dataMap = putDataMapRequest.getDataMap();
                // The time stamp changes on every write, so the data item always differs and
                // listeners hear of it even when the periods are the same.
                dataMap.putLong("time_stamp", new Date().getTime());
                // Periods is sent as parcel bytes because a DataMap holds only simple values, so
                // the receiver must unpack it with the same Period and Periods classes.
                Parcel parcel = Parcel.obtain();
                periods.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                dataMap.putByteArray("periods_data", parcel.marshall());
                parcel.recycle();

                PutDataRequest putDataRequest = putDataMapRequest.asPutDataRequest();
                // Asks the data layer to deliver this item without its usual delay.
                putDataRequest.setUrgent();
                Wearable.DataApi.putDataItem(googleApiClient, putDataRequest)
                        .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                            @Override
                            public void onResult(DataApi.DataItemResult dataItemResult) {
                                // The client is let go and the service stops once the write
                                // reports any result, whether it succeeded or not.
                                googleApiClient.disconnect();
                                stopSelf();
                            }
                        });
            }

            @Override
            public void onConnectionSuspended(int cause) {
                // No retry is made; the client is released and the service stops, with no write if
                // this comes before onConnected.
                googleApiClient.disconnect();
                stopSelf();
            }
        };

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();
    }
}
