/*
 * Shows either a time (AM/PM marker, hour, minute) or a date (year, month, day) in three text
 * fields, each with a plus and a minus button, all taken from an inflated layout. The displayed
 * text is the only state: every getter parses the text back into a number, and every step method
 * reads it, changes it and writes it back. Steps carry over between fields: minutes wrap into
 * hours, hours wrap and flip the marker, days wrap into months using the real month length from
 * Calendar, and months wrap into years. init must run before any other method, because it binds
 * the fields those methods use. Only the context-only constructor stores the context that init
 * inflates with, and the caller places the layout that init returns.
 */
package com.evrovan.shanxisign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.Calendar;

public class TimePickerView extends View{

	/**
	 * The same three fields serve both modes: left holds the marker or the year, center the hour
	 * or the month, and right the minute or the day.
	 */
	private TextView leftText, centerText, rightText;
	private Context context;
	private ImageButton leftPlus, rightPlus, centerPlus,
	leftMinos, rightMinos, centerMinos;
	/**
	 * These are the type values for init; any value other than DATE gives time mode.
	 */
	public final static String TIME = "time";
	public final static String DATE = "date";
	/**
	 * The marker strings are compared with equals in getCurrentHour and changeAPM, so the text
	 * must match exactly.
	 */
	public final static String SHANGWU = "上午";
	public final static String XIAWU = "下午";
	private LinearLayout timeLayout;

