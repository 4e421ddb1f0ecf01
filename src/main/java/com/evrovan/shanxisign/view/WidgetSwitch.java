/*
 * Acts as an on/off switch built on an ImageView. The state lives in mChecked and is shown by
 * swapping between the switch_on and switch_off images. Each touch release flips the state and
 * then tells the one registered listener. Calling setChecked directly changes the state and image
 * without notifying anyone.
 */
package com.evrovan.shanxisign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evrovan.shanxisign.R;

public class WidgetSwitch extends ImageView
{
    private static final String TAG = "Switch";
    
    private boolean mChecked;
    private Paint mPaint;
    private static final int TEXT_SIZE = 12;
    private String mCheckedString = "打开";
    private String mUnCheckedString = "关闭";
    private OnCheckedChangeListener mOnCheckedChangeListener;
    
    
    /**
     * Both shorter constructors chain to the three-argument one, so every instance starts
     * unchecked with its paint set up.
     */
    public WidgetSwitch(Context context)
    {
        this(context, null);
    }
    
    public WidgetSwitch(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public WidgetSwitch(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        setChecked(false);
        configPaint();
    }
    
    private void configPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setColor(Color.WHITE);
    }
    
    /**
     * The image is swapped and a redraw is requested. The listener is not called here; only
     * onTouchEvent calls it.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mChecked) {
            setImageResource(R.drawable.switch_on);
        } else {
            setImageResource(R.drawable.switch_off);
        }
        postInvalidate();
    }
    
    public boolean isChecked() {
        return mChecked;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_UP:
            setChecked(!mChecked);
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            break;
        default:
            break;
        }
        // Returning true for every action consumes ACTION_DOWN, which makes the view receive the
        // later ACTION_UP that does the toggling.
        return true;
    }
    
    /**
     * Only one listener is kept; a new one replaces the old, and null turns off notification.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    
    /**
     * The listener is called after the state and image have changed, with the new state.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(WidgetSwitch buttonView, boolean isChecked);
    }

}
