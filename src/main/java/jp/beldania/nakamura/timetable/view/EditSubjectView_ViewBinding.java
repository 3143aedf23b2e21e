/*
 * Connects an EditSubjectView to its inflated layout. It assigns the five view fields by id and
 * attaches debounced click listeners to the copy, paste and colour buttons, each forwarding to
 * target.listener. unbind reverses all of this and can run only once.
 */
package jp.beldania.nakamura.timetable.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.beldania.nakamura.timetable.R;

public class EditSubjectView_ViewBinding implements Unbinder {
  public EditSubjectView target;

  public View view7f090093;
  public View view7f090157;
  public View view7f09008d;

  /**
   * findRequiredViewAsType and findRequiredView throw if an id is absent from source or has the
   * wrong type, so the layout must contain all eight ids.
   */
  public EditSubjectView_ViewBinding(final EditSubjectView target, View source) {
    this.target = target;

    View view;
    target.colorImageView = Utils.findRequiredViewAsType(source, R.id.color_image, "field 'colorImageView'", ImageView.class);
    target.subjectNameEditText = Utils.findRequiredViewAsType(source, R.id.editSubjectName, "field 'subjectNameEditText'", EditText.class);
    target.roomNameEditText = Utils.findRequiredViewAsType(source, R.id.editRoomName, "field 'roomNameEditText'", EditText.class);
    target.teacherNameEditText = Utils.findRequiredViewAsType(source, R.id.editTeacherName, "field 'teacherNameEditText'", EditText.class);
    target.memoEditText = Utils.findRequiredViewAsType(source, R.id.editMemo, "field 'memoEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.copy_button, "method 'onCopyButtonClick'");
    view7f090093 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession. The listener
    // is read from target on each click, so one set after binding still receives events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        EditSubjectView.EditSubjectListener listener = target.listener;
        if (listener != null) {
          // Hands the listener a new Subject built from the current field contents.
          listener.onCopyButtonClick(target.getSubject());
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.paste_button, "method 'onPasteButtonClick'");
    view7f090157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        EditSubjectView.EditSubjectListener listener = target.listener;
        if (listener != null) {
          listener.onPasteButtonClick();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.color_button, "method 'onColorButtonClick'");
    view7f09008d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        EditSubjectView.EditSubjectListener listener = target.listener;
        if (listener != null) {
          listener.onSubjectColorButtonClick();
        }
      }
    });
  }

  @Override
  public void unbind() {
    EditSubjectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorImageView = null;
    target.subjectNameEditText = null;
    target.roomNameEditText = null;
    target.teacherNameEditText = null;
    target.memoEditText = null;

    view7f090093.setOnClickListener(null);
    view7f090093 = null;
    view7f090157.setOnClickListener(null);
    view7f090157 = null;
    view7f09008d.setOnClickListener(null);
    view7f09008d = null;
  }
}
