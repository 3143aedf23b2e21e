/*
 * Shows the stored assignments in a RecyclerView, filtered by the mode passed in the fragment
 * arguments. The lifecycle sets up each piece in turn: onCreate reads the mode, onCreateView
 * builds the list and adapter, onResume reloads the data and subscribes to the shared bus, and
 * onPause unsubscribes. refreshAssignmentList reads every assignment from storage again on each
 * call and hands the result to the adapter.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.adapter.AssignmentsAdapter;
import jp.beldania.nakamura.timetable.data.Assignment;
import jp.beldania.nakamura.timetable.data.AssignmentList;
import jp.beldania.nakamura.timetable.data.SubjectList;
import jp.beldania.nakamura.timetable.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.BooleanSubscription;

public class AssignmentsFragment extends Fragment {

    public AssignmentsAdapter adapter;
    public RecyclerView recyclerView;
    public View viewRoot;

    public int mode;

    /**
     * Starts as a BooleanSubscription so that onPause can call unsubscribe even before any
     * onResume has replaced it.
     */
    public Subscription changeAssignmentStatusEventSubscription = new BooleanSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; if the "mode" key is missing, mode defaults to 0.
        mode = getArguments().getInt("mode", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_assignments, container, false);

        recyclerView = viewRoot.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AssignmentsAdapter(getActivity());
        // When the adapter reports that it has removed every row, the list is rebuilt, which also
        // shows the empty-state layout.
        adapter.onRemovedAllListener = this::refreshAssignmentList;
        recyclerView.setAdapter(adapter);

        return viewRoot;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops bus-driven refreshes while the fragment is paused; onResume creates a new
        // subscription each time.
        changeAssignmentStatusEventSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A PublishSubject does not replay events, so anything posted while the fragment was
        // paused is missed; reloading here covers those changes.
        refreshAssignmentList();

        // Any object posted to the bus triggers a refresh, not just ChangeAssignmentStatusEvent.
        // The refresh runs on the main thread because it touches views.
        changeAssignmentStatusEventSubscription = BusProvider.INSTANCE.bus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> refreshAssignmentList());
    }

    public final void refreshAssignmentList() {
        ArrayList<Assignment> assignmentList = new ArrayList<>();

        for (Assignment assignment : new AssignmentList(getContext())) {
            // Mode 0 keeps assignments whose calGoal is null, and mode 1 keeps those where it is
            // set; any other mode value yields an empty list.
            if ((mode == 0 && assignment.calGoal == null)
                    || (mode == 1 && assignment.calGoal != null)) {
                assignmentList.add(assignment);
            }
        }

        adapter.assignments = assignmentList;
        adapter.subjectList = new SubjectList(adapter.context);
        adapter.notifyDataSetChanged();
        // If the filtered list is empty, the "no item" layout is shown instead of the list.
        if (adapter.getItemCount() == 0) {
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
        } else {
            viewRoot.findViewById(R.id.layoutNoItem).setVisibility(View.GONE);
        }
    }
}
