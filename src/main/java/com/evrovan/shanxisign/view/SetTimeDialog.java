/*
 * Lets the user pick an hour count from 1 to 24 on a cyclic wheel and confirm it with OK.
 * currentPos holds the confirmed index into hours: setHour sets it before the dialog is shown and
 * getHour reads it afterwards. Moving the wheel only updates selectPos. OK copies selectPos into
 * currentPos and then calls refreshPriorityUI on the listener.
 */
package com.evrovan.shanxisign.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.baseinterface.DialogPriorityListener;
import com.evrovan.shanxisign.baseinterface.OnWheelChangedListener;
import com.evrovan.shanxisign.main.adapter.ArrayWheelAdapter;

public class SetTimeDialog extends Dialog {
	/**
	 * Index i stands for i+1 hours, so an index of 3 shows "4小时".
	 */
	public static final String[] hours = new String[] { "1小时", "2小时", "3小时",
			"4小时", "5小时", "6小时", "7小时", "8小时", "9小时", "10小时", "11小时",
			"12小时", "13小时", "14小时", "15小时", "16小时", "17小时", "18小时",
			"19小时", "20小时", "21小时", "22小时", "23小时", "24小时" };

	private Context context = null;
	private WheelView wheelView = null;
	private DialogPriorityListener dialogPriorityListener = null;
	private Button btnOk = null;
	private int currentPos = 0;
	/**
	 * -1 means the wheel has not moved since creation, and OK then keeps currentPos unchanged.
	 */
	private int selectPos = -1;

	/**
	 * Leaves dialogPriorityListener null. OK calls refreshPriorityUI, so that button needs the
	 * three-argument constructor.
	 */
	public SetTimeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public SetTimeDialog(Context context, int theme, DialogPriorityListener listener) {
		this(context, theme);
		this.dialogPriorityListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settime_dialog_view);
		btnOk = (Button) findViewById(R.id.btn_ok);
		wheelView = (WheelView) findViewById(R.id.wheelview_time);
		setWheelViewAttribute();
		buildListener();
	}
	
	public int getHour() {
		return currentPos;
	}
	
	/**
	 * Takes a zero-based index, not an hour count. It reaches the wheel only if called before
	 * onCreate, because setWheelViewAttribute reads it there.
	 */
	public void setHour(int hour) {
		currentPos = hour;
	}

	/**
	 * 设置WheelView属性及数据源
	 */
	public void setWheelViewAttribute() {

		wheelView.setVisibleItems(5); // 设置显示行数
		// Cyclic, so scrolling past "24小时" wraps around to "1小时".
		wheelView.setCyclic(true);

		wheelView.setAdapter(new ArrayWheelAdapter<String>(hours));// 设置数据源
		wheelView.setCurrentItem(currentPos); // 初始化时显示的数据
	}
	
	
	/**
	 * 构造监听器
	 */
	public void buildListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// currentPos is updated before the listener runs, so refreshPriorityUI can read
				// the new choice through getHour.
				currentPos = (selectPos == -1) ? currentPos : selectPos;
				dialogPriorityListener.refreshPriorityUI();
			}
		});
		
		wheelView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item and does not use the newValue argument.
				selectPos = wheelView.getCurrentItem();
				wheelView.getAdapter().getItem(selectPos);
			}
		});
	}
}
