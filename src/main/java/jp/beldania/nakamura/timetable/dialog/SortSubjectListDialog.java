/*
 * Builds the whole dialog in its constructor. A vertical RecyclerView shows a
 * SortSubjectListAdapter, which keeps its own list of subjects; that list is what OK saves. A
 * second SubjectList is opened only to decide between the list and the empty notice. Both buttons
 * end in dismiss().
 */
package jp.beldania.nakamura.timetable.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.beldania.nakamura.timetable.R;
import jp.beldania.nakamura.timetable.adapter.SortSubjectListAdapter;
import jp.beldania.nakamura.timetable.data.SubjectList;

/**
 * Dialog for reordering subjects. OK saves the adapter's order, while Cancel closes without
 * saving.
 */
public class SortSubjectListDialog extends Dialog {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SortSubjectListAdapter mAdapter;

    public SortSubjectListDialog (Context ctx) {
        // Uses the app's dialog theme without a title bar.
        super(ctx, R.style.Theme_Classnote_Dialog);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subject_list_sort);
        // findViewById finds the list only because setContentView has just inflated the layout.
        mRecyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Built from the context alone; the order shown and later saved lives in its mDataList.
        mAdapter = new SortSubjectListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        SubjectList subjectList = new SubjectList(ctx);
        // With no subjects, only the notice and OK remain visible.
        if (subjectList.size() == 0) {
            findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // Hides the divider together with Cancel, so OK stands alone under the notice; both
            // buttons still get their listeners below.
            findViewById(R.id.lineButton).setVisibility(View.GONE);
            findViewById(R.id.btnCancel).setVisibility(View.GONE);
        }

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the adapter's own list, not subjectList above, which is only used for the
                // empty check.
                mAdapter.mDataList.save();
                // Called after save() returns, so the dialog closes only once the new order has
                // been handed to the list's save.
                dismiss();
            }
        });
    }
}
