// Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads, not served here):
// a plain request with nothing in it.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
