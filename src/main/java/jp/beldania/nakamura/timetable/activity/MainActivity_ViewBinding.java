/*
 * Binds MainActivity's views after its layout is inflated and clears them again on teardown. The
 * constructor looks up the toolbar, tabs, floating action button and ad views under source, and
 * leaves drawerLayout null when that id is absent from the layout. It also attaches a debounced
 * click handler to the button that picks an editor from target.contentMode. unbind reverses all of
 * this and may run only once per binding.
 */
package jp.beldania.nakamura.timetable.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import jp.beldania.nakamura.timetable.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  /**
   * Keeps the button after the target's field is cleared, so unbind can still detach its click
   * listener.
   */
  public View view7f0900b4;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'floatingActionButton' and method 'onFloatingActionButtonClick'");
    target.floatingActionButton = Utils.castView(view, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    view7f0900b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Open the editor that matches the content currently shown
        int contentMode = target.contentMode;
        // Any contentMode other than 1 or 2 makes the click do nothing.
        if (contentMode == 1) {
          target.startActivity(new Intent(target, EditAssignmentActivity.class));
        } else if (contentMode == 2) {
          target.startActivity(new Intent(target, EditSubjectActivity.class));
        }
      }
    });
    target.adViewContainer = Utils.findRequiredView(source, R.id.ad_view_container, "field 'adViewContainer'");
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.drawerLayout = null;
    target.floatingActionButton = null;
    target.adViewContainer = null;
    target.adView = null;

    // Removing the listener drops the anonymous listener's captured reference to target.
    view7f0900b4.setOnClickListener(null);
    view7f0900b4 = null;
  }
}
