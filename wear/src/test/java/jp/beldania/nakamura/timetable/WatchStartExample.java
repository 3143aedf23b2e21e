package jp.beldania.nakamura.timetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DeviceLink;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import jp.beldania.nakamura.timetable.common.model.Period;
import jp.beldania.nakamura.timetable.common.model.Periods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The watch app's start example for the README (not in the default test run; it asserts nothing):
 * puts today's periods in the link as the phone does, starts the launcher activity of the
 * manifest, saves its screen to target/watch-start.png and prints the texts shown.
 * Run from the root: mvn test -pl wear -Dtest=WatchStartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch-hdpi")
public class WatchStartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, 50);
        ArrayList<Period> list = new ArrayList<>();
        list.add(new Period("Math", Color.rgb(229, 57, 53), "A101", "Mr. Sato", "", 1, 1, 1, start, end));
        list.add(new Period("Physics", Color.rgb(30, 136, 229), "B201", "Dr. Ito", "", 2, 2, 3, start, end));
        list.add(new Period("Physics", Color.rgb(30, 136, 229), "B201", "Dr. Ito", "", 2, 3, 3, start, end));
        list.add(new Period("English", Color.rgb(67, 160, 71), "", "", "", 4, 4, 4, start, end));
        Parcel parcel = Parcel.obtain();
        new Periods(start.get(Calendar.DAY_OF_WEEK), list, true).writeToParcel(parcel, 0);
        PutDataMapRequest request = PutDataMapRequest.create("/periods");
        request.getDataMap().putByteArray("periods_data", parcel.marshall());
        parcel.recycle();
        DeviceLink.get(app).connectedNodes.add(() -> "phone");
        Wearable.DataApi.putDataItem(new GoogleApiClient.Builder(app).addApi(Wearable.API).build(), request.asPutDataRequest());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/watch-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.activityInfo.name + "; screen saved to wear/target/watch-start.png");
        printTexts(screen);
    }

    static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
