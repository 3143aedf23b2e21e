/*
 * Shows a confirmation dialog naming the backup path. When OK is pressed, it dumps every entry of
 * the four preference stores TimeTableData, SubjectList, AssignmentList and SettingData into one
 * UTF-8 text file of XML elements at Config.BACKUP_FILE_PATH. The constructor wires the buttons,
 * and the OK handler closes the dialog, shows a non-cancelable spinner and runs exportBackupData
 * on an AsyncTask worker thread. onPostExecute, back on the UI thread, hides the spinner and
 * reports success or failure with a toast. Each entry becomes one element whose tag is the store
 * name, with name and class attributes, in the shape SettingsImportDialog reads back.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;

import jp.beldania.nakamura.timetable.Config;
import jp.beldania.nakamura.timetable.R;

/**
 * データエクスポート用ダイアログです。
 * 
 */
public class SettingsExportDialog extends Dialog {

    /**
     * @see Dialog#Dialog(Context)
     */
    public SettingsExportDialog(Context ctx) {
        super(ctx, R.style.Theme_Classnote_Dialog);
        setContentView(R.layout.dialog_settings_export);

        TextView txtMsg = findViewById(R.id.txtMessage);
        // The message template receives the backup path as its argument, so the user sees where
        // the file will be written before confirming.
        txtMsg.setText(ctx.getString(R.string.settings_export_message,
                Config.BACKUP_FILE_PATH));

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; getContext() still returns the context it was
                // built with, so the spinner and the task below can keep using it.
                dismiss();

                final ProgressDialog waitDialog = new ProgressDialog(
                        getContext());
                waitDialog.setMessage(getContext().getResources().getString(
                        R.string.please_wait));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the spinner stays up until onPostExecute dismisses it after
                // the write has finished or failed.
                waitDialog.setCancelable(false);
                waitDialog.show();

                new AsyncTask<String, Integer, Boolean>() {

                    @Override
                    protected Boolean doInBackground(String... params) {
                        // Runs off the UI thread, and the Boolean it returns arrives in
                        // onPostExecute as result.
                        return exportBackupData(getContext());
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        waitDialog.dismiss();

                        // A false result means exportBackupData caught an exception while creating
                        // or writing the file.
                        if (result) {
                            Toast.makeText(
                                    getContext(),
                                    getContext()
                                            .getResources()
                                            .getString(R.string.message_export_completed),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(),
                                    "Error:Created file is invalid data.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }.execute();
            }
        });
    }

    /**
     * データをXML形式で書き出します。
     * @param context 設定データを読み出すコンテキスト
     * @return データ作成に成功するとtrue、失敗すればfalse
     */
    private static boolean exportBackupData(Context context) {
        // Entries are appended one line each; for an Integer value 5 under key "k" in SettingData
        // the line is <SettingData name="k" class="class java.lang.Integer">5</SettingData>,
        // because Class.toString() prefixes "class ".
        String xmlStr = "";
        Map<String, ?> map;

        // キーと値はXMLとして読み戻せるようエスケープする
        map = context.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            // The class attribute is the text the importer compares against to choose putInt,
            // putLong, putString or putBoolean; htmlEncode turns a value such as a<b into a&lt;b.
            xmlStr += "<TimeTableData name=\"" + TextUtils.htmlEncode(e.getKey()) + "\" class=\""
                    + e.getValue().getClass().toString() + "\">"
                    + TextUtils.htmlEncode(e.getValue().toString()) + "</TimeTableData>\n";
        }

        map = context.getSharedPreferences("SubjectList", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            xmlStr += "<SubjectList name=\"" + TextUtils.htmlEncode(e.getKey()) + "\" class=\""
                    + e.getValue().getClass().toString() + "\">"
                    + TextUtils.htmlEncode(e.getValue().toString()) + "</SubjectList>\n";
        }

        map = context.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            xmlStr += "<AssignmentList name=\"" + TextUtils.htmlEncode(e.getKey()) + "\" class=\""
                    + e.getValue().getClass().toString() + "\">"
                    + TextUtils.htmlEncode(e.getValue().toString()) + "</AssignmentList>\n";
        }

        map = context.getSharedPreferences("SettingData", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            xmlStr += "<SettingData name=\"" + TextUtils.htmlEncode(e.getKey()) + "\" class=\""
                    + e.getValue().getClass().toString() + "\">"
                    + TextUtils.htmlEncode(e.getValue().toString()) + "</SettingData>\n";
        }

        File file = new File(Config.BACKUP_FILE_PATH);

        // mkdir creates only the last missing directory and its result is not checked; if the
        // directory still does not exist, the FileOutputStream below throws and the method returns
        // false.
        file.getParentFile().mkdir();

        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            // The old file is deleted first, so although the stream is opened in append mode the
            // new text starts from an empty file instead of being added after an earlier backup.
            file.delete();
            fos = new FileOutputStream(file, true);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter bw = new BufferedWriter(osw);
            bw.write(xmlStr);
            bw.flush();
            bw.close();
            isSuccess = true;
        } catch (Exception e) {
            // Any exception here, including a missing directory or an unsupported charset, leaves
            // the result false; it only becomes true once write, flush and close have all
            // succeeded.
            isSuccess = false;
        } finally {
            // A failed write leaves the stream open, so it is closed here too.
            if (fos != null) try { fos.close(); } catch (IOException e) { }
        }

        return isSuccess;
    }
}
