package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Wear UI library's ConfirmationActivity (not served): shows a coloured circle
 * with a word for the animation type in the extra, then closes itself after 1.5 seconds.
 */
public class ConfirmationActivity extends Activity {
    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(type == FAILURE_ANIMATION ? Color.rgb(198, 40, 40) : Color.rgb(46, 125, 50));
        TextView view = new TextView(this);
        // The library's ConfirmationActivity plays an animated icon for each type; this one shows
        // only a fixed English word under a plain circle.
        view.setText(type == OPEN_ON_PHONE_ANIMATION ? "Opened on phone" : type == FAILURE_ANIMATION ? "Failed" : "Done");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablePadding(16);
        circle.setSize(120, 120);
        view.setCompoundDrawablesWithIntrinsicBounds(null, circle, null, null);
        setContentView(view);
        new Handler().postDelayed(this::finish, 1500);
    }
}
