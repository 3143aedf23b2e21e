// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads banner view, not served here):
// a plain view for the layout's ad_view; it fetches and shows nothing of its own.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
