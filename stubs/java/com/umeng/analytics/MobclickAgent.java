// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): an outside
// analytics service that is not rebuilt here. Only the static calls the screens make, doing nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * The Umeng SDK tracks errors and sessions for upload; these calls record nothing.
	 */
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