	public TimePickerView(Context context) {
		super(context);
		this.context = context;
	}
	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setAPM(String APM) {
		leftText.setText(APM);
	}
	public String getAPM(){
		return leftText.getText().toString();
	}
	/**
	 * Hours above 12 are shown minus 12 with the afternoon marker, so 15 becomes "03" 下午. Hours of
	 * 12 and below are kept with the morning marker, so 12 shows "12" 上午 and 0 shows "00" 上午.
	 */
	public void setCurrentHour(int hour) {
		if (hour > 12) {
			setHour(hour-12);
			setAPM(XIAWU);
		} else {
			setHour(hour);
			setAPM(SHANGWU);
		}
	}
	public void setHour(int hour){
		// The hour is zero-padded to two digits, so 7 is shown as "07".
		centerText.setText(String.format("%02d", hour));
	}
	/**
	 * This reverses setCurrentHour: it adds 12 when the marker is afternoon, so "03" 下午 gives 15.
	 */
	public int getCurrentHour(){
		int result = Integer.parseInt(centerText.getText().toString());
		if(getAPM().equals(XIAWU)){
			result+=12;
		}
		return result;
	}
	public int getHour(){
		return Integer.parseInt(centerText.getText().toString());
	}
	public void setCurrentMinute(int minute) {
		rightText.setText(String.format("%02d", minute));
	}
	public int getCurrentMinute(){
		return rightText.getText().toString()=="00"?0:Integer.parseInt(rightText.getText().toString());
	}
	/**
	 * 12 wraps to 1 and flips the marker, so 12 上午 becomes 01 下午.
	 */
	public void plusHour(){
		int now = getHour();
		if(now==12){
			setHour(1);
			changeAPM();
		}else{
			setHour(now+1);
		}
	}
	/**
	 * 1 wraps to 12 and flips the marker. A displayed 0, which only setCurrentHour(0) produces,
	 * steps to 11 and also flips.
	 */
	public void minosHour(){
		int now = getHour();
		if(now==1){
			setHour(12);
			changeAPM();
		}else if(now==0){
			setHour(11);
			changeAPM();
		}else{
			setHour(now-1);
		}
	}
	/**
	 * now is read once before either branch runs. The second test therefore sees the old marker,
	 * and only one branch fires. Text that is neither marker is left unchanged.
	 */
	public void changeAPM(){
		String now = getAPM();
		if(now.equals(SHANGWU)){
			setAPM(XIAWU);
		}
		if(now.equals(XIAWU)){
			setAPM(SHANGWU);
		}
	}
	/**
	 * 59 wraps to 00 and carries into plusHour, so 12:59 上午 becomes 01:00 下午.
	 */
	public void plusMinute(){
		int now = getCurrentMinute();
		if(now==59){
			setCurrentMinute(0);
			plusHour();
		}else{
			setCurrentMinute(now+1);
		}
	}
	/**
	 * 00 wraps to 59 and borrows from the hour through minosHour, which may flip the marker.
	 */
	public void minosMinute(){
		int now = getCurrentMinute();
		if(now==0){
			setCurrentMinute(59);
			minosHour();
		}else{
			setCurrentMinute(now-1);
		}
	}
	/**
	 * Unlike the other fields, the year is shown without padding.
	 */
	public void setYear(int year){
		leftText.setText(year+"");
	}
	public int getYear(){
		return Integer.parseInt(leftText.getText().toString());
	}
	/**
	 * The value is a 1-based month, shown zero-padded like the hour.
	 */
	public void setMonth(int hour){
		centerText.setText(String.format("%02d", hour));
	}
	public void setDayOfMonth(int minute){
		rightText.setText(String.format("%02d", minute));
	}
	public int getMonth(){
		return Integer.parseInt(centerText.getText().toString());
	}
	public int getDayOfMonth(){
		return Integer.parseInt(rightText.getText().toString());
	}
	/**
	 * 12 wraps to 1 and adds a year; minosMonth mirrors this, taking 1 to 12 and subtracting a
	 * year.
	 */
	public void plusMonth(){
		int now = getMonth();
		if(now==12){
			setMonth(1);
			plusYear();
		}else{
			setMonth(now+1);
		}
	}
	public void minosMonth(){
		int now = getMonth();
		if(now==1){
			setMonth(12);
			minosYear();
		}else{
			setMonth(now-1);
		}
	}
	public void plusYear(){
		int now = getYear();
		setYear(now+1);
	}
	public void minosYear(){
		int now = getYear();
		setYear(now-1);
	}
	/**
	 * Calendar months are 0-based, hence month - 1. getActualMaximum gives that month's real
	 * length, so in a leap year February's 29 wraps to 01 and the month becomes 03.
	 */
	public void plusDay() {
		int now = getDayOfMonth();
		int month = getMonth();
		int year = getYear();
		Calendar calendar = Calendar.getInstance();
		// start from day 1 so today's date cannot roll the month over
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if(now==maxDate){
			setDayOfMonth(1);
			plusMonth();
		}else{
			setDayOfMonth(now+1);
		}
	}
	/**
	 * Stepping back from day 1 takes the previous month's length: month - 2 is the previous month,
	 * 0-based. For January this is -1, which the lenient Calendar resolves to December of the year
	 * before. The day is written first, then minosMonth moves the month.
	 */
	public void minosDay() {
		int now = getDayOfMonth();
		int month = getMonth();
		int year = getYear();
		if(now==1){
			Calendar calendar = Calendar.getInstance();
			// start from day 1 so today's date cannot roll the month over
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 2);
			int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			setDayOfMonth(maxDate);
			minosMonth();
		}else{
			setDayOfMonth(now-1);
		}
	}
	/**
	 * All buttons share one listener that dispatches by view id. In DATE mode the left, center and
	 * right columns step the year, month and day; otherwise they step the marker, hour and minute.
	 */
	public LinearLayout init(String type,int width,int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.time_picker_view, null);
		timeLayout = (LinearLayout)v.findViewById(R.id.time_picker_layout);
		leftText = (TextView)timeLayout.findViewById(R.id.left_text);
		centerText = (TextView)timeLayout.findViewById(R.id.center_text);
		rightText = (TextView)timeLayout.findViewById(R.id.right_text);
		leftPlus = (ImageButton) timeLayout.findViewById(R.id.left_plus);
		rightPlus = (ImageButton) timeLayout.findViewById(R.id.right_plus);
		centerPlus = (ImageButton) timeLayout.findViewById(R.id.center_plus);
		leftMinos = (ImageButton) timeLayout.findViewById(R.id.left_minos);
		rightMinos = (ImageButton) timeLayout.findViewById(R.id.right_minos);
		centerMinos = (ImageButton) timeLayout.findViewById(R.id.center_minos);
		// resize touches the buttons and text fields, so it has to come after they are bound.
		resize(width, height);
		View.OnClickListener click;
		if(type.equals(DATE)){
			click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.left_plus:
						plusYear();
						break;
					case R.id.center_plus:
						plusMonth();
						break;
					case R.id.right_plus:
						plusDay();
						break;
					case R.id.left_minos:
						minosYear();
						break;
					case R.id.center_minos:
						minosMonth();
						break;
					case R.id.right_minos:
						minosDay();
						break;
					}
				}
			};
		}else{
			click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					// In time mode both left buttons toggle the marker, since it has only two
					// values.
					case R.id.left_plus:
						changeAPM();
						break;
					case R.id.center_plus:
						plusHour();
						break;
					case R.id.right_plus:
						plusMinute();
						break;
					case R.id.left_minos:
						changeAPM();
						break;
					case R.id.center_minos:
						minosHour();
						break;
					case R.id.right_minos:
						minosMinute();
						break;
					}
				}
			};
		}
		leftPlus.setOnClickListener(click);
		centerPlus.setOnClickListener(click);
		rightPlus.setOnClickListener(click);
		leftMinos.setOnClickListener(click);
		centerMinos.setOnClickListener(click);
		rightMinos.setOnClickListener(click);
		return timeLayout;
	}
	/**
	 * Each column gets a third of the width by integer division, so a width of 100 gives 33 per
	 * column.
	 */
	public void resize(int width,int height){
		leftPlus.setMinimumWidth(width/3);
		rightPlus.setMinimumWidth(width/3);
		centerPlus.setMinimumWidth(width/3);
		leftMinos.setMinimumWidth(width/3);
		rightMinos.setMinimumWidth(width/3);
		centerMinos.setMinimumWidth(width/3);
		leftText.setWidth(width/3);
		rightText.setWidth(width/3);
		centerText.setWidth(width/3);
	}
	/**
	 * Only the buttons are disabled; setters and getters still change the fields.
	 */
	public void cannotClick(){
		leftPlus.setEnabled(false);
		rightPlus.setEnabled(false);
		centerPlus.setEnabled(false);
		leftMinos.setEnabled(false);
		rightMinos.setEnabled(false);
		centerMinos.setEnabled(false);
	}
	public void canClick(){
		leftPlus.setEnabled(true);
		rightPlus.setEnabled(true);
		centerPlus.setEnabled(true);
		leftMinos.setEnabled(true);
		rightMinos.setEnabled(true);
		centerMinos.setEnabled(true);
	}
}
