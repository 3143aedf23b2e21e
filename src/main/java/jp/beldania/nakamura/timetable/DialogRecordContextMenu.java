/*
 * Context menu for one record cell of a timetable, found by timetable ID and the indices request_i
 * and request_j into its per-cell arrays. The constructor loads the timetable, the subject list
 * and the settings once. It measures how many following cells continue the same record and hides
 * the subject actions when the cell has no subject. onClick then edits the period directly or
 * through DialogSelectEditPeriod, clears the whole run of cells, or opens the subject or
 * new-assignment screen for the cell's subject.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogRecordContextMenu extends Dialog implements View.OnClickListener {
    private Context mContext;

    private Timetable timeTable;
    private SubjectList subjectList;

    /**
     * Number of cells in this record: the tapped cell plus the straight-record cells after it,
     * starting at 1.
     */
    private int recordLength = 1;
    private int request_id;
    private int request_i;
    private int request_j;

    private SettingData settingData = new SettingData();

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public DialogRecordContextMenu( Context context, int _request_id, int _request_i, int _request_j )
    {
        super( context, R.style.DialogTheme );
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_record_context_menu);

        mContext = context;
        request_id = _request_id;
        request_i = _request_i;
        request_j = _request_j;

        // 自分と同じ連続した記録の長さを取得
        timeTable = new Timetable( mContext, request_id );
        subjectList = new SubjectList( mContext );

        settingData.loadData( mContext );

        // 同じ時限の記録の長さを調べる
        for( int j = request_j + 1; j < settingData.maxPeriod; ++j ){
            if( timeTable.flagStraightRecord[request_i][j] ){
                recordLength++;
            }else{
                break;
            }
        }

        findViewById( R.id.btnEditPeriod ).setOnClickListener( this );
        findViewById( R.id.btnDeletePeriod ).setOnClickListener( this );

        // 教科表示部分を設定
        if( timeTable.subjectId[request_i][request_j] == -1 ){
            // 教科名を表示しないようにする
            findViewById( R.id.lineFromSubjectList ).setVisibility( View.GONE );
            findViewById( R.id.txtSubjectName ).setVisibility( View.GONE );
        }else{
            String strSubjectName = subjectList.getSubjectFromId( timeTable.subjectId[request_i][request_j] ).subjectName;
            ((TextView) findViewById( R.id.txtSubjectName )).setText( strSubjectName );

            // 表示部分の色を変更する
            int subjectColor = subjectList.getSubjectFromId( timeTable.subjectId[request_i][request_j] ).subjectColor;
            // A transparent subject colour is replaced by SubTextColor for the icon tint.
            if( Subject.isTransparentColor( subjectColor ) ){
                ((ImageView) findViewById( R.id.imgNewAssignment )).setColorFilter( context.getResources().getColor( R.color.SubTextColor ) );
                ((ImageView) findViewById( R.id.imgEditSubject )).setColorFilter( context.getResources().getColor( R.color.SubTextColor ) );
            }else{
                ((ImageView) findViewById( R.id.imgNewAssignment )).setColorFilter( subjectColor );
                ((ImageView) findViewById( R.id.imgEditSubject )).setColorFilter( subjectColor );
            }
        }

        // 教科の編集
        findViewById( R.id.btnEditSubject ).setOnClickListener( this );
        if( timeTable.subjectId[request_i][request_j] == -1 ){
            findViewById( R.id.btnEditSubject ).setVisibility( View.GONE );
        }else{
            String strSubjectName = subjectList.getSubjectFromId( timeTable.subjectId[request_i][request_j] ).subjectName;

            ((TextView) findViewById( R.id.txtEditSubject )).setText(
                    context.getResources().getString( R.string.dialog_record_context_edit_subject, strSubjectName ) );
        }

        // 新規課題
        findViewById( R.id.btnNewAssignment ).setOnClickListener( this );
        if( timeTable.subjectId[request_i][request_j] == -1 ){
            findViewById( R.id.btnNewAssignment ).setVisibility( View.GONE );
        }else{
            String strSubjectName = subjectList.getSubjectFromId( timeTable.subjectId[request_i][request_j] ).subjectName;

            ((TextView) findViewById( R.id.txtNewAssignment )).setText(
                    context.getResources().getString( R.string.dialog_record_context_new_assignment, strSubjectName ) );
        }
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ){
            // 時限を編集
            case R.id.btnEditPeriod:
                // A single cell opens ActivityEdit at once; a longer run first shows
                // DialogSelectEditPeriod, which is kept on the application object and shown before
                // this dialog is dismissed.
                if( recordLength == 1 ){
                    Intent intentEdit = ActivityEdit.createIntent( mContext, request_id, request_i, request_j );
                    mContext.startActivity( intentEdit );
                }else{
                    ApplicationTimetable app = (ApplicationTimetable)mContext.getApplicationContext();

                    app.dialogSelectEditPeriod = new DialogSelectEditPeriod( mContext, request_id, request_i, request_j, recordLength );
                    app.dialogSelectEditPeriod.show();
                    dismiss();
                }

                break;

            // 時限を削除
            case R.id.btnDeletePeriod:
                // Resets each cell of the run, from request_j to request_j + recordLength - 1, on
                // the timetable loaded at construction, then saves once and tells the widgets to
                // update.
                for( int k = 0; k < recordLength; ++k ){
                    timeTable.initializeAt( mContext, request_i, request_j + k );
                }

                timeTable.saveData();
                ApplicationTimetable.sendBroadcastWidgetUpdate( mContext );

                dismiss();

                break;

            // 教科情報を編集
            case R.id.btnEditSubject:
                // 時間割のSubjectIDを取得する
                long subjectID = timeTable.subjectId[request_i][request_j];

                // 編集画面に
                Intent intentEditSubject = ActivityEditSubject.createIntent( mContext, subjectID );
                // subjectID is the cell's subject widened to long; this button is hidden when the
                // cell has no subject, so a click never comes from an empty cell.
                mContext.startActivity(intentEditSubject);

                break;

            // 新規の課題を作成
            case R.id.btnNewAssignment:
                // 時間割のSubjectIDを取得する
                subjectID = timeTable.subjectId[request_i][request_j];

                // 編集画面に
                Intent intentEditAssignment = ActivityEditAssignment.createIntent( mContext, subjectID, ActivityEditAssignment.ID_TYPE_SUBJECT );
                // subjectID reuses the variable declared under btnEditSubject, because all cases
                // of a switch share one scope; it is passed together with ID_TYPE_SUBJECT.
                mContext.startActivity(intentEditAssignment);

                break;
        }
    }
}
