/*
 * Lets the user edit one timetable subject: name, room, teacher, memo and a colour swatch. The
 * constructor inflates the layout, binds the views and wires focus highlighting, then calls
 * setSubject(null) to load defaults. setSubject pushes a Subject into the widgets, and getSubject
 * reads them back into a new Subject. validateSubject reads through getSubject, so it always
 * checks what is on screen, and it recolours labels and underlines to mark errors. Copy, paste and
 * colour clicks are wired by the companion binding class, which forwards them to the listener
 * field.
 */
package jp.beldania.nakamura.timetable.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.model.immutable.Subject;
import jp.beldania.nakamura.timetable.model.utils.SubjectUtils;

/**
 * Each of the four text fields follows the same pattern with its own label and underline. While
 * focused, both take the accent colour. When focus is lost, the label returns to secondary text
 * and the underline to the divider colour.
 */
public class EditSubjectView extends LinearLayout {

    @BindView(R.id.color_image) public ImageView colorImageView;
    @BindView(R.id.editSubjectName) public EditText subjectNameEditText;
    @BindView(R.id.editRoomName) public EditText roomNameEditText;
    @BindView(R.id.editTeacherName) public EditText teacherNameEditText;
    @BindView(R.id.editMemo) public EditText memoEditText;

    /**
     * Read by the binding's click handlers at click time. While it is null, copy, paste and colour
     * clicks do nothing.
     */
    public EditSubjectListener listener;

    /**
     * Current swatch colour. setSubject assigns it and getSubject copies it into the returned
     * Subject, so callers that change the colour must update this field for the change to be
     * saved.
     */
    public int subjectColor;

    public EditSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(VERTICAL);

        // The layout must be inflated into this view before ButterKnife.bind runs, because binding
        // looks the ids up among this view's children.
        inflate(context, R.layout.edit_subject, this);
        // Binding must come before the focus listeners below, since it is what assigns the
        // EditText fields they attach to.
        ButterKnife.bind(this);

