/*
 * Stand-in for the ad service's InterstitialAd (com.google.ads): not the real SDK. It fetches and
 * draws no ad: a load is reported as received on the main thread, and show() presents and closes
 * the ad at once, so the game goes on as after a real ad.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String publisherId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void show() {
		listener.onPresentScreen(this);
		listener.onDismissScreen(this);
	}
}
