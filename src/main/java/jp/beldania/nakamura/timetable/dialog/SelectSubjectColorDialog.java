/*
 * Offers 20 preset subject colors as tappable circles and reports the one chosen. The constructor
 * looks up each color, button and image by numbered resource names. Every button's listener passes
 * its color to onColorSelectedListener, which callers assign after construction, and then closes
 * the dialog.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.data.Subject;

public class SelectSubjectColorDialog extends Dialog{
    public interface OnColorSelectedListener{
        void onSelected(int color);
    }
    /**
     * The three arrays share the index i, which matches the numeric suffix of the resource names
     * subject_, btnColor and imgColor.
     */
    public int[] color = new int[20];
    public View[] btnColor = new View[20];
    public ImageView[] imgColor = new ImageView[20];
    public OnColorSelectedListener onColorSelectedListener;

    public SelectSubjectColorDialog(Context ctx) {
        super(ctx, R.style.Theme_Classnote_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_color);

        Resources res = ctx.getResources();

        for (int i = 0; i < 20; i++) {
            color[i] = res.getColor(res.getIdentifier("subject_" + i, "color", ctx.getPackageName()));
            btnColor[i] = findViewById(res.getIdentifier("btnColor" + i, "id", ctx.getPackageName()));
            imgColor[i] = findViewById(res.getIdentifier("imgColor" + i, "id", ctx.getPackageName()));
            // Transparent colors get the outlined circle so that their swatch can still be seen.
            if(Subject.isTransparentColor(color[i])) imgColor[i].setImageResource(R.drawable.circle_stroke);
            else imgColor[i].setImageResource(R.drawable.circle);
            // mutate() gives this image its own drawable state, so setting the color here does not
            // recolor the other swatches that load the same drawable resource.
            GradientDrawable drawable = (GradientDrawable) imgColor[i].getDrawable().mutate();
            drawable.setColor(color[i]);
            imgColor[i].setImageDrawable(drawable);
            final int colorIndex = i;
            btnColor[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener has been set, a tap only closes the dialog.
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onSelected(color[colorIndex]);
                    }
                    dismiss();
                }
            });
        }

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
