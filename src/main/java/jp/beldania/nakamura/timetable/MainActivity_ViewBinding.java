/*
 * Binds MainActivity's header container, header text, list, progress spinner and no-lessons text
 * to views found under the given source view. The constructor fails at once if any required id is
 * missing or has another type. unbind clears the same fields and the stored target, so it can run
 * only once; a second call throws IllegalStateException.
 */
package jp.beldania.nakamura.timetable;

import android.support.wearable.view.ProgressSpinner;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, so a layout change that drops one of
    // these views fails here instead of at first use.
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'headerContainer'", FrameLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", WearableListView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressSpinner.class);
    target.noLessonsView = Utils.findRequiredViewAsType(source, R.id.no_lessons, "field 'noLessonsView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContainer = null;
    target.headerView = null;
    target.listView = null;
    target.progress = null;
    target.noLessonsView = null;
  }
}
