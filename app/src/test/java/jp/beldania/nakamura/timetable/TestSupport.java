/*
 * Shared helpers for the Robolectric tests. One clears JobIntentService's static enqueuer map
 * between tests. Two read a TextView's text and a colour swatch's fill from an inflated view.
 * saveSubject builds a Subject and stores it through SubjectList.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import jp.beldania.nakamura.timetable.data.Subject;
import jp.beldania.nakamura.timetable.data.SubjectList;

/** What the phone app's tests share. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * JobIntentService keeps one enqueuer per service, holding the JobScheduler of the first test
     * that enqueued, in a static map that lives on between tests; each test has its own application.
     */
    static void resetJobEnqueuers() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if no view under root has the id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fill colour of the subject colour shape under root. */
    static int colorOf(View root) {
        // getColor() returns the shape's ColorStateList, and the default colour is its plain fill.
        // A shape given a gradient instead of a solid colour returns null here and throws.
        return ((GradientDrawable) root.findViewById(R.id.viewSubjectColor).getBackground()).getColor().getDefaultColor();
    }

    /** Adds a subject to the stored subject list. */
    static Subject saveSubject(Context context, long id, String name, String room, int color) {
        // Teacher and memo are filled with empty strings.
        return saveSubject(context, id, name, room, "", "", color);
    }

    /** Adds a subject, with its teacher and memo, to the stored subject list. */
    static Subject saveSubject(Context context, long id, String name, String room, String teacher, String memo, int color) {
        SubjectList subjects = new SubjectList(context);
        // Only the fields set below are filled. Every other Subject field keeps its constructor
        // default.
        Subject subject = new Subject();
        subject.subjectId = id;
        subject.subjectName = name;
        subject.roomName = room;
        subject.teacherName = teacher;
        subject.memo = memo;
        subject.subjectColor = color;
        subjects.add(subject);
        subjects.save();
        return subject;
    }
}
