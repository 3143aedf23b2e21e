/*
 * A FrameLayout that records the stable window insets and, when a foreground drawable is styled,
 * paints it over the inset strips along the chosen edges. The insets listener stores the insets,
 * enables drawing, forwards them to an optional listener and returns them unconsumed, so children
 * still receive them. draw() then uses the stored rectangle to paint each flagged strip. A view
 * scrolled by getScrollX/getScrollY still paints the strips at its visible edges.
 */
package jp.beldania.nakamura.timetable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.beldania.nakamura.timetable.R;

public class InconsumableScrimInsetsFrameLayout extends FrameLayout {

    /**
     * Scrim drawable, read from the first attribute of the styleable. It is null when neither the
     * layout nor the default style supplies one, and then nothing is painted.
     */
    public Drawable insetForeground;

    /**
     * Stays null until the first insets arrive. draw() paints nothing until then.
     */
    public Rect insetsRect;

    /**
     * Reused for every strip in draw(), which avoids allocating a Rect on each frame.
     */
    public Rect tempRect = new Rect();

    /**
     * Bit mask of edges to paint, taken from the second styleable attribute. It defaults to 0xf,
     * which selects all four edges.
     */
    public int scrimInsetsFlag;

    public InterceptDispatchInsetsListener interceptDispatchInsetsListener;

    public InconsumableScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArr = context.obtainStyledAttributes(
                attrs,
                R.styleable.InconsumableScrimInsetsFrameLayout,
                0,
                R.style.Widget_Classnote_InconsumableScrimInsetsFrameLayout);
        insetForeground = typedArr.getDrawable(0);
        // The Widget_Classnote style passed as defStyleRes supplies defaults for attributes the
        // layout leaves unset.
        scrimInsetsFlag = typedArr.getInteger(1, 0xf);
        typedArr.recycle();

        // Drawing stays off until insets exist. The listener turns it back on only when there is a
        // drawable to paint.
        setWillNotDraw(true);

        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (insetsRect == null) {
                    insetsRect = new Rect();
                }
                insetsRect.set(
                        insets.getStableInsetLeft(),
                        insets.getStableInsetTop(),
                        insets.getStableInsetRight(),
                        insets.getStableInsetBottom());
                // With insets now known, drawing is needed only if a scrim drawable exists.
                setWillNotDraw(insetForeground == null);
                ViewCompat.postInvalidateOnAnimation(InconsumableScrimInsetsFrameLayout.this);

                if (interceptDispatchInsetsListener != null) {
                    interceptDispatchInsetsListener.onDispatchApplyWindowInsets(insets);
                }

                // Returning the insets unconsumed lets them keep propagating, so child views can
                // still pad themselves.
                return insets;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insetsRect != null && insetForeground != null) {
            int saveCount = canvas.save();
            canvas.translate(getScrollX(), getScrollY());

            // Edge flags: 0x1 left, 0x2 top, 0x4 right, 0x8 bottom.
            if (((scrimInsetsFlag & 0x1) != 0)) {
                // Left strip spans the left inset's width between the top and bottom insets. For
                // example, with insets left 0, top 24, bottom 48 and a 1080x1920 view, it is
                // (0,24,0,1872), zero width.
                tempRect.set(
                        0,
                        insetsRect.top,
                        insetsRect.left,
                        height - insetsRect.bottom);
                insetForeground.setBounds(tempRect);
                insetForeground.draw(canvas);
            }

            if (((scrimInsetsFlag & 0x2) != 0)) {
                // Top strip spans the full width above the top inset; in the example above it is
                // (0,0,1080,24).
                tempRect.set(
                        0,
                        0,
                        width,
                        insetsRect.top);
                insetForeground.setBounds(tempRect);
                insetForeground.draw(canvas);
            }

            if (((scrimInsetsFlag & 0x4) != 0)) {
                tempRect.set(
                        width - insetsRect.right,
                        insetsRect.top,
                        width,
                        height - insetsRect.bottom);
                insetForeground.setBounds(tempRect);
                insetForeground.draw(canvas);
            }

            if (((scrimInsetsFlag & 0x8) != 0)) {
                // Bottom strip spans the full width below height minus the bottom inset; in the
                // example above it is (0,1872,1080,1920).
                tempRect.set(
                        0,
                        height - insetsRect.bottom,
                        width,
                        height);
                insetForeground.setBounds(tempRect);
                insetForeground.draw(canvas);
            }

            // Restores the canvas to undo the scroll translation before returning to the
            // framework.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) {
            // Registering the view as callback lets the drawable request redraws on it. Detaching
            // unregisters it, so a detached view gets no invalidations.
            insetForeground.setCallback(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    public void setInterceptDispatchInsetsListener(InterceptDispatchInsetsListener listener) {
        interceptDispatchInsetsListener = listener;
    }

    /**
     * Receives each WindowInsetsCompat before it is returned for propagation, letting the host
     * react to the same stable insets this view uses.
     */
    public interface InterceptDispatchInsetsListener {
        void onDispatchApplyWindowInsets(WindowInsetsCompat insets);
    }
}
