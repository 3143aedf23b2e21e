/*
 * Binds PeriodDetailsFragment's views from its layout and wires the delete, edit and close
 * buttons, and unbind undoes all of it. Every lookup uses a required-view helper, so a missing id
 * fails at bind time. The three stored view fields keep the clicked views so unbind can detach
 * their listeners.
 */
package jp.beldania.nakamura.timetable.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.TimetableApplication;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.activity.EditActivity;
import jp.beldania.nakamura.timetable.dialog.SelectEditPeriodDialog;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

public class PeriodDetailsFragment_ViewBinding implements Unbinder {
  public PeriodDetailsFragment target;

  public View view7f09006c;

  public View view7f090070;

  public View view7f090057;

  @UiThread
  public PeriodDetailsFragment_ViewBinding(final PeriodDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Writes straight into the fragment's public fields, which setMemo and the assignment task
    // then use.
    target.assignmentCountContainer = Utils.findRequiredView(source, R.id.layoutAssignment, "field 'assignmentCountContainer'");
    target.assignmentCountView = Utils.findRequiredViewAsType(source, R.id.txtAssignment, "field 'assignmentCountView'", TextView.class);
    target.memoContainer = Utils.findRequiredView(source, R.id.memo_container, "field 'memoContainer'");
    target.memoView = Utils.findRequiredViewAsType(source, R.id.memo, "field 'memoView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'deleteButton' and method 'onDeleteButtonClick'");
    target.deleteButton = Utils.castView(view, R.id.btnDelete, "field 'deleteButton'", Button.class);
    view7f09006c = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so one quick double tap does not both
    // confirm and delete.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        PeriodDetailsFragment fragment = target;
        // The first tap asks for confirmation, the second one deletes the record
        if (fragment.deleteTapCount == 0) {
          fragment.deleteTapCount++;
          fragment.deleteButton.setText(fragment.getContext().getString(R.string.delete2));
        } else {
          // Resets every period of the record, from periodJ to periodJ + recordLength - 1, then
          // saves once, queues a wear sync, sends an explicit broadcast to Widget and closes even
          // if state was already saved.
          for (int i = 0; i < fragment.recordLength; i++) {
            fragment.timeTable.initializeAt(fragment.periodI, fragment.periodJ + i);
          }
          fragment.timeTable.saveData();
          WearDataSyncingService.enqueueWork(fragment.getActivity());
          fragment.requireContext().sendBroadcast(new Intent(fragment.requireContext(), Widget.class));
          fragment.dismissAllowingStateLoss();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'openEditButtonClick'");
    view7f090070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        PeriodDetailsFragment fragment = target;
        // A single period opens EditActivity directly. A record of several periods first shows
        // SelectEditPeriodDialog with the record length, and that dialog is kept on the
        // application object.
        if (fragment.recordLength == 1) {
          fragment.startActivity(EditActivity.createIntent(fragment.getContext(), fragment.timetableId,
                  fragment.periodI, fragment.periodJ));
        } else {
          TimetableApplication application = (TimetableApplication) fragment.getContext().getApplicationContext();
          application.selectEditPeriodDialog = new SelectEditPeriodDialog(fragment.getActivity(),
                  fragment.timetableId, fragment.periodI, fragment.periodJ, fragment.recordLength);
          application.selectEditPeriodDialog.show();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseButtonClick'");
    view7f090057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissAllowingStateLoss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PeriodDetailsFragment target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // the teardown again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignmentCountContainer = null;
    target.assignmentCountView = null;
    target.memoContainer = null;
    target.memoView = null;
    target.deleteButton = null;

    // Listeners are detached so that the buttons no longer reference the fragment after unbind.
    view7f09006c.setOnClickListener(null);
    view7f09006c = null;
    view7f090070.setOnClickListener(null);
    view7f090070 = null;
    view7f090057.setOnClickListener(null);
    view7f090057 = null;
  }
}
