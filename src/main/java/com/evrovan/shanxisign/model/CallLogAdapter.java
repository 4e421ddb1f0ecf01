/*
 * Feeds a list view with call-log rows, each a string map keyed name, number, date, duration and
 * type. getView inflates call_log_item only when no recycled view is passed in, then fills the
 * text fields and colours the row by call type. It also wires the dial icon to call the row's
 * number. setList only swaps the backing list, so the caller must refresh the adapter itself.
 */
package com.evrovan.shanxisign.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.Map;

public class CallLogAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<Map<String, String>> mList = null;

	public CallLogAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setList(ArrayList<Map<String, String>> alist) {
		this.mList = alist;
	}

	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The row position also serves as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		// Only to initialize views layout when first calling the method
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.call_log_item, null);
		}

		TextView vname = (TextView) convertView.findViewById(R.id.calllog_name);
		TextView vnumber = (TextView) convertView
				.findViewById(R.id.calllog_number);
		TextView vdate = (TextView) convertView.findViewById(R.id.calllog_time);
		TextView vduration = (TextView) convertView
				.findViewById(R.id.calllog_duration);
		TextView vtype = (TextView) convertView.findViewById(R.id.calllog_type);
		ImageView vcallType = (ImageView) convertView
				.findViewById(R.id.calllog_call_type);
		ImageView vdialBtn = (ImageView) convertView
				.findViewById(R.id.calllog_dialbtn);

		// BEWARE OF the type of elements
		Map<String, String> aMap = mList.get(position); 		
		// A missing name, or the literal text "null", is shown as the stranger placeholder.
		String name = aMap.get("name");
		if(name == null || name.equals("null"))
			name = "(陌生人)";
		final String number = aMap.get("number");
		String date = aMap.get("date");
		String duration = aMap.get("duration");
		// duration holds whole seconds and must parse as an int. For example, 3725 becomes
		// 3725/3600=1 hour, 125/60=2 minutes and 5 seconds, shown as 1时2′5″.
		int intDuration = Integer.valueOf(duration);
		duration = String.valueOf(intDuration / 3600) + "时"
				+ String.valueOf(intDuration % 3600 / 60) + "′"
				+ String.valueOf(intDuration % 3600 % 60) + "″";
		final String type = aMap.get("type");
		vname.setText(name);
		vnumber.setText(number);
		// The first 8 characters go to the date view, and the text from index 9 on goes to the
		// duration view, skipping the character at index 8. A date shorter than 9 characters
		// throws StringIndexOutOfBoundsException.
		vdate.setText(date.substring(0, 8));
		vduration.setText(date.substring(9, date.length()));
		vtype.setText(type + " " + duration);
		// type is matched against the exact Chinese labels. Missed calls are drawn in red with a
		// zero-duration label, and any type other than the two listed gets the incoming-call icon.
		if (type.equals("未接来电")) {
			vtype.setText(type + "0时0'0″");
			vname.setTextColor(Color.argb(255, 255, 50, 50));
			vnumber.setTextColor(Color.argb(255, 255, 50, 50));
			vcallType.setImageResource(R.drawable.call_missed);
		} else if (type.equals("已拨出")) {
			vname.setTextColor(Color.BLACK);
			vnumber.setTextColor(Color.BLACK);
			vcallType.setImageResource(R.drawable.call_outcome);
		} else {
			vname.setTextColor(Color.BLACK);
			vnumber.setTextColor(Color.BLACK);
			vcallType.setImageResource(R.drawable.incoming_call);
		}

		vdialBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission. number is final, so each listener keeps its own row's
				// number.
				Uri uri = Uri.parse("tel:" + number);
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				mContext.startActivity(it);
			}
		});

		return convertView;
	}

}
