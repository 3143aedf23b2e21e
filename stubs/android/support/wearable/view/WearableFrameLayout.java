package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Wear UI library's WearableFrameLayout (not served): a plain FrameLayout.
 */
public class WearableFrameLayout extends FrameLayout {
    /**
     * The round-screen layout attributes of the library version are not applied.
     */
    public WearableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
