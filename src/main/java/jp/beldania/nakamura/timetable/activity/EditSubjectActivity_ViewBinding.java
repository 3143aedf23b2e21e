/*
 * Fills EditSubjectActivity's toolbar and editSubjectView fields from the layout and gives
 * save_button its click handler. When editSubjectView validates, the subject is converted and
 * either replaces the entry whose ID is target.subjectId or is appended under a new ID. The list
 * is then saved, RESULT_OK is set with the launching intent, the Wear sync is queued, the widget
 * is notified and the activity finishes. unbind clears the fields and the listener, and a second
 * call throws.
 */
package jp.beldania.nakamura.timetable.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.model.immutable.Subject;
import jp.beldania.nakamura.timetable.model.utils.SubjectUtils;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.view.EditSubjectView;

public class EditSubjectActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which doubles as the already-unbound check.
     */
    public EditSubjectActivity target;

    public View view7f090175;

    public EditSubjectActivity_ViewBinding(EditSubjectActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.editSubjectView = Utils.findRequiredViewAsType(source, R.id.edit_subject, "field 'editSubjectView'", EditSubjectView.class);

        view7f090175 = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveButtonClick'");
        // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap does not
        // run the save twice.
        view7f090175.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (target.editSubjectView.validateSubject(false)) {
                    Subject subject = target.editSubjectView.getSubject();

                    // -1 marks a new subject; any other value is the ID of the subject being
                    // edited.
                    if (target.subjectId != -1) {
                        //編集対象の科目を置き換える
                        for (jp.beldania.nakamura.timetable.data.Subject subject_old : target.subjectList) {
                            if (target.subjectId == subject_old.subjectId) {
                                // Replacing at the same index keeps the list order, and the break
                                // stops at the first entry with a matching ID.
                                int index_delete = target.subjectList.indexOf(subject_old);//delete対象のindex
                                target.subjectList.remove(index_delete);//削除
                                target.subjectList.add(index_delete, SubjectUtils.convertToDeprecatedSubject(target.subjectId, subject));
                                break;
                            }
                        }
                    } else {
                        // The next ID is one more than the largest ID in a freshly loaded list, or
                        // 1 when it is empty; with IDs 1, 2, 7 the new subject gets 8.
                        SubjectList subjectList = new SubjectList(target);

                        //次に追加する科目のIDを決定
                        long max = 0;
                        for (jp.beldania.nakamura.timetable.data.Subject subject_old : subjectList) {
                            if (max < subject_old.subjectId) max = subject_old.subjectId;
                        }
                        target.subjectId = max + 1;
                        //追加
                        target.subjectList.add(SubjectUtils.convertToDeprecatedSubject(target.subjectId, subject));
                    }

                    target.subjectList.save();//subjectListを保存

                    //Activityの結果を設定
                    Intent intent = target.getIntent();
                    target.setResult(Activity.RESULT_OK, intent);

                    //subjectListの変更をWear OSアプリと同期
                    WearDataSyncingService.enqueueWork(target);

                    //時間割widgetの更新
                    target.sendBroadcast(new Intent(target, Widget.class));

                    target.finish();
                }
            }
        });
    }

    @Override
    public void unbind() {
        EditSubjectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.editSubjectView = null;

        // Removing the listener drops the click handler's reference to the activity.
        view7f090175.setOnClickListener(null);
        view7f090175 = null;
    }
}
