/*
 * Plays the frames of an AnimationDrawable set as the image by drawing them itself rather than
 * starting the drawable. Each onDraw paints the current frame stretched over the whole view. It
 * moves to the next frame once that frame's duration has passed, then calls invalidate so drawing
 * repeats for as long as the view is shown.
 */
package com.evrovan.shanxisign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationView extends ImageView {
	private AnimationDrawable mAnim; // 动画实例;
	private int mFrameIndex = 0; // 播放Frame;
	private long mTime = 0; // 停留Frame时间;

	public AnimationView(Context context) {
		super(context);
	}

	public AnimationView(Context context, AttributeSet set) {
		super(context, set);
	}

	public AnimationView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 获取view 大小
		Rect r = new Rect();
		r.left = 0;
		r.top = 0;
		r.right = r.left + getWidth();
		r.bottom = r.top + getHeight();
		if (mAnim == null)
			mAnim = (AnimationDrawable) getDrawable();
		if (mAnim != null) {
			Drawable db = mAnim.getCurrent();// 获得当前AnimationDrawable;
			if (db != null) {
				db.setBounds(r); // 设置绘制区域;
				db.draw(canvas); // 画出AnimationDrawable;
			}
			// 切换一帧;
			long current_time = System.currentTimeMillis();
			if (mTime == 0) // 第一帧;
				mTime = current_time;
			int duration = mAnim.getDuration(mFrameIndex); // 当前帧的停留时间;
			// Example: with mTime 1000 and a 100 ms frame, a draw at 1100 keeps the frame and one
			// at 1101 advances it; with three frames, index 2 wraps to 0.
			if (mTime + duration < current_time) // 切换下一帧;
			{
				mTime = current_time;
				mFrameIndex++;
				int count = mAnim.getNumberOfFrames();
				if (mFrameIndex >= count) // 复位;
					mFrameIndex = 0;
				mAnim.selectDrawable(mFrameIndex);
			}
			invalidate(); // 刷新view;
		}
	}
}
