/*
 * Lets the user put one of the saved timetables into slot timetableMode (0 to 2) of
 * SettingData.timetableID, or clear that slot. The constructor loads the settings once, sets the
 * title from the slot index and wires the clear row and the close button. setList then adds one
 * row for each timetable ID that no other slot already holds. Each click changes that single
 * SettingData instance, saves it and dismisses.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogChooseTimetable extends AppCompatDialog {
    private Context mContext;
    /**
     * Index of the SettingData.timetableID slot being edited; it also indexes the three title
     * strings, so only 0, 1 and 2 are valid.
     */
    private int timetableMode;

    private SettingData settingData = new SettingData();

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param _timetableMode 時間割の切り替えタイプ
     */
    public DialogChooseTimetable(Context context, int _timetableMode){
        super(context, R.style.DialogTheme);

        setContentView(R.layout.dialog_choose_timetable);

        mContext = context;
        timetableMode = _timetableMode;

        settingData.loadData( context );

        // タイトル部分を変更
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        int[] ids = new int[]{
                R.string.manage_timetable_timetable_a,
                R.string.manage_timetable_timetable_b,
                R.string.manage_timetable_timetable_c
        };
        txtTitle.setText(ids[timetableMode]);
        // Slot 0 cannot be cleared, so the not-use row appears only for slots 1 and 2.
        if( timetableMode == 0 ){
            // 使用しない日
            findViewById(R.id.layoutNotUse).setVisibility(View.GONE);
        }else{
            // 使用しない日
            findViewById(R.id.layoutNotUse).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutNotUse).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    settingData.timetableID[timetableMode] = -1;
                    // If the active timetable index is this slot or a later one, it falls back to
                    // 0; for example, clearing slot 1 while currentTimeTable is 2 sets it to 0.
                    if( settingData.currentTimeTable >= timetableMode ){
                        settingData.currentTimeTable = 0;
                    }
                    // Clearing slot 1 empties slot 2 as well, while clearing slot 2 leaves slot 1
                    // as it is.
                    if( timetableMode == 1 ){
                        settingData.timetableID[2] = -1;
                    }
                    // 保存
                    settingData.saveData(mContext);
                    dismiss();
                }
            } );
        }

        // 閉じるボタン
        findViewById(R.id.btnClose).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dismiss();
            }
        } );

        setList();
    }

    private void setList(){
        // 時間割全てのIDを取得
        TimetableIDList list = new TimetableIDList( mContext );

        LinearLayout layoutList = (LinearLayout)findViewById(R.id.layoutList);
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // An ID is skipped when any other slot holds it, but the ID in this dialog's own slot
        // stays listed; with slots [5, 7, -1] and mode 2, IDs 5 and 7 are skipped.
        for( final int timetableID : list ){
            boolean flagContinue = false;
            for( int i = 0; i < settingData.timetableID.length; ++i ){
                // すでに登録されているものはContinue
                if( i != timetableMode ){
                    if( settingData.timetableID[i] == timetableID ){
                        flagContinue = true;
                    }
                }
            }

            if( !flagContinue ){
                Timetable item = new Timetable( mContext, timetableID );

                RelativeLayout itemLayout = (RelativeLayout)inflater.inflate( R.layout.item_dialog_choose_timetable, null );
                ((TextView)itemLayout.findViewById(R.id.txtName)).setText( item.name );

                final int chooseTimetableID = timetableID;
                itemLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // Picking a row overwrites only this slot and is saved at once.
                        settingData.timetableID[timetableMode] = chooseTimetableID;
                        settingData.saveData(mContext);
                        dismiss();
                    }
                } );

                layoutList.addView( itemLayout );
            }
        }
    }
}
