/*
 * Restores the app's four SharedPreferences stores (TimeTableData, SubjectList, AssignmentList,
 * SettingData) from the XML backup file at ApplicationTimetable.filePathBackup. The constructor
 * checks that the file exists; if it is missing, it shows a message naming the path, hides the
 * confirmation box and the OK button, and relabels Cancel as close. OK imports only when the
 * confirmation box is ticked. The import stages a clear on all four editors, replays each
 * recognised tag into the matching editor according to its class attribute, commits all four only
 * after the whole document has parsed, and then tells the widgets to update.
 */
package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DialogSettingsImport extends Dialog {
    public DialogSettingsImport (final Context ctx) {
        super(ctx, R.style.DialogTheme);
        setContentView(R.layout.dialog_settings_import);

        final CheckBox checkSettingsImportConfirm = (CheckBox)findViewById(R.id.checkSettingsImportConfirm);
        // Colour applied to the confirmation box text when OK is pressed while the box is
        // unticked.
        final int colorIncorrect = ctx.getResources().getColor(R.color.IncorrectColor);

        File file = new File(ApplicationTimetable.filePathBackup);
        // This existence check happens only once, when the dialog is built, so importBackupData
        // checks again in case the file is removed while the dialog is open.
        if (!file.exists()) {
            ((TextView)findViewById(R.id.txtNotExists)).setText(ctx.getString(R.string.settings_import_not_exists, ApplicationTimetable.filePathBackup));
            findViewById(R.id.txtNotExists).setVisibility(View.VISIBLE);
            checkSettingsImportConfirm.setVisibility(View.GONE);

            ((TextView)findViewById(R.id.btnCancel)).setText(ctx.getString(R.string.close));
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
                // An unticked press leaves every store untouched and keeps the dialog open; only a
                // ticked press clears and rewrites the four stores.
                if (checkSettingsImportConfirm.isChecked()) {
                    importBackupData(ctx);
                    dismiss();
                } else {
                    checkSettingsImportConfirm.setTextColor(colorIncorrect);
                }
            }
        });
    }

    /**
     * Reads the backup with a pull parser and writes values through four editors that were first
     * cleared. Nothing reaches storage until the commits after END_DOCUMENT, so a parse or IO
     * error shows a toast and leaves the old data as it was.
     */
    @SuppressWarnings("ConstantConditions")
    private void importBackupData (Context ctx) {
        File file = new File(ApplicationTimetable.filePathBackup);

        final SharedPreferences prefTimetable = ctx.getSharedPreferences("TimeTableData", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editTimetable = prefTimetable.edit();
        // clear() is only staged on the editor. SharedPreferences applies a staged clear before
        // the staged puts when commit runs, so the imported values survive it.
        editTimetable.clear();
        final SharedPreferences prefSubjectList = ctx.getSharedPreferences("SubjectList", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editSubjectList = prefSubjectList.edit();
        editSubjectList.clear();
        final SharedPreferences prefAssignmentList = ctx.getSharedPreferences("AssignmentList", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editAssignmentList = prefAssignmentList.edit();
        editAssignmentList.clear();
        final SharedPreferences prefSettingData = ctx.getSharedPreferences("SettingData", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editSettingData = prefSettingData.edit();
        editSettingData.clear();

        if (file.exists()) {
            // The stream is closed however the block is left.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespace awareness on, getAttributeValue(null, ...) below matches
                // attributes that have no namespace prefix.
                factory.setNamespaceAware(true);

                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(inputStream, "UTF-8");

                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        SharedPreferences.Editor edit;
                        // The tag name picks the store, so one backup file can hold entries for
                        // all four stores in any order.
                        if (xmlPullParser.getName().equals("TimeTableData")) {
                            edit = editTimetable;
                        } else if (xmlPullParser.getName().equals("SubjectList")) {
                            edit = editSubjectList;
                        } else if (xmlPullParser.getName().equals("AssignmentList")) {
                            edit = editAssignmentList;
                        } else if (xmlPullParser.getName().equals("SettingData")) {
                            edit = editSettingData;
                        } else {
                            // Tags of any other name, such as an enclosing root element, are
                            // skipped. The continue is needed because edit is unassigned on this
                            // path and the loop must still advance.
                            eventType = xmlPullParser.next();
                            continue;
                        }

                        // The class attribute must equal Class.toString() exactly, for example
                        // "class java.lang.Integer" for an int entry. An entry whose class matches
                        // none of the four types is dropped. nextText() reads the value and stops
                        // on the closing tag, and the next() at the loop end then steps past it.
                        if (xmlPullParser.getAttributeValue(null, "class")
                                .equals(Integer.class.toString())) {
                            // Integer
                            edit.putInt(xmlPullParser.getAttributeValue(null, "name"),
                                    Integer.valueOf(xmlPullParser.nextText()));
                        } else if (xmlPullParser.getAttributeValue(null, "class")
                                .equals(Long.class.toString())) {
                            // Long
                            edit.putLong(xmlPullParser.getAttributeValue(null, "name"),
                                    Long.valueOf(xmlPullParser.nextText()));
                        } else if (xmlPullParser.getAttributeValue(null, "class")
                                .equals(String.class.toString())) {
                            // String
                            edit.putString(xmlPullParser.getAttributeValue(null, "name"),
                                    xmlPullParser.nextText());
                        } else if (xmlPullParser.getAttributeValue(null, "class")
                                .equals(Boolean.class.toString())) {
                            // Boolean
                            edit.putBoolean(xmlPullParser.getAttributeValue(null, "name"),
                                    Boolean.valueOf(xmlPullParser.nextText()));
                        }
                    }

                    eventType = xmlPullParser.next();
                }

                // Each store is committed synchronously and separately, after the last tag has
                // been read.
                editTimetable.commit();
                editSubjectList.commit();
                editAssignmentList.commit();
                editSettingData.commit();

                Toast.makeText(ctx, ctx.getResources().getString(R.string.message_import_completed), Toast.LENGTH_SHORT).show();

                // Widgets are asked to refresh so that they show the imported timetable.
                ApplicationTimetable.sendBroadcastWidgetUpdate(ctx);
            } catch (XmlPullParserException | IOException e) {
                Toast.makeText(ctx, "Error:This file is invalid data.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached if the file disappeared after the dialog was built.
            Toast.makeText(ctx, "Error:The file does not exist.", Toast.LENGTH_SHORT).show();
        }
    }
}
