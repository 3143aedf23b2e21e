/*
 * Shows a palette of 20 subject colours and passes the tapped colour to an optional listener. The
 * constructor finds each colour value and its matching button and image views by building resource
 * names. It paints each swatch and gives each button a handler that calls the listener, if one is
 * set, and then dismisses the dialog. Call setOnColorSelectedListener before a swatch is tapped,
 * or the choice only closes the dialog.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogEditColor extends Dialog {
    private int[] color = new int[20];
    private View[] btnColor = new View[20];
    private ImageView[] imgColor = new ImageView[20];

    public interface OnColorSelectedListener {
        void onSelected(int newColor);
    }

    private OnColorSelectedListener onColorSelectedListener;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public DialogEditColor( final Context context)
    {
        super( context, R.style.DialogTheme );
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_edit_color);

        Resources res = context.getResources();
        // SubjectColor0 to SubjectColor19 and views btnColor0 to btnColor19 and imgColor0 to
        // imgColor19 must all exist, because getIdentifier returns 0 for a missing name.
        for( int i = 0; i < 20; ++i ) {
            int id = res.getIdentifier("SubjectColor" + i, "color", context.getPackageName());
            color[i] = res.getColor( id );

            id = res.getIdentifier( "btnColor" + i, "id", context.getPackageName() );
            btnColor[i] = findViewById( id );

            id = res.getIdentifier( "imgColor" + i, "id", context.getPackageName() );
            imgColor[i] = (ImageView) findViewById( id );
            // Transparent colours use the stroked circle image instead of the filled one.
            if( Subject.isTransparentColor( color[i] ) ) {
                imgColor[i].setImageResource( R.drawable.circle_stroke );
            }else{
                imgColor[i].setImageResource( R.drawable.circle );
            }
            // mutate() gives this image its own drawable state, so tinting one swatch does not
            // recolour other users of the same circle drawable; the cast needs the image to be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable)imgColor[i].getDrawable().mutate();
            drawable.setColor( color[i] );
            imgColor[i].setImageDrawable( drawable );

            // Each handler captures its own final index, so it reports the colour of its own
            // swatch.
            final int num = i;

            btnColor[i].setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if( onColorSelectedListener != null ){
                        onColorSelectedListener.onSelected(color[num]);
                    }
                    DialogEditColor.this.dismiss();
                }
            } );
        }

        TextView btnCancel = (TextView) findViewById( R.id.btnCancel );
        btnCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // ダイアログを閉じる
                DialogEditColor.this.dismiss();
            }
        } );
    }

    public void setOnColorSelectedListener( OnColorSelectedListener listener ){
        onColorSelectedListener = listener;
    }
}
