/*
 * Butter Knife binding for EditActivity: the constructor copies the toolbar, subject editor and
 * subject-list container into the activity's fields and attaches a debounced save handler. On
 * save, if the editor validates, the handler fills one cell [periodI][periodJ] of the activity's
 * Timetable in one of three ways, saves it, queues the wear sync, broadcasts to the widget and
 * finishes. unbind clears those fields and the listener, and may run only once.
 */
package jp.beldania.nakamura.timetable.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;
import jp.beldania.nakamura.timetable.view.EditSubjectView;

public class EditActivity_ViewBinding implements Unbinder {
  public EditActivity target;

  /**
   * Holds the save button so unbind can detach its listener.
   */
  public View view7f090175;

  @UiThread
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the quoted field, if the layout lacks the id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editSubjectView = Utils.findRequiredViewAsType(source, R.id.edit_subject, "field 'editSubjectView'", EditSubjectView.class);
    target.subjectListContainer = Utils.findRequiredView(source, R.id.subject_list_container, "field 'subjectListContainer'");
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onSaveButtonClick'");
    view7f090175 = view;
    // Debouncing ignores repeat clicks arriving before the first is handled, which avoids saving
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // If validation fails nothing is written and the activity stays open.
        if (target.editSubjectView.validateSubject(true)) {
          CheckBox checkStraightRecord = (CheckBox) target.findViewById(R.id.checkStraightRecord);
          // The checkbox is stored first because it decides which of the three branches fills the
          // cell.
          target.timeTable.flagStraightRecord[target.periodI][target.periodJ] = checkStraightRecord.isChecked();
          Timetable timeTable = target.timeTable;
          int i = target.periodI;
          int j = target.periodJ;
          // Every branch resets the unused fields to blank strings and the subject_19 color so no
          // stale data from an earlier subject remains.
          if (timeTable.flagStraightRecord[i][j]) {
            // A continuation of the previous period keeps no subject data of its own
            timeTable.subjectId[i][j] = -1L;
            timeTable.subjectName[i][j] = "";
            timeTable.subjectColor[i][j] = ContextCompat.getColor(target, R.color.subject_19);
            timeTable.roomName[i][j] = "";
            timeTable.teacherName[i][j] = "";
            timeTable.memo[i][j] = "";
          } else {
            CheckBox checkRegisterFromSubjectList = (CheckBox) target.findViewById(R.id.checkRegisterFromSubjectList);
            RadioGroup radioGroup = (RadioGroup) target.findViewById(R.id.radioGroup);
            // With no button checked the lookup finds no child and the index is -1, which sends
            // the save to the free-entry branch; otherwise the child position indexes subjectList,
            // so the button order must match the list order.
            int checkedIndex = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
            if (checkRegisterFromSubjectList.isChecked() && checkedIndex != -1) {
              // Refer to a subject from the subject list by its id
              timeTable.subjectId[i][j] = ((Subject) target.subjectList.get(checkedIndex)).subjectId;
              timeTable.subjectName[i][j] = "";
              timeTable.subjectColor[i][j] = ContextCompat.getColor(target, R.color.subject_19);
              timeTable.roomName[i][j] = "";
              timeTable.teacherName[i][j] = "";
              timeTable.memo[i][j] = "";
            } else {
              // Fully qualified because the imported Subject is the data class used for the list
              // above.
              jp.beldania.nakamura.timetable.model.immutable.Subject subject = target.editSubjectView.getSubject();
              // An id of -1 marks a cell whose subject data is stored inline.
              timeTable.subjectId[i][j] = -1L;
              timeTable.subjectName[i][j] = subject.subjectName;
              timeTable.subjectColor[i][j] = subject.subjectColor;
              timeTable.roomName[i][j] = subject.roomName;
              timeTable.teacherName[i][j] = subject.teacherName;
              timeTable.memo[i][j] = subject.memo;
            }
          }
          // The cell is saved before the sync job is queued and the widget broadcast sent; finish
          // comes last.
          target.timeTable.saveData();
          WearDataSyncingService.enqueueWork(target);
          target.sendBroadcast(new Intent(target, Widget.class));
          target.finish();
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editSubjectView = null;
    target.subjectListContainer = null;

    // Detaching the listener drops its reference to the activity held by the closure.
    view7f090175.setOnClickListener(null);
    view7f090175 = null;
  }
}
