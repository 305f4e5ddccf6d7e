/*
 * Stand-in for the analytics service's session (com.localytics.android): not the real SDK. It
 * sends nothing; tagged events go to the log.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

public class LocalyticsSession {
	public LocalyticsSession(Context context) {
	}

	public void open() {
	}

	public void upload() {
	}

	public void close() {
	}

	public void tagEvent(String event) {
		Log.i("LocalyticsSession", event);
	}
}
