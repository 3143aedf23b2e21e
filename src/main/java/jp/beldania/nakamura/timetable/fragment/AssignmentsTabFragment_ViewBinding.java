/*
 * Binds the view with id view_pager to AssignmentsTabFragment.viewPager, and clears that field
 * again in unbind. findRequiredViewAsType throws if the view is missing or has the wrong type. A
 * second unbind throws IllegalStateException, because target is set to null on the first call.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.beldania.nakamura.timetable.R;

public class AssignmentsTabFragment_ViewBinding implements Unbinder {
    public AssignmentsTabFragment target;

    public AssignmentsTabFragment_ViewBinding(AssignmentsTabFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        AssignmentsTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
