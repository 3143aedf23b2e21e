/*
 * A list row that inflates its own layout, binds its four child views with ButterKnife, and shows
 * a period number inside a colored circle next to the subject and room names. The circle starts
 * with one primary color for every state. setSubjectColor later replaces it with a pressed and
 * unpressed pair taken from the subject color. The room text collapses when empty.
 */
package jp.beldania.nakamura.timetable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.beldania.nakamura.timetable.data.Subject;

public final class MainListItemView extends FrameLayout {
  @BindView(R.id.circled_image) public CircledImageView circledView;
  @BindView(R.id.period) public TextView periodView;
  @BindView(R.id.name) public TextView nameView;
  @BindView(R.id.room_name) public TextView roomNameView;

  public MainListItemView(Context context) {
    super(context, null, 0);

    // Inflation must come before ButterKnife.bind, which looks the child views up inside this
    // frame.
    LayoutInflater.from(context).inflate(R.layout.list_item_main, this);
    ButterKnife.bind(this);

    // An empty state set matches every state, so this one color applies whether or not the circle
    // is pressed.
    ColorStateList colorStateList = new ColorStateList(
        new int[][] {new int[] {}},
        new int[] {ContextCompat.getColor(getContext(), R.color.classnote_primary)});
    circledView.setCircleColorStateList(colorStateList);
  }

  public void setSubjectColor(int color) {
    final int normalCircleColor;
    final int pressedCircleColor;
    // A transparent subject color gets a light highlight circle and secondary-colored period text
    // instead of white.
    if (Subject.isTransparentColor(color)) {
      normalCircleColor = ContextCompat.getColor(getContext(), R.color.highlight_light);
      pressedCircleColor = color;
      periodView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_text));
    } else {
      // The unpressed circle is the subject color scaled to 80% per channel, e.g. rgb(200,100,50)
      // becomes rgb(160,80,40); pressing shows the full color.
      normalCircleColor = Color.rgb(
          (int) (Color.red(color) * 0.8),
          (int) (Color.green(color) * 0.8),
          (int) (Color.blue(color) * 0.8));
      pressedCircleColor = color;
      periodView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }
    // The pressed set comes first because a ColorStateList uses the first state set that matches.
    ColorStateList colorStateList = new ColorStateList(
        new int[][] { { android.R.attr.state_pressed }, {-android.R.attr.state_pressed } },
        new int[] { pressedCircleColor, normalCircleColor });
    circledView.setCircleColorStateList(colorStateList);
  }

  public void setPeriod(int period) {
    periodView.setText(String.valueOf(period));
  }

  public void setSubjectName(CharSequence subjectName) {
    nameView.setText(subjectName);
  }

  public void setRoomName(CharSequence roomName) {
    // Null and empty both remove the room line from the layout, rather than leaving a blank line.
    if (roomName == null || roomName.length() == 0) {
      roomNameView.setVisibility(View.GONE);
    } else {
      roomNameView.setVisibility(View.VISIBLE);
      roomNameView.setText(roomName);
    }
  }
}
