package jp.beldania.nakamura.timetable.model.utils;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.model.immutable.Subject;

/**
 * Converters between the immutable Subject model and the data-package Subject class, plus color
 * helpers for subjects.
 */
public class SubjectUtils {
	/**
	 * Create an instance of Subject representing that no subjects are registered.
	 *
	 * @param context the context.
	 */
	public static Subject createEmptySubject(Context context) {
		// Only the color is set; name, room, teacher and memo stay null, so callers must handle
		// null text fields.
		return new Subject(null, getDefaultSubjectColor(context), null, null, null);
	}

	/**
	 * Get the color used in Subject as a default color.
	 *
	 * @return the default Subject color.
	 */
	public static int getDefaultSubjectColor(Context context) {
		return ContextCompat.getColor(context, R.color.subject_19);
	}

	/**
	 * Determine whether the color is a transparent color or not.
	 *
	 * @param color in the question.
	 * @return <b>true</b> if the color is transparent, or <b>false</b> if the color is not transparent.
	 */
	public static boolean isTransparentColor(int color) {
		float[] hsv = new float[3];

		Color.colorToHSV(color, hsv);
		// Colors with saturation under 0.1 and value over 0.9 count as transparent, which means
		// near-white; alpha is not consulted. Example: 0xFFFFFFFF gives s=0 and v=1, so true; pure
		// red gives s=1, so false.
		return hsv[1] * 100 < 10 && hsv[2] * 100 > 90;
	}

	public static Subject createSubjectFromDeprecatedSubject(jp.beldania.nakamura.timetable.data.Subject deprecatedSubject) {
		return new Subject(deprecatedSubject.subjectName,
				deprecatedSubject.subjectColor,
				deprecatedSubject.roomName,
				deprecatedSubject.teacherName,
				deprecatedSubject.memo);
	}

	public static jp.beldania.nakamura.timetable.data.Subject convertToDeprecatedSubject(long subjectId, Subject subject) {
		// The subject ID exists only on the data-package class, so it is passed in separately.
		jp.beldania.nakamura.timetable.data.Subject deprecatedSubject = new jp.beldania.nakamura.timetable.data.Subject();

		deprecatedSubject.subjectId = subjectId;
		deprecatedSubject.subjectName = subject.subjectName;
		deprecatedSubject.subjectColor = subject.subjectColor;
		deprecatedSubject.roomName = subject.roomName;
		deprecatedSubject.teacherName = subject.teacherName;
		deprecatedSubject.memo = subject.memo;
		return deprecatedSubject;
	}
}
