/*
 * Inflates the navigation drawer view, sizes the header image from the screen width and device
 * density when the layout has one, and shows the app version name at the bottom.
 */
package jp.beldania.nakamura.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationDrawerFragment extends Fragment {

	public NavigationDrawerFragment() {
	}

	private View viewRoot;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// Layouts without a header image skip the sizing step.
		if(viewRoot.findViewById(R.id.imgHeader) != null){
			ImageView imgHeader = (ImageView)viewRoot.findViewById(R.id.imgHeader);
			// 画面幅を取得
			WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			Point size = new Point();
			disp.getSize(size);
			
			float density = getResources().getDisplayMetrics().density;
			
			// ImageView要素サイズ設定
			ViewGroup.LayoutParams params = imgHeader.getLayoutParams();
			// Screen width minus 56 dp, e.g. a 720 px wide screen at density 2.0 gives 720 − 112 =
			// 608 px.
			params.width = (int)(size.x - 56 * density);
			// The header height differs by API level: 173 dp from Lollipop on, 148 dp before it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				params.height = (int)(173 * density);
			} else {
				params.height = (int)(148 * density);
			}
			imgHeader.setLayoutParams(params);
		}
		// Version name
		String strVersionName = "version " + ApplicationTimetable.getVersionName(getActivity().getApplicationContext());
		((TextView)viewRoot.findViewById(R.id.txtAppVersion)).setText(strVersionName);
		return viewRoot;
	}
	
}
