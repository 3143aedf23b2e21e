/*
 * Lists assignments in a RecyclerView and shows a "no assignments" layout when there are none.
 * Each onResume rebuilds the list from AssignmentList, placing the assignments between "HEADER"
 * and "FOOTER" entries and skipping those with a goal when the only-unfinished setting is on. The
 * menu item toggles that setting, saves it, rebuilds the list, and fades the empty layout in or
 * out when its visibility changes.
 */
package jp.beldania.nakamura.timetable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentAssignments extends Fragment {
    private View viewRoot;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private AdapterAssignments mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_assignments, container, false);
        mRecyclerView = (RecyclerView)viewRoot.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AdapterAssignments(getActivity());
        // The adapter calls this when the last assignment is removed from the list, so the empty
        // layout appears with a fade.
        mAdapter.setOnRemovedAllListener(new AdapterAssignments.OnRemovedAllListener() {
            @Override
            public void onRemovedAll() {
                // 課題が0になったら「課題はありません」を表示させる
                viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
                viewRoot.findViewById(R.id.layoutNoItem)
                        .startAnimation(animation);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return viewRoot;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResume() {
        super.onResume();

        // The list is rebuilt on every resume, so changes made on other screens appear when the
        // user returns.
        setAssignmentList();
    }

    private void setAssignmentList () {
        final SettingData settingData = new SettingData();
        settingData.loadData(getActivity());

        // Entry order is "HEADER", then assignments in AssignmentList order, then "FOOTER".
        List<Object> list = new ArrayList<>();
        list.add("HEADER");

        AssignmentList assignmentList = new AssignmentList(getActivity());
        for (Assignment assignemnt : assignmentList) {
            // An assignment with a non-null goal counts as finished and is left out while the
            // filter is on.
            if (settingData.showOnlyUnfinishedAssignments && assignemnt.getGoal() != null) continue;
            list.add(assignemnt);
        }

        list.add("FOOTER");
        mAdapter.setDataList(list);
        // getAssignmentCount is used here because the header and footer entries are always in the
        // list.
        if (mAdapter.getAssignmentCount() == 0) {
            // 課題が0の場合は「課題はありません」を表示
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
        } else {
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.checkAssignmentsShowOnlyUnfinished) {
            // The menu does not toggle the check mark itself, so the state is flipped here before
            // it is read.
            item.setChecked(! item.isChecked());
            // The current settings are loaded first so that only this one flag changes when they
            // are saved.
            SettingData settingData = new SettingData(getActivity().getApplicationContext());
            if (item.isChecked()) {
                settingData.showOnlyUnfinishedAssignments = true;
            } else {
                settingData.showOnlyUnfinishedAssignments = false;
            }
            settingData.saveData(getActivity().getApplicationContext());

            // 更新前のデータ（どのlayoutNoItemが{GONE | VISIBLE}になっていたか）
            int visibilityLayoutNoItem = viewRoot.findViewById(R.id.layoutNoItem).getVisibility();

            setAssignmentList();

            // layoutNoItemの表示が{GONE ⇆ VISIBLE}のいずれかになったらフェードアニメーション
            if (visibilityLayoutNoItem != viewRoot.findViewById(R.id.layoutNoItem).getVisibility()) {
                int animationID = R.anim.abc_fade_in;
                if (viewRoot.findViewById(R.id.layoutNoItem).getVisibility() != View.VISIBLE) {
                    animationID = R.anim.abc_fade_out;
                }
                Animation animation = AnimationUtils.loadAnimation(getActivity(), animationID);
                viewRoot.findViewById(R.id.layoutNoItem)
                        .startAnimation(animation);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
