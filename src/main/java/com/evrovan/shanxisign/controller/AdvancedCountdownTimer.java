package com.evrovan.shanxisign.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown that can be paused and resumed: the time left is kept while paused, and resume
 * continues from it. Callbacks run on the main thread.
 */
public abstract class AdvancedCountdownTimer {

	private static final int MSG_RUN = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	/**
	 * Time left when the countdown was last started, paused or resumed.
	 */
	private long mRemainTime;
	/**
	 * Elapsed-realtime instant at which the time left reaches zero while running.
	 */
	private long mStopTimeInFuture;
	private boolean mRunning = false;
	private boolean mPaused = false;

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mRemainTime = millisInFuture;
	}

	/**
	 * 从头开始倒计时
	 */
	public final void start() {
		// Drop any pending tick first, so a restart while running never leaves two tick chains
		// going.
		mHandler.removeMessages(MSG_RUN);
		mRemainTime = mMillisInFuture;
		mPaused = false;
		run();
	}

	/**
	 * 暂停，记下剩余时间
	 */
	public final void pause() {
		if (mRunning) {
			mHandler.removeMessages(MSG_RUN);
			// Stored so resume() continues from this point. A second pause() does nothing because
			// mRunning is already false.
			mRemainTime = mStopTimeInFuture - SystemClock.elapsedRealtime();
			mRunning = false;
			mPaused = true;
		}
	}

	/**
	 * 从暂停时的剩余时间继续，没有暂停时不做任何事
	 */
	public final void resume() {
		if (mPaused) {
			mPaused = false;
			run();
		}
	}

	private void run() {
		// Zero or negative time left finishes at once without any onTick. This also keeps a zero
		// total away from the percent division.
		if (mRemainTime <= 0) {
			mRunning = false;
			onFinish();
			return;
		}
		mRunning = true;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mRemainTime;
		// The first tick is sent at once, not after one interval.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_RUN));
	}

	/**
	 * 每个间隔回调一次
	 * 
	 * @param millisUntilFinished 剩余毫秒数
	 * @param percent 已经过去的时间占总时间的百分比（0-100）
	 */
	public abstract void onTick(long millisUntilFinished, int percent);

	/**
	 * 倒计时结束
	 */
	public abstract void onFinish();

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Ignores a tick that arrives while the timer is not running.
			if (!mRunning) {
				return;
			}
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				mRunning = false;
				mRemainTime = 0;
				onFinish();
			} else {
				// Example: a total of 10000 ms with 2500 left gives 7500 * 100 / 10000 = 75.
				int percent = (int) ((mMillisInFuture - millisLeft) * 100 / mMillisInFuture);
				onTick(millisLeft, percent);
				// Example: 300 ms left with a 1000 ms interval waits only 300 ms, so onFinish is
				// not late.
				sendMessageDelayed(obtainMessage(MSG_RUN),
						Math.min(millisLeft, mCountdownInterval));
			}
		}
	};
}
