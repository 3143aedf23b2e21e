/*
 * Holds one subject. It defaults to no id (-1), empty text and the light grey rgb(250, 250, 250).
 */
package jp.beldania.nakamura.timetable.data;

import android.graphics.Color;

@Deprecated
public class Subject {

    public long subjectId = -1;
    public String subjectName = "";
    public int subjectColor = Color.rgb(250, 250, 250);
    public String roomName = "";
    public String teacherName = "";
    public String memo = "";

    @Deprecated
    public static boolean isTransparentColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[1] * 100 < 10 && hsv[2] * 100 > 90;
    }

}
