/*
 * Hosts a ViewPager of two AssignmentsFragment pages and ties the activity's TabLayout to it on
 * every resume. Each page gets its position as the "mode" argument, and getPageTitle labels the
 * pages. The pager comes from ButterKnife in onCreateView and is unbound in onDestroyView, so it
 * is valid only between those two calls.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.activity.MainActivity;

/**
 * The assignments screen: two pages of AssignmentsFragment, mode 0 (unfinished) and 1 (finished),
 * under the main screen's tab strip.
 */
public class AssignmentsTabFragment extends Fragment {

    @BindView(R.id.view_pager) public ViewPager viewPager;
    /**
     * Kept from bind() so onDestroyView can release the bound views.
     */
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_assignments_tab, container, false);
        unbinder = ButterKnife.bind(this, viewRoot);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter calls this only when it has no fragment for the position yet. The
                // mode travels in the arguments so a recreated page still knows it.
                Bundle args = new Bundle();
                args.putInt("mode", position);
                AssignmentsFragment fragment = new AssignmentsFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // Must agree with getPageTitle, where position 0 gives the unfinished title and
                // any other position gives the finished one.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.assignments_tab_unfinished : R.string.assignments_tab_finished);
            }
        });

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The other screens hide the tab strip; this one shows it over its own pages.
        TabLayout tabLayout = ((MainActivity) getActivity()).tabLayout;
        // The cast needs MainActivity as host; when tabLayout is null, the tabs are simply not set
        // up.
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            // Takes tabs and titles from the adapter's getPageTitle. This is redone on each resume
            // so the shared tab strip is tied to this pager again.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, viewPager must not be used until onCreateView binds it again.
        unbinder.unbind();
    }
}
