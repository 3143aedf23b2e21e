/*
 * Builds a WatchTest by hand to reuse its link, putPeriods and launch, so the screenshot goes
 * through the same start-up path as the tests. A node is connected and four periods for today are
 * put, with one lesson spanning two rows, before the launcher activity starts. The whole window is
 * then drawn into a bitmap and written as a PNG, and its visible texts are printed by a
 * depth-first walk of the view tree.
 */
package jp.beldania.nakamura.timetable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Calendar;

import jp.beldania.nakamura.timetable.common.model.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The watch app's start example for the README (not in the default test run; it asserts nothing):
 * puts today's periods in the link as the phone does and starts the launcher activity of the
 * manifest (through WatchTest's putPeriods and launch), saves its screen to target/watch-start.png and prints the texts shown.
 * Run from the root: mvn test -pl wear -Dtest=WatchStartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch-hdpi")
public class WatchStartExample {
    @Test
    public void start() throws Exception {
        // The runner does not create this WatchTest, so its @Before never runs by itself; setUp
        // must be called first, or app and link stay null.
        WatchTest watch = new WatchTest();
        watch.setUp();
        // Only hour and minute are set, so the date is today's and seconds are those of now;
        // start's DAY_OF_WEEK is then today, matching the day the watch shows.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        // The end is 50 minutes after the start: 09:00 gives 09:50.
        end.add(Calendar.MINUTE, 50);
        watch.link.connectedNodes.add(() -> "phone");
        // The two Physics entries share start 2 and end 3 but display 2 and 3, giving one lesson
        // two rows as WatchTest's monday() does; English has an empty room and teacher.
        watch.putPeriods(start.get(Calendar.DAY_OF_WEEK), true,
                new Period("Math", Color.rgb(229, 57, 53), "A101", "Mr. Sato", "", 1, 1, 1, start, end),
                new Period("Physics", Color.rgb(30, 136, 229), "B201", "Dr. Ito", "", 2, 2, 3, start, end),
                new Period("Physics", Color.rgb(30, 136, 229), "B201", "Dr. Ito", "", 2, 3, 3, start, end),
                new Period("English", Color.rgb(67, 160, 71), "", "", "", 4, 4, 4, start, end));
        // launch also idles the main looper for a second, so the posted data change has run before
        // anything is drawn.
        Activity activity = watch.launch();

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 240dp square screen, which at hdpi's 1.5 scale is 360 by 360
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the NATIVE mode set above the canvas really rasterizes, so the bitmap holds the
        // drawn pixels.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which the printed message takes to be the
        // wear module; the target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/watch-start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; screen saved to wear/target/watch-start.png");
        printTexts(screen);
    }

    static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, and returning here skips
        // the whole subtree, so hidden spinner or empty-state texts are not printed.
        if (!view.isShown()) return;
        // Buttons and other TextView subclasses print too, in child index order.
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
