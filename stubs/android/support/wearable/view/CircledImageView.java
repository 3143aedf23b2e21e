package android.support.wearable.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Wear UI library's CircledImageView (not served): a filled circle whose colour
 * follows the view's state (e.g. pressed) through its ColorStateList.
 */
public class CircledImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList circleColor = ColorStateList.valueOf(Color.TRANSPARENT);

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColorStateList(ColorStateList circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor.getColorForState(getDrawableState(), circleColor.getDefaultColor()));
        // Only the circle is drawn; unlike the library view, no image is ever placed inside it.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
