/*
 * Restores the four preference stores from the backup file written by SettingsExportDialog. If the
 * constructor finds no file at Config.BACKUP_FILE_PATH, it shows a notice and leaves only a close
 * button; otherwise OK proceeds only once the confirmation checkbox is ticked. The OK handler
 * stages a clear of each store and pulls each element of the file through XmlPullParser. It routes
 * each element by tag name to that store's editor, stages a typed put chosen by the class
 * attribute, and then commits all four editors. After committing it starts the wearable sync work
 * and broadcasts to the widget; a caught read or parse error shows an error toast and commits
 * nothing.
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.beldania.nakamura.timetable.Config;
import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * データインポート用ダイアログです。
 * 
 */
public class SettingsImportDialog extends Dialog {

    /**
     * @see Dialog#Dialog(Context)
     */
    public SettingsImportDialog(final Context ctx) {
        super(ctx, R.style.Theme_Classnote_Dialog);
        setContentView(R.layout.dialog_settings_import);

        final CheckBox checkSettingsImportConfirm = findViewById(R.id.checkSettingsImportConfirm);
        // Used in the else branch below to recolor the checkbox text when OK is pressed without
        // confirmation.
        final int colorIncorrect = ctx.getResources().getColor(
                R.color.incorrect);

        // Checked once while the dialog is built; the OK handler checks again at click time
        // because the file can be removed while the dialog is open.
        File file = new File(Config.BACKUP_FILE_PATH);
        if (!file.exists()) {
            TextView txtNotExists = findViewById(R.id.txtNotExists);
            txtNotExists.setText(ctx.getString(
                    R.string.settings_import_not_exists, Config.BACKUP_FILE_PATH));
            txtNotExists.setVisibility(View.VISIBLE);
            // With the checkbox and the OK button hidden, no import can start from this state; the
            // relabelled cancel button just closes the dialog.
            checkSettingsImportConfirm.setVisibility(View.GONE);

            TextView btnCancel = findViewById(R.id.btnCancel);
            btnCancel.setText(ctx.getString(R.string.close));
            findViewById(R.id.btnOK).setVisibility(View.GONE);
        }

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick nothing is cleared or read; the else branch only recolors the
                // checkbox.
                if (checkSettingsImportConfirm.isChecked()) {

                    File file = new File(Config.BACKUP_FILE_PATH);

                    // Each clear() is only staged on its editor, so the stores keep their current
                    // contents until the commit() calls below. An import that fails before those
                    // calls leaves all four stores as they were.
                    SharedPreferences.Editor editorData = ctx
                            .getSharedPreferences("TimeTableData", Context.MODE_PRIVATE).edit();
                    editorData.clear();
                    SharedPreferences.Editor editorSubject = ctx
                            .getSharedPreferences("SubjectList", Context.MODE_PRIVATE).edit();
                    editorSubject.clear();
                    SharedPreferences.Editor editorAssignment = ctx
                            .getSharedPreferences("AssignmentList", Context.MODE_PRIVATE).edit();
                    editorAssignment.clear();
                    SharedPreferences.Editor editorSetting = ctx
                            .getSharedPreferences("SettingData", Context.MODE_PRIVATE).edit();
                    editorSetting.clear();

                    if (file.exists()) {
                        // The stream is closed however the block is left.
                        try (FileInputStream fis = new FileInputStream(file)) {

                            XmlPullParserFactory factory = XmlPullParserFactory
                                    .newInstance();
                            // With namespace awareness on, the unprefixed attributes written by
                            // the exporter belong to no namespace, which is why every
                            // getAttributeValue lookup passes null.
                            factory.setNamespaceAware(true);
                            XmlPullParser xmlPullParser = factory
                                    .newPullParser();
                            // The stream is decoded as UTF-8, the same encoding the exporter
                            // writes with.
                            xmlPullParser.setInput(fis, "UTF-8");

                            // next() steps to the following event; after a typed put, nextText()
                            // has already consumed the element text and left the parser on its
                            // END_TAG, so the loop moves past it.
                            for (int eventType = xmlPullParser.getEventType();
                                    eventType != XmlPullParser.END_DOCUMENT;
                                    eventType = xmlPullParser.next()) {
                                if (eventType == XmlPullParser.START_TAG) {

                                    SharedPreferences.Editor editor = null;
                                    if (xmlPullParser.getName().equals(
                                            "TimeTableData")) {
                                        editor = editorData;
                                    } else if (xmlPullParser.getName().equals(
                                            "SubjectList")) {
                                        editor = editorSubject;
                                    } else if (xmlPullParser.getName().equals(
                                            "AssignmentList")) {
                                        editor = editorAssignment;
                                    } else if (xmlPullParser.getName().equals(
                                            "SettingData")) {
                                        editor = editorSetting;
                                    } else {
                                        // Any other tag gets no put, and the loop goes on to the
                                        // events inside it.
                                        continue;
                                    }

                                    // The class attribute holds Class.toString() text such as
                                    // "class java.lang.Integer", so it is compared with the same
                                    // call; an element whose class matches none of these four
                                    // types gets no put and is dropped.
                                    if (xmlPullParser.getAttributeValue(null,
                                            "class").equals(
                                            Integer.class.toString())) {
                                        // Example: <SettingData name="k" class="class
                                        // java.lang.Integer">5</SettingData> becomes putInt("k",
                                        // 5) on the SettingData editor, and entity text such as
                                        // a&lt;b comes back from nextText() as a<b.
                                        editor.putInt(
                                                xmlPullParser
                                                        .getAttributeValue(null,
                                                                "name"),
                                                Integer.valueOf(xmlPullParser
                                                        .nextText()));
                                    } else if (xmlPullParser
                                            .getAttributeValue(null, "class")
                                            .equals(Long.class.toString())) {
                                        editor.putLong(
                                                xmlPullParser
                                                        .getAttributeValue(null,
                                                                "name"),
                                                Long.valueOf(xmlPullParser
                                                        .nextText()));
                                    } else if (xmlPullParser
                                            .getAttributeValue(null, "class")
                                            .equals(String.class.toString())) {
                                        editor.putString(
                                                xmlPullParser
                                                        .getAttributeValue(null,
                                                                "name"),
                                                xmlPullParser.nextText());
                                    } else if (xmlPullParser.getAttributeValue(
                                            null, "class").equals(
                                            Boolean.class.toString())) {
                                        editor.putBoolean(
                                                xmlPullParser
                                                        .getAttributeValue(null,
                                                                "name"),
                                                Boolean.valueOf(xmlPullParser
                                                        .nextText()));
                                    }
                                }
                            }

                            // commit() writes synchronously, so all four stores hold the imported
                            // data before the sync work is enqueued and the broadcast is sent.
                            editorData.commit();
                            editorSubject.commit();
                            editorAssignment.commit();
                            editorSetting.commit();
                            Toast.makeText(
                                    ctx,
                                    ctx.getResources().getString(
                                            R.string.message_import_completed),
                                    Toast.LENGTH_SHORT).show();

                            // Other views of the data are refreshed: the wearable sync work is
                            // enqueued and the app widget is told to update.
                            WearDataSyncingService.enqueueWork(getContext());
                            // An explicit broadcast addressed to the Widget class, carrying no
                            // action.
                            getContext().sendBroadcast(new Intent(getContext(), Widget.class));

                            dismiss();
                            // Returning here skips the error toast and the dismiss at the end of
                            // the handler, which are reached only after a caught exception.
                            return;

                        } catch (IOException e) {
                        } catch (XmlPullParserException e) {
                        }
                        // Reached after an IOException or XmlPullParserException; the staged
                        // clears and puts are discarded with their editors.
                        Toast.makeText(ctx, "Error:This file is invalid data.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The file existed when the dialog opened but is gone at click time; again
                        // nothing is committed.
                        Toast.makeText(ctx, "Error:The file does not exist.",
                                Toast.LENGTH_SHORT).show();
                    }

                    // Closes the dialog after either error path, so a retry means reopening it.
                    dismiss();

                } else {
                    // The dialog stays open so the user can tick the checkbox and press OK again.
                    checkSettingsImportConfirm.setTextColor(colorIncorrect);
                }
            }
        });
    }
}
