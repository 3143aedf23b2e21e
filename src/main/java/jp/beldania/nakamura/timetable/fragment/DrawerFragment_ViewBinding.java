/*
 * Assigns the app_version TextView from the inflated drawer view to DrawerFragment.appVersionView,
 * and sets it back to null on unbind. Binding fails if that view is absent or is not a TextView.
 * Calling unbind twice throws IllegalStateException.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.beldania.nakamura.timetable.R;

public class DrawerFragment_ViewBinding implements Unbinder {
    public DrawerFragment target;

    public DrawerFragment_ViewBinding(DrawerFragment target, View source) {
        this.target = target;

        target.appVersionView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersionView'", TextView.class);
    }

    @Override
    public void unbind() {
        DrawerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appVersionView = null;
    }
}
