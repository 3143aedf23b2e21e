package jp.beldania.nakamura.timetable.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.JobIntentService;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.R$string;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.api.internal.zaq;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.wearable.zzg;
import com.google.android.gms.internal.wearable.zzh;
import com.google.android.gms.internal.wearable.zzl;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.signin.zaa;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.internal.zzbx;
import com.google.android.material.R$dimen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;

/**
 * Publishes today's periods to connected wearables as the data item at wear path /periods. It
 * connects a Wearable client for each job and stops the service once the write reports back or the
 * connection is suspended.
 */
public class WearDataSyncingService extends JobIntentService {

    /**
     * Convenience method to enqueue work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs one fixed job ID for all work sent to the same class, so this
        // must stay 1.
        enqueueWork(context, WearDataSyncingService.class, 1, work);
    }

    /**
     * Convenience method to enqueue work in to this service.
     */
    public static void enqueueWork(Context context) {
        enqueueWork(context, new Intent(context, WearDataSyncingService.class));
    }

    /**
     * Assigned before connect() because onConnected reads it to enqueue the write.
     */
    public GoogleApiClient googleApiClient;

    @Override
    public void onHandleWork(Intent intent) {
        Set<Scope> scopes = new HashSet<>();
        Set<Scope> requiredScopes = new HashSet<>();
        ArrayMap optionalApiSettings = new ArrayMap<>();
        Map<Api<?>, Api.ApiOptions> apis = new ArrayMap<>();
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.zaao;
        Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> signInClientBuilder = zaa.zaph;
        ArrayList<GoogleApiClient.ConnectionCallbacks> connectionCallbacksList = new ArrayList<>();
        ArrayList<GoogleApiClient.OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Context context = WearDataSyncingService.this;
                // build period and subject data for today
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                Periods periods;
                // A disabled weekend day still publishes a Periods with an empty list instead of
                // skipping the write.
                if ((dayOfWeek == Calendar.SUNDAY &&
                        !R$dimen.isSundayEnabled(context))
                        || (dayOfWeek == Calendar.SATURDAY &&
                        !R$dimen.isSaturdayEnabled(context))) {
                    ArrayList<Period> list = new ArrayList<>();
                    periods = new Periods(
                            dayOfWeek, list, R$dimen.isPeriodTimeEnabled(context));
                } else {
                    // data load start
                    int currentTimetableId = R$dimen.getCurrentTimetableId(context);
                    Timetable timetable = new Timetable(context, currentTimetableId);
                    SubjectList subjectList = new SubjectList(context);
                    int maxPeriod = R$dimen.getMaxPeriod(context);
                    // Monday is index 0
                    int dayIndex = dayOfWeek - 2;
                    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday=2 maps to 0 and
                    // Sunday's -1 wraps to 6.
                    if (dayIndex < 0) dayIndex += 7;
                    ArrayList<Period> arrayList = new ArrayList<>();
                    int k;
                    // Each pass handles one block of consecutive periods and then jumps past it.
                    // With maxPeriod 6, i=1 and continuation flags set at indices 2 and 3, k is 3,
                    // the block covers periods 2 to 4, and the next pass starts at i=4.
                    for (int i = 0; i < maxPeriod; i += k) {
                        // j is the one-based number of the block's first period.
                        int j = i + 1;
                        // count the following periods that continue this one
                        k = 1;
                        for (int m = j; m < maxPeriod && timetable.flagStraightRecord[dayIndex][m]; m++) {
                            k += 1;
                        }
                        String subjectName, roomName, teacherName, memo;
                        int subjectColor;
                        // An ID of -1 means the cell holds its own values; any other ID is looked
                        // up in the subject list.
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
                        // A block with a null or empty subject name adds no entries.
                        if (subjectName != null && subjectName.length() != 0) {
                            // One entry per period in the block. All share the block's first
                            // period j, its last period i + k (one-based) and the same start and
                            // end times; only the current period, j + l, changes.
                            for (int l = 0; l < k; l++) {
                                Calendar startTime = timetable.periodStartTime[i];
                                Calendar endTime = timetable.periodEndTime[i + k - 1];
                                arrayList.add(new Period(
                                        subjectName, subjectColor, roomName, teacherName, memo,
                                        j, j + l, i + k, startTime, endTime));
                            }
                        }
                    }
                    periods = new Periods(
                            dayOfWeek, arrayList, R$dimen.isPeriodTimeEnabled(context));
                }

                R$string.checkNotNull_2("/periods", "path must not be null");
                R$string.checkNotNull_2("/periods", "path must not be null");
                if (TextUtils.isEmpty("/periods")) {
                    throw new IllegalArgumentException("An empty path was supplied.");
                }
                Uri uri = new Uri.Builder().scheme("wear").path("/periods").build();
                R$string.checkNotNull_2(uri, "uri must not be null");
                PutDataRequest putDataRequest = new PutDataRequest(uri);
                HashMap<String, Object> dataMap = new HashMap<>();
                // The timestamp makes each request's content differ from the previous one even
                // when the periods are unchanged.
                dataMap.put("time_stamp", new Date().getTime());
                Parcel parcel = Parcel.obtain();
                periods.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                dataMap.put("periods_data", parcel.marshall());
                // marshall() has already returned its own byte array, so the parcel can go back to
                // the pool; it must not be used after this.
                parcel.recycle();

                // serialize the entries in key order, collecting assets separately
                zzg dataMapProto = new zzg();
                ArrayList<Asset> assets = new ArrayList<>();
                // Sorting the keys makes the same map always serialize to the same bytes, with
                // periods_data written before time_stamp.
                TreeSet<String> keys = new TreeSet<>(dataMap.keySet());
                zzh[] entries = new zzh[keys.size()];
                int index = 0;
                for (String key : keys) {
                    Object value = dataMap.get(key);
                    entries[index] = new zzh();
                    entries[index].name = key;
                    entries[index].zzga = R$string.zza(assets, value);
                    index++;
                }
                dataMapProto.zzfy = entries;
                // The buffer is sized exactly from the computed size; the remaining-bytes check
                // fails if writing produced fewer bytes than computed.
                int serializedSize = dataMapProto.zzx();
                byte[] serialized = new byte[serializedSize];
                try {
                    zzl output = new zzl(serialized, 0, serializedSize);
                    dataMapProto.zza(output);
                    if (output.zzhb.remaining() != 0) {
                        throw new IllegalStateException(String.format(
                                "Did not write as much data as expected, %s bytes remaining.",
                                output.zzhb.remaining()));
                    }
                } catch (IOException e) {
                    // Writing into a fixed in-memory array has no I/O to fail, so this case is
                    // rethrown unchecked.
                    throw new RuntimeException(
                            "Serializing to a byte array threw an IOException (should never happen).", e);
                }
                putDataRequest.data = serialized;
                int assetCount = assets.size();
                // Each collected asset is attached with its list position as the key, such as "0"
                // and "1".
                for (int n = 0; n < assetCount; n++) {
                    String assetKey = Integer.toString(n);
                    Asset asset = assets.get(n);
                    if (assetKey == null) {
                        throw new IllegalStateException("asset key cannot be null: " + asset);
                    }
                    if (asset == null) {
                        throw new IllegalStateException("asset cannot be null: key=" + assetKey);
                    }
                    if (Log.isLoggable("DataMap", Log.DEBUG)) {
                        Log.d("DataMap", "asPutDataRequest: adding asset: " + assetKey + " " + asset);
                    }
                    putDataRequest.zzv.putParcelable(assetKey, asset);
                }
                putDataRequest.zzw = 0L;

                GoogleApiClient client = googleApiClient;
                client.enqueue(new zzbx(client, putDataRequest))
                        .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                            @Override
                            public void onResult(DataApi.DataItemResult dataItemResult) {
                                // The service stops once the write reports any result, whether it
                                // succeeded or not.
                                stopSelf();
                            }
                        });
            }

            @Override
            public void onConnectionSuspended(int i) {
                // A suspended connection also ends the service, and the write is not retried.
                stopSelf();
            }
        };

        R$string.checkNotNull(connectionCallbacks, "Listener must not be null");
        connectionCallbacksList.add(connectionCallbacks);
        Api<?> wearableApi = Wearable.API;
        R$string.checkNotNull(wearableApi, "Api must not be null");
        // The Wearable API is the only API added, it has no options, and no scopes are requested.
        apis.put(wearableApi, null);
        List<Scope> impliedScopes = Collections.emptyList();
        requiredScopes.addAll(impliedScopes);
        scopes.addAll(impliedScopes);
        R$string.checkArgument(!apis.isEmpty(), "must call addApi() to add at least one API");
        SignInOptions signInOptions = SignInOptions.DEFAULT;
        Api<SignInOptions> signInApi = zaa.API;
        if (apis.containsKey(signInApi)) {
            signInOptions = (SignInOptions) apis.get(signInApi);
        }
        ClientSettings clientSettings = new ClientSettings(null, scopes, optionalApiSettings, 0,
                null, getPackageName(), getClass().getName(), signInOptions, false);
        Map apiSettings = clientSettings.zaoc;
        ArrayMap signInRequiredByApi = new ArrayMap();
        ArrayMap clients = new ArrayMap();
        ArrayList<zaq> callbackWrappers = new ArrayList<>();
        Api<?> signInProvidingApi = null;
        for (final Api api : apis.keySet()) {
            Object orDefault = apis.get(api);
            boolean required = (apiSettings.get(api) != null);
            signInRequiredByApi.put(api, Boolean.valueOf(required));
            zaq callbackWrapper = new zaq(api, required);
            callbackWrappers.add(callbackWrapper);
            R$string.checkState(api.zaau != null,
                    "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
            Api.Client buildClient = api.zaau.buildClient(this, getMainLooper(), clientSettings, orDefault, callbackWrapper, callbackWrapper);
            clients.put(api.getClientKey(), buildClient);
            // At most one added API may provide sign-in; a second one throws, naming both APIs.
            if (buildClient.providesSignIn()) {
                if (signInProvidingApi != null) {
                    String name = api.mName;
                    String name2 = signInProvidingApi.mName;
                    throw new IllegalStateException(
                            new StringBuilder(String.valueOf(name).length() + 21
                                    + String.valueOf(name2).length()).append(name).append(" cannot be used with ").append(name2).toString());
                }
                signInProvidingApi = api;
            }
        }
        if (signInProvidingApi != null) {
            // With sign-in, extra optional scopes are rejected; both sets stay empty here, so this
            // check always passes.
            if (requiredScopes.equals(scopes)) {
                int signInMode = zaaw.zaa(clients.values(), true);
                zaaw client = new zaaw(this, new ReentrantLock(), getMainLooper(), clientSettings, apiAvailability, signInClientBuilder, signInRequiredByApi, connectionCallbacksList, connectionFailedListeners, clients, -1, signInMode, callbackWrappers);
                Set<GoogleApiClient> set = GoogleApiClient.zabq;
                // The shared client set is only changed while its lock is held.
                synchronized (set) {
                    set.add(client);
                }
                googleApiClient = client;
                googleApiClient.connect();
                return;
            }
            throw new IllegalStateException(String.format("Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.", signInProvidingApi.mName));
        } else {
            // This is the same construction as the sign-in branch, without the scope check.
            int signInMode = zaaw.zaa(clients.values(), true);
            zaaw client = new zaaw(this, new ReentrantLock(), getMainLooper(), clientSettings, apiAvailability, signInClientBuilder, signInRequiredByApi, connectionCallbacksList, connectionFailedListeners, clients, -1, signInMode, callbackWrappers);
            Set<GoogleApiClient> set = GoogleApiClient.zabq;
            synchronized (set) {
                set.add(client);
            }
            googleApiClient = client;
            googleApiClient.connect();
        }
    }
}
