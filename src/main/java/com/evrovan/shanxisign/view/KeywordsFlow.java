package com.evrovan.shanxisign.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Shows up to MAX keywords as TextViews scattered over the view, one per row at a random
 * horizontal place, size and colour, flying in with an animation. Feed the words with
 * feedKeyword, then call go2Show; a click on a word goes to the listener set with
 * setOnItemClickListener, with the clicked TextView as the view.
 */
public class KeywordsFlow extends FrameLayout {
	/** 一屏最多显示的关键词数 */
	public static final int MAX = 10;
	/** 新关键词从中心向外飞出 */
	public static final int ANIMATION_IN = 1;
	/** 新关键词从外向中心飞入 */
	public static final int ANIMATION_OUT = 2;

	private static final int[] COLORS = { 0xFF1E88E5, 0xFFE53935, 0xFF43A047,
			0xFFFB8C00, 0xFF8E24AA, 0xFF00897B, 0xFF6D4C41, 0xFFD81B60 };

	private List<String> vecKeywords = new ArrayList<String>();
	private long animDuration = 800;
	private View.OnClickListener itemClickListener;
	private Random random = new Random();
	/** 尚未布局时要求的显示，等有了尺寸再显示 */
	private int pendingAnimType = 0;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		animDuration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * 加入一个待显示的关键词，已满MAX个时不加入并返回false
	 */
	public boolean feedKeyword(String keyword) {
		if (vecKeywords.size() < MAX) {
			return vecKeywords.add(keyword);
		}
		return false;
	}

	/**
	 * 清空待显示的关键词
	 */
	public void rubKeywords() {
		vecKeywords.clear();
	}

	/**
	 * 用已加入的关键词替换当前显示的关键词
	 * 
	 * @param animType ANIMATION_IN 或 ANIMATION_OUT
	 */
	public boolean go2Show(int animType) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingAnimType = animType;
			return false;
		}
		pendingAnimType = 0;
		removeAllViews();
		int width = getWidth();
		int height = getHeight();
		int count = vecKeywords.size();
		if (count == 0) {
			return false;
		}
		int rowHeight = height / count;
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			rows.add(i);
		}
		Collections.shuffle(rows, random);

		for (int i = 0; i < count; i++) {
			TextView txt = new TextView(getContext());
			txt.setText(vecKeywords.get(i));
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(9));
			txt.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			txt.setShadowLayer(1, 1, 1, Color.LTGRAY);
			txt.setGravity(Gravity.CENTER);
			txt.setSingleLine(true);
			txt.setClickable(true);
			txt.setOnClickListener(itemClickListener);

			int textWidth = (int) txt.getPaint().measureText(vecKeywords.get(i))
					+ txt.getPaddingLeft() + txt.getPaddingRight();
			int left = textWidth < width ? random.nextInt(width - textWidth + 1) : 0;
			int top = rows.get(i) * rowHeight;
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = left;
			params.topMargin = top;
			addView(txt, params);

			// 从中心点（或外侧）移到自己的位置
			float dx = width / 2 - (left + textWidth / 2);
			float dy = height / 2 - (top + rowHeight / 2);
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());
			if (animType == ANIMATION_IN) {
				set.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
				set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			} else {
				set.addAnimation(new TranslateAnimation(-dx, 0, -dy, 0));
				set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			}
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(animDuration);
			txt.startAnimation(set);
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingAnimType != 0 && w > 0 && h > 0) {
			final int animType = pendingAnimType;
			post(new Runnable() {
				@Override
				public void run() {
					go2Show(animType);
				}
			});
		}
	}
}
