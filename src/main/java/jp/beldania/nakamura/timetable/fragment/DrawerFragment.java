/*
 * Inflates the navigation drawer layout, binds its version TextView through ButterKnife and writes
 * a fixed version label into it.
 */
package jp.beldania.nakamura.timetable.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.beldania.nakamura.timetable.R;

public class DrawerFragment extends Fragment {

    @BindView(R.id.app_version) public TextView appVersionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The binding must run first; appVersionView stays null until ButterKnife.bind assigns it.
        ButterKnife.bind(this, viewRoot);

        appVersionView.setText("version 2.11.2");

        return viewRoot;
    }

}