        final TextView subjectNameText = findViewById(R.id.txtSubjectName);
        final View subjectNameLineView = findViewById(R.id.lineEditSubjectName);
        subjectNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    subjectNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                    subjectNameLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                } else {
                    subjectNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                    subjectNameLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
                }
            }
        });

        final TextView roomNameText = findViewById(R.id.txtRoomName);
        final View roomNameLineView = findViewById(R.id.lineEditRoomName);
        roomNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    roomNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                    roomNameLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                } else {
                    roomNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                    roomNameLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
                }
            }
        });

        final TextView teacherNameText = findViewById(R.id.txtTeacherName);
        final View teacherNameLineView = findViewById(R.id.lineEditTeacherName);
        teacherNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    teacherNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                    teacherNameLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                } else {
                    teacherNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                    teacherNameLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
                }
            }
        });

        final TextView memoText = findViewById(R.id.txtMemo);
        final View memoLineView = findViewById(R.id.lineEditMemo);
        memoEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    memoText.setTextColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                    memoLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.classnote_accent));
                } else {
                    memoText.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
                    memoLineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
                }
            }
        });

        // Starts the form with empty fields and the default subject_19 colour instead of whatever
        // the layout XML holds.
        setSubject(null);
    }

    /**
     * Builds a fresh Subject from the current widget state. Text comes from getText().toString(),
     * so an empty field yields "" rather than null.
     */
    public Subject getSubject() {
        return new Subject(
                subjectNameEditText.getText().toString(),
                subjectColor,
                roomNameEditText.getText().toString(),
                teacherNameEditText.getText().toString(),
                memoEditText.getText().toString());
    }

    public void setEditSubjectListener(EditSubjectListener listener) {
        this.listener = listener;
    }

    /**
     * A null subject is replaced by one with null texts and the subject_19 colour. Every field
     * then goes through the same fill logic.
     */
    public void setSubject(final Subject subject) {
        Subject contextSubject;
        if (subject == null) {
            Context context = getContext();
            contextSubject =new Subject(
                    null,
                    ContextCompat.getColor(context, R.color.subject_19),
                    null,
                    null,
                    null);
        } else {
            contextSubject = subject;
        }

        // Non-empty text is set with the cursor placed at its end; for example, "Math" gives
        // selection 4. Null and empty text both clear the field to "".
        if (!TextUtils.isEmpty(contextSubject.subjectName)) {
            subjectNameEditText.setText(contextSubject.subjectName);
            subjectNameEditText.setSelection(contextSubject.subjectName.length());
        } else {
            subjectNameEditText.setText("");
        }

        subjectColor = contextSubject.subjectColor;
        // A transparent colour gets the stroked circle, so the swatch still shows an outline
        // instead of disappearing.
        if (SubjectUtils.isTransparentColor(subjectColor)) {
            colorImageView.setImageResource(R.drawable.circle_stroke);
        }
        else {
            colorImageView.setImageResource(R.drawable.circle);
        }
        // Both circle drawables must be GradientDrawable shapes for this cast to succeed. The fill
        // colour is applied to whichever shape was just chosen.
        GradientDrawable drawable = (GradientDrawable) colorImageView.getDrawable();
        drawable.setColor(subjectColor);
        colorImageView.setImageDrawable(drawable);

        if (!TextUtils.isEmpty(contextSubject.roomName)) {
            roomNameEditText.setText(contextSubject.roomName);
            roomNameEditText.setSelection(contextSubject.roomName.length());
        } else {
            roomNameEditText.setText("");
        }
        if (!TextUtils.isEmpty(contextSubject.teacherName)) {
            teacherNameEditText.setText(contextSubject.teacherName);
            teacherNameEditText.setSelection(contextSubject.teacherName.length());
        } else {
            teacherNameEditText.setText("");
        }
        if (!TextUtils.isEmpty(contextSubject.memo)) {
            memoEditText.setText(contextSubject.memo);
            memoEditText.setSelection(contextSubject.memo.length());
        } else {
            memoEditText.setText("");
        }
    }

    // Marks fields longer than 24 characters (and an empty subject name unless allowed) as incorrect.
    public boolean validateSubject(boolean allowSubjectNameEmpty) {
        // Runs all three checks even after one fails, so every bad field is marked at once. Only
        // subject, room and teacher names are checked here.
        Subject subject = getSubject();
        boolean result = true;
        int incorrectColorValue = ContextCompat.getColor(getContext(), R.color.incorrect);

        TextView subjectNameTextView = findViewById(R.id.txtSubjectName);
        View incorrectSubjectNameTextView = findViewById(R.id.txtIncorrectSubjectName);
        View lineSubjectNameEditView = findViewById(R.id.lineEditSubjectName);
        // A name over 24 characters fails; a 25-character name, for example, sets result to false.
        // An empty name fails only when allowSubjectNameEmpty is false.
        if ((subject.subjectName != null && subject.subjectName.length() > 24) ||
                (!allowSubjectNameEmpty && subject.subjectName.length() == 0)) {
            subjectNameTextView.setTextColor(incorrectColorValue);
            incorrectSubjectNameTextView.setVisibility(View.VISIBLE);
            lineSubjectNameEditView.setBackgroundColor(incorrectColorValue);
            result = false;
        } else {
            // A passing field is reset to the unfocused colours and its error text is hidden. This
            // also clears an error left by an earlier call.
            subjectNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            incorrectSubjectNameTextView.setVisibility(View.GONE);
            lineSubjectNameEditView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
        }

        TextView roomNameTextView = findViewById(R.id.txtRoomName);
        View incorrectRoomNameTextView = findViewById(R.id.txtIncorrectRoomName);
        View lineRoomNameEditView = findViewById(R.id.lineEditRoomName);
        if (subject.roomName != null && subject.roomName.length() > 24) {
            roomNameTextView.setTextColor(incorrectColorValue);
            incorrectRoomNameTextView.setVisibility(View.VISIBLE);
            lineRoomNameEditView.setBackgroundColor(incorrectColorValue);
            result = false;
        } else {
            roomNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            incorrectRoomNameTextView.setVisibility(View.GONE);
            lineRoomNameEditView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
        }

        TextView teacherNameTextView = findViewById(R.id.txtTeacherName);
        View lineTeacherNameEditView = findViewById(R.id.lineEditTeacherName);
        View incorrectTeacherNameTextView = findViewById(R.id.txtIncorrectTeacherName);
        if (subject.teacherName != null && subject.teacherName.length() > 24) {
            teacherNameTextView.setTextColor(incorrectColorValue);
            lineTeacherNameEditView.setBackgroundColor(incorrectColorValue);
            incorrectTeacherNameTextView.setVisibility(View.VISIBLE);
            result = false;
        } else {
            teacherNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
            lineTeacherNameEditView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider));
            incorrectTeacherNameTextView.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Implemented by the host screen. Copy receives a snapshot from getSubject, while paste and
     * colour carry no data and leave it to the host to update the view.
     */
    public interface EditSubjectListener {
        void onCopyButtonClick(Subject subject);
        void onPasteButtonClick();
        void onSubjectColorButtonClick();
    }
}
