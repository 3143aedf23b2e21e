/*
 * Lists the saved subjects, followed by a trailing footer entry, and handles two menu actions:
 * delete all and sort. A confirmed delete clears the subject list, empties every timetable slot
 * that holds a subject and unlinks every assignment from its subject. It then reloads the list,
 * queues a Wear sync and sends a broadcast to the widget. onResume requires the host to be
 * MainActivity; it hides that activity's tab strip and reloads the list.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.Widget;
import jp.beldania.nakamura.timetable.activity.MainActivity;
import jp.beldania.nakamura.timetable.adapter.SubjectListAdapter;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.data.Timetable;
import jp.beldania.nakamura.timetable.data.TimetableIDList;
import jp.beldania.nakamura.timetable.dialog.SortSubjectListDialog;
import jp.beldania.nakamura.timetable.service.WearDataSyncingService;

public class SubjectListFragment extends Fragment {

    public View viewRoot;

    public RecyclerView mRecyclerView;

    public SubjectListAdapter mAdapter;

    public LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_subject_list, container, false);

        mRecyclerView = viewRoot.findViewById(R.id.recyclerView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new SubjectListAdapter(getActivity());
        // Unlike AssignmentsFragment, this listener only reveals the empty-state layout and does
        // not reload the data.
        mAdapter.onRemovedAllListener = () -> viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);

        mRecyclerView.setAdapter(mAdapter);

        return viewRoot;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete case breaks out of the switch and so returns false; only the sort case
        // returns true.
        switch (item.getItemId()) {
        case R.id.action_delete_all_subjects:
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Classnote_Dialog);
            builder.setTitle(getActivity().getResources().getString(R.string.dialog_title_subject_list_delete_all));
            builder.setMessage(getActivity().getResources().getString(R.string.dialog_message_subject_list_delete_all));
            // All deletion work runs only after the positive button is pressed.
            builder.setPositiveButton(getActivity().getResources().getString(R.string.delete), (dialog, which) -> {
                SubjectList subjectList = new SubjectList(getActivity());
                subjectList.clear();
                subjectList.save();

                // Remove timetable data
                TimetableIDList timetableIDList = new TimetableIDList(getActivity());
                for (int id : timetableIDList) {
                    Timetable timetable = new Timetable(getActivity(), id);
                    // Each timetable is scanned as a 7 by 12 grid, with i from 0 to 6 and j from 0
                    // to 11; a subjectId of -1 marks an empty slot.
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 12; j++) {
                            if (timetable.subjectId[i][j] != -1) {
                                timetable.initializeAt(i, j);
                                // Following slots flagged in flagStraightRecord are cleared with
                                // the occupied one. For example, if slot [i][2] holds a subject
                                // and flags [i][3] and [i][4] are true but [i][5] is false, slots
                                // 2, 3 and 4 are cleared. The scan stops at index 11.
                                for (int k = j + 1; k < 12 && timetable.flagStraightRecord[i][k]; k++) {
                                    timetable.initializeAt(i, k);
                                }
                            }
                        }
                    }
                    // Each timetable is saved once, after its whole grid has been processed.
                    timetable.saveData();
                }

                // Remove subject ID from assignments
                AssignmentList assignmentList = new AssignmentList(getActivity());
                for (Assignment assignment : assignmentList) {
                    // -1 means the assignment has no subject; the check only skips assignments
                    // that are already unlinked.
                    if (assignment.subjectId != -1) {
                        assignment.subjectId = -1;
                    }
                }
                assignmentList.save();

                setSubjectList();

                // Send the data to Android Wear
                WearDataSyncingService.enqueueWork(getContext());
                // Widget
                getActivity().sendBroadcast(new Intent(getContext(), Widget.class));
            });
            // Cancelling, or dismissing the dialog since it is cancelable, leaves all data
            // unchanged.
            builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), null);
            builder.setCancelable(true);
            builder.create().show();
            break;
        case R.id.action_sort_subjects:
            SortSubjectListDialog dialog = new SortSubjectListDialog(getActivity());
            // The list is reloaded whenever the sort dialog closes, whether or not the order
            // changed.
            dialog.setOnDismissListener(dialogInterface -> setSubjectList());
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        HorizontalScrollView tabLayout = ((MainActivity) getActivity()).tabLayout;
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        setSubjectList();
    }

    public final void setSubjectList() {
        ArrayList<Object> subjectList = new ArrayList<>();
        // Subjects are copied into an Object list so that a String footer marker can be stored
        // next to them.
        for (Object subject : new SubjectList(getActivity())) {
            subjectList.add(subject);
        }
        // The footer is always appended, so the list handed to the adapter is never empty.
        subjectList.add("FOOTER");

        mAdapter.mDataList = subjectList;
        mAdapter.notifyDataSetChanged();
        // Because the footer is always present, a count below 2 means there are no subjects. For
        // example, 0 subjects gives 1 row and shows the placeholder; 1 subject gives 2 rows and
        // hides it.
        if (mAdapter.getItemCount() < 2) {
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
        } else {
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.GONE);
        }
    }
}
