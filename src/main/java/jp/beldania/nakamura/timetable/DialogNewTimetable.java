/*
 * Takes a timetable name and then creates a timetable, renames one, or copies one under the new
 * name. editMode picks the setup: new mode hides the copy button and lets Enter trigger OK, while
 * rename mode loads the timetable to prefill its name and shows copy. OK and copy both check the
 * name's length and compare it against the timetables in TimetableIDList. On failure they colour
 * the underline and show a message; on success they save and dismiss. In new mode the caller
 * supplies timetableID, and OK adds it to the list.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class DialogNewTimetable extends Dialog {
    /**
     * Values for editMode; any other value runs neither setup branch, so the title and the copy
     * button stay as the layout defines them.
     */
    public static final int MODE_NEW_TIMETABLE = 0;
    public static final int MODE_RENAME_TIMETABLE = 1;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public DialogNewTimetable( final Context context, final int editMode, final int timetableID )
    {
        super( context, R.style.DialogTheme );

        setContentView( R.layout.dialog_new_timetable );

        TextView txtTitle = (TextView) findViewById( R.id.txtTitle );
        final EditText editName = (EditText) findViewById( R.id.editName );
        final View lineEditName = findViewById( R.id.lineEditName );
        final TextView txtIncorrectName = (TextView) findViewById( R.id.txtIncorrectName );

        final int colorIncorrect = context.getResources().getColor( R.color.IncorrectColor );

        if( editMode == MODE_NEW_TIMETABLE ){
            txtTitle.setText( R.string.dialog_new_timetable_title );
            findViewById( R.id.btnCopy ).setVisibility( View.GONE );

            editName.setOnKeyListener( new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a key-down Enter is consumed and turned into an OK click, so the same
                    // checks run as when OK is tapped; other keys return false and reach the
                    // field.
                    if( event.getAction() == KeyEvent.ACTION_DOWN &&
                            keyCode == KeyEvent.KEYCODE_ENTER ) {

                        View btn = findViewById( R.id.btnOK );
                        btn.performClick();

                        return true;
                    }

                    return false;
                }
            } );
        }else if( editMode == MODE_RENAME_TIMETABLE ){
            txtTitle.setText( R.string.dialog_rename_timetable_title );
            findViewById( R.id.btnCopy ).setVisibility( View.VISIBLE );

            Timetable timetable = new Timetable( context, timetableID );

            editName.setText( timetable.name );
            // Puts the cursor after the prefilled name.
            editName.setSelection( timetable.name.length() );
        }

        // アクティビティ内部でキーボードを表示するようにする
       getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

        /**
         * キャンセルボタンを押したときの処理
         */
        View btnCancel = findViewById( R.id.btnCancel );
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ダイアログを閉じる
                DialogNewTimetable.this.dismiss();
            }
        });

        /**
         * OKボタンを押した時の処理
         */
        View btnOK = findViewById( R.id.btnOK );
        btnOK.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                String strName = editName.getText().toString();
                // The length is counted in UTF-16 chars: an empty name fails, 1 to 24 chars
                // passes, and 25 or more fails.
                if( strName.length() == 0 || strName.length() > 24 ){
                    // 長さエラーを表示
                    lineEditName.setBackgroundColor( colorIncorrect );
                    txtIncorrectName.setText( R.string.dialog_new_timetable_error_length );

                    txtIncorrectName.setVisibility( View.VISIBLE );
                }else{
                    TimetableIDList timetableIDList = new TimetableIDList( v.getContext() );

                    // 他の時間割で使われていないかチェック
                    for( int id : timetableIDList ){
                        // Skipping this dialog's own ID lets a rename keep its current name; in
                        // new mode the ID is added to the list only further down.
                        if( id == timetableID ){
                            continue;
                        }

                        Timetable timeTable = new Timetable( v.getContext(), id );

                        // すでに起動と同じ名前を使っている場合
                        if( strName.equals( timeTable.name ) ){
                            lineEditName.setBackgroundColor( colorIncorrect );
                            txtIncorrectName.setText( R.string.dialog_new_timetable_error_used );
                            txtIncorrectName.setVisibility( View.VISIBLE );
                            return;
                        }
                    }

                    // 時間割の情報を保存する
                    // 新規作成
                    if( editMode == MODE_NEW_TIMETABLE ){
                        // New mode registers the ID and saves the list, then writes the name
                        // through a Timetable loaded for that ID.
                        timetableIDList.add(timetableID);
                        timetableIDList.save();

                        Timetable item = new Timetable( v.getContext(), timetableID );
                        item.name = strName;
                        item.saveData();
                    }else if( editMode == MODE_RENAME_TIMETABLE ){
                        Timetable item = new Timetable( v.getContext(), timetableID );
                        item.name = strName;

                        item.saveData();
                    }

                    // ダイアログを閉じる
                    DialogNewTimetable.this.dismiss();
                }
            }
        } );

        /**
         * コピーボタンを押した時の処理
         */
        View btnCopy = findViewById( R.id.btnCopy );
        btnCopy.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                String strName = editName.getText().toString();
                // Same 1 to 24 length rule as OK; this listener is attached in both modes, though
                // the button is visible only in rename mode.
                if( strName.length() == 0 || strName.length() > 24 ){
                    // 長さエラーを表示
                    lineEditName.setBackgroundColor( colorIncorrect );
                    txtIncorrectName.setText( R.string.dialog_new_timetable_error_length );

                    txtIncorrectName.setVisibility( View.VISIBLE );
                }else{
                    TimetableIDList timetableIDList = new TimetableIDList( v.getContext() );

                    // 他の時間割で使われていないかチェック
                    for( int id : timetableIDList ){
                        Timetable timeTable = new Timetable( v.getContext(), id );

                        // すでに起動と同じ名前を使っている場合
                        if( strName.equals( timeTable.name ) ){
                            lineEditName.setBackgroundColor( colorIncorrect );
                            txtIncorrectName.setText( R.string.dialog_new_timetable_error_used );

                            if( id == timetableID ){
                                txtIncorrectName.setText( R.string.dialog_new_timetable_error_used_copy );
                            }

                            txtIncorrectName.setVisibility( View.VISIBLE );
                            return;
                        }
                    }

                    // 時間割の情報を保存する
                    int newTimetableID = TimetableIDList.getNewUniqueID( v.getContext() );

                    timetableIDList.add( newTimetableID );
                    timetableIDList.save();

                    // The source timetable is loaded, and only its id and name are replaced before
                    // saveData, so every other field keeps the value loaded from the source.
                    Timetable copy = new Timetable( v.getContext(), timetableID );
                    copy.id = newTimetableID;
                    copy.name = strName;

                    copy.saveData();

                    // ダイアログを閉じる
                    DialogNewTimetable.this.dismiss();
                }
            }
        } );
    }
}
