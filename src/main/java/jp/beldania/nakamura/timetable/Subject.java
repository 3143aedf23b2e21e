/*
 * A subject's name, color, room, teacher and memo, plus a test that treats near-white colors as
 * transparent.
 */
package jp.beldania.nakamura.timetable;

import android.graphics.Color;

//---Class Subject->Store subjects and management---
public class Subject {
    public long subjectId = -1;
    public String subjectName = "";
    public int subjectColor = Color.rgb(250, 250, 250);
    public String roomName = "";
    public String teacherName = "";
    public String memo = "";

    //実際には透明ではないが、その色に近いか、透明と設定された色を調べる。
    //入力は0x??RRGGBB
    public static boolean isTransparentColor(int c) {
        float hsv[] = new float[3];
        Color.colorToHSV(c, hsv);
        // The test needs saturation below 10% and value above 90%. The default rgb(250,250,250)
        // has saturation 0 and value about 98%, so it counts as transparent.
        return hsv[1]*100 < 10.0F
                && hsv[2]*100 > 90.0F;
    }
}
