package jp.beldania.nakamura.timetable;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

/**
 * Dialog for reordering subjects. OK saves the adapter's order, while Cancel closes without
 * saving.
 */
public class DialogSubjectListSort extends Dialog {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private AdapterSubjectListSort mAdapter;

    public DialogSubjectListSort (Context ctx) {
        super(ctx, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subject_list_sort);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AdapterSubjectListSort(getContext());
        mRecyclerView.setAdapter(mAdapter);

        SubjectList subjectList = new SubjectList(ctx);
        // With no subjects, only the notice and OK remain visible.
        if (subjectList.size() == 0) {
            findViewById(R.id.layoutNoItem).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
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
                mAdapter.getSubjectList().save();
                dismiss();
            }
        });
    }
}
