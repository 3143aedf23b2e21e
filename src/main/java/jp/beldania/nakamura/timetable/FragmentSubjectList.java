/*
 * Lists subjects in a RecyclerView with a trailing "FOOTER" entry and shows an empty layout when
 * there are no subjects. The menu either opens a sort dialog, whose dismissal rebuilds the list,
 * or asks for confirmation before deleteAllSubjects. That method empties and saves the subject
 * list, clears every timetable cell that holds a subject together with the consecutive cells
 * linked to it, detaches every assignment from its subject, and then rebuilds the view.
 */
package jp.beldania.nakamura.timetable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubjectList extends Fragment {
    private View viewRoot;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private AdapterSubjectList mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_subject_list, container, false);
        mRecyclerView = (RecyclerView)viewRoot.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AdapterSubjectList(getActivity());
        mAdapter.setOnRemovedAllListener(new AdapterSubjectList.OnRemovedAllListener() {
            @Override
            public void onRemovedAll() {
                // Unlike the assignments screen, the empty layout is shown here without a fade.
                viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        return viewRoot;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResume() {
        super.onResume();

        setSubjectList();
    }

    private void setSubjectList () {
        final List<Object> list = new ArrayList<>();

        final SubjectList subjectList = new SubjectList(getActivity());
        for (final Object subject : subjectList){
            list.add(subject);
        }

        // Unlike the assignments list, this list has a footer but no header.
        list.add("FOOTER");
        mAdapter.setDataList(list);
        // The footer is always added, so fewer than two items means no subject was added.
        if (mAdapter.getItemCount() < 2) {
            // 「授業が登録されていません」を表示
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
        } else {
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.itemSubjectListSort:
                final DialogSubjectListSort dialogSubjectListSort = new DialogSubjectListSort(getActivity());
                // The list is rebuilt however the sort dialog closes, so any new order shows at
                // once.
                dialogSubjectListSort.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setSubjectList();
                    }
                });
                dialogSubjectListSort.show();
                break;
            case R.id.itemSubjectListDeleteAll:
                // Nothing is deleted until the positive button is pressed; the negative button and
                // a cancel just close the dialog.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                        .setTitle(getActivity().getResources().getString(R.string.dialog_title_subject_list_delete_all))
                        .setMessage(getActivity().getResources().getString(R.string.dialog_message_subject_list_delete_all))
                        .setPositiveButton(getActivity().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAllSubjects();
                            }
                        })
                        .setNegativeButton(getActivity().getResources().getString(R.string.cancel), null)
                        .setCancelable(true);
                final AlertDialog alertDialogDeleteSubject = alertDialogBuilder.create();
                alertDialogDeleteSubject.show();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void deleteAllSubjects () {
        final SubjectList subjectList = new SubjectList(getActivity());
        // The subject list is emptied and saved before the timetables and assignments that refer
        // to it are changed.
        subjectList.clear();
        subjectList.save();

        final TimetableIDList timetableIDList = new TimetableIDList(getActivity());
        for (final int timetableID : timetableIDList) {
            final Timetable timeTable = new Timetable(getActivity(), timetableID);
            // i runs over the 7 days and j over the periods, up to LIMIT_MAX_PERIOD.
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < Timetable.LIMIT_MAX_PERIOD; j++) {
                    // A subject id of -1L marks an empty cell.
                    if (timeTable.subjectId[i][j] != -1L) {
                        timeTable.initializeAt(getActivity(), i, j);

                        // A subject spanning consecutive periods is flagged in the following
                        // cells. For example, with a subject at period 2 and periods 3 and 4
                        // flagged, this clears periods 2, 3 and 4 and stops at 5.
                        for (int l = j + 1; l < Timetable.LIMIT_MAX_PERIOD; l++) {
                            // 繋がってない場合ループを止める
                            if (timeTable.flagStraightRecord[i][l] == false) break;

                            timeTable.initializeAt(getActivity(), i, l);
                        }
                    }
                }
            }
            // Each timetable is saved after all of its cells have been processed.
            timeTable.saveData();
        }

        final AssignmentList assignmentList = new AssignmentList(getActivity());
        // Assignments are kept, but any link to a subject is reset to -1L and the whole list is
        // saved once.
        for (final Assignment assignemnt : assignmentList) {
            if (assignemnt.getSubjectId() != -1L) {
                assignemnt.setSubjectId(-1L);
            }
        }
        assignmentList.save();

        // The view is rebuilt so that the empty layout appears after the deletion.
        setSubjectList();
    }
}
