// Ad stand-in: the ad SDK is not served by any registry and is not rebuilt. It loads and serves
// no ad.
package com.inmobi.androidsdk;

import android.app.Activity;

public class IMAdInterstitial {

	public IMAdInterstitial(Activity activity, String appId) {
	}

	public void loadNewAd(IMAdRequest request) {
	}
}
