package android.support.wearable.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the Wear UI library's ProgressSpinner (not served): an indeterminate spinning
 * ProgressBar tinted with the first of its colours, which fades in and out.
 */
public class ProgressSpinner extends ProgressBar {
    public ProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColors(int[] colors) {
        // Only colors[0] is used, whereas the library spinner cycles through all the colours
        // given.
        setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void showWithAnimation() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f);
    }

    public void hideWithAnimation() {
        animate().alpha(0f).withEndAction(() -> setVisibility(GONE));
    }
}
