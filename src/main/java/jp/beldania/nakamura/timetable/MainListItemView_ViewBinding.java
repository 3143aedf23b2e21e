/*
 * Assigns MainListItemView's circle, period, name and room views from the source view, and throws
 * if any required id is missing or has another type. unbind nulls those fields and the target;
 * calling it twice throws IllegalStateException.
 */
package jp.beldania.nakamura.timetable;

import android.support.wearable.view.CircledImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class MainListItemView_ViewBinding implements Unbinder {
  public MainListItemView target;

  public MainListItemView_ViewBinding(MainListItemView target, View source) {
    this.target = target;

    target.circledView = Utils.findRequiredViewAsType(source, R.id.circled_image, "field 'circledView'", CircledImageView.class);
    target.periodView = Utils.findRequiredViewAsType(source, R.id.period, "field 'periodView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.roomNameView = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the fields be cleared after this.target is nulled, which
    // marks the binding as already used.
    MainListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circledView = null;
    target.periodView = null;
    target.nameView = null;
    target.roomNameView = null;
  }
}
