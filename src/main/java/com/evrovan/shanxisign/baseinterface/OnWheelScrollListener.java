package com.evrovan.shanxisign.baseinterface;

import com.evrovan.shanxisign.view.WheelView;

/**
 * Receives notice of the start and end of each wheel scroll, so callers can defer work until the
 * wheel stops.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
