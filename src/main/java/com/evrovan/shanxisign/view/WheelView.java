package com.evrovan.shanxisign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.baseinterface.OnWheelChangedListener;
import com.evrovan.shanxisign.baseinterface.OnWheelScrollListener;
import com.evrovan.shanxisign.baseinterface.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems rows of its adapter with the current item in a
 * highlighted band in the middle. Dragging or flinging moves the items; when the wheel stops it
 * settles on the nearest row. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {
	/** 默认显示的行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 停止后对齐到最近一行的动画时长 */
	private static final int JUSTIFY_DURATION = 300;
	/** 动画每一步的间隔 */
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;

	private int itemHeight;
	/** 当前项离中间位置的像素偏移，向下为正 */
	private int scrollingOffset = 0;

	private Paint itemPaint;
	private Paint currentPaint;
	private Drawable centerDrawable;
	private Paint shadowPaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isScrollingPerformed = false;
	private boolean justifying = false;
	private Handler animationHandler = new Handler(Looper.getMainLooper());

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				20, context.getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);

		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);

		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);

		shadowPaint = new Paint();

		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 直接跳到第index项（循环时超出范围的下标会折回），项变化时通知监听者
	 */
	public void setCurrentItem(int index) {
		animationHandler.removeCallbacks(animationStep);
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	/**
	 * 第index项的文字；非循环时超出范围返回null
	 */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					width = Math.max(width, (int) currentPaint.measureText(text));
				}
			}
		}
		width += itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int centerY = height / 2;

		// 中间选中行的底色
		centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY
				+ itemHeight / 2);
		centerDrawable.draw(canvas);

		if (adapter != null) {
			Paint.FontMetrics fm = itemPaint.getFontMetrics();
			float baseline = -(fm.ascent + fm.descent) / 2;
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				String text = getItemText(currentItem + i);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				boolean inBand = Math.abs(y - centerY) < itemHeight / 2;
				canvas.drawText(text, width / 2, y + baseline,
						inBand ? currentPaint : itemPaint);
			}
		}

		// 上下两端渐隐
		int shadowHeight = itemHeight * (visibleItems / 2);
		shadowPaint.setShader(new LinearGradient(0, 0, 0, shadowHeight,
				0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, shadowHeight, shadowPaint);
		shadowPaint.setShader(new LinearGradient(0, height, 0, height
				- shadowHeight, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, height - shadowHeight, width, height, shadowPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// A release that is not a fling settles the wheel on the nearest row.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				animationHandler.removeCallbacks(animationStep);
				scroller.forceFinished(true);
				justifying = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			startScrolling();
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0,
					-Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			animationHandler.removeCallbacks(animationStep);
			animationHandler.post(animationStep);
			return true;
		}
	};

	/**
	 * 移动delta像素（向下为正），每移过一整行就换一次当前项；非循环时到头后停住
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int moved = scrollingOffset / itemHeight;
		int pos = currentItem - moved;
		if (!cyclic) {
			if (pos < 0) {
				pos = 0;
			} else if (pos >= count) {
				pos = count - 1;
			}
			moved = currentItem - pos;
		}
		scrollingOffset -= moved * itemHeight;
		if (!cyclic
				&& ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		changeCurrentItem(pos);
		invalidate();
	}

	private Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				int delta = currY - lastScrollY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				animationHandler.postDelayed(this, FRAME_DELAY);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * 对齐到最近的一行
	 */
	private void justify() {
		if (!isScrollingPerformed) {
			return;
		}
		int delta;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		animationHandler.removeCallbacks(animationStep);
		animationHandler.post(animationStep);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			justifying = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			scrollingOffset = 0;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
