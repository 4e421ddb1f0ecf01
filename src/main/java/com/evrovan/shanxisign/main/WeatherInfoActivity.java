/*
 * Shows the weather for one city picked from a fixed list: current conditions plus three daily
 * forecast columns. The chosen city is stored under key "city" in the "last_city" preferences and
 * defaults to 杭州. The title bar shows that city, a drop-down popup changes it, and a refresh
 * button reloads it. getWeatherInfo reads the stored city on a background thread and has NetEngine
 * fill a WeatherInfo. Back on the UI thread it either saves the result in ShortCut.mWeatherInfo
 * and renders it through setWeatherInfo, or shows an error dialog and sets every field to N/A
 * through setNAInfo.
 */
package com.evrovan.shanxisign.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.Lunar;
import com.evrovan.shanxisign.model.WeatherInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * contentLayout, titleContent, leftBtn, rightBtn, titleBtn and superiorActivity are not declared
 * here and come from BaseActivity.
 */
public class WeatherInfoActivity extends BaseActivity {
	
	/**
	 * Every weather TextView below is looked up inside this view, not in the activity's own
	 * content view.
	 */
	private LinearLayout bodyLayout = null;
	
	private TextView weather_publish_time = null;
	private TextView weather_city = null;
	private TextView weather_temperature_now = null;
	private TextView weather_date = null;
	private TextView weather_wet = null;
	private TextView weather_PM = null;
	private TextView weather_wind = null;
	private TextView weather_dust = null;
	private TextView weather_1_max_temp = null;
	private TextView weather_1_min_temp = null;
	private TextView weather_1_type = null;
	private TextView weather_1_wind = null;
	private TextView weather_2_max_temp = null;
	private TextView weather_2_min_temp = null;
	private TextView weather_2_type = null;
	private TextView weather_2_wind = null;
	private TextView weather_3_max_temp = null;
	private TextView weather_3_min_temp = null;
	private TextView weather_3_type = null;
	private TextView weather_3_wind = null;
	
	
	/**
	 * Holds one map per arrayCityName entry under key "rowName", in the same order. The popup
	 * adapter and its click handler both index it by row position, so the two must stay aligned.
	 */
	private List<HashMap<String, Object>> 		cityNamelist = null;
	/**
	 * Stays null until the title is first tapped; each opening replaces it with a new PopupWindow.
	 */
	private PopupWindow 						popupwindow = null;
	private View								popuplayout;
	private ListView							popListview;
	/**
	 * Copied into cityNamelist only once, in initalCityNameList, so later changes to this array do
	 * not reach the popup.
	 */
	public static String[] arrayCityName = { "衢州", "杭州", "湖州", "嘉兴", "宁波",
			"绍兴", "台州", "温州", "丽水", "金华", "舟山" };
	public LayoutInflater						inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ZoneActivity is recorded as the screen above this one before MainActivity.instance takes
		// this activity.
		superiorActivity = ZoneActivity.class;
		MainActivity.instance.switchActivity(this);
	}

	@Override
	protected void initContent() {
		super.initContent();
		bodyLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_weather,null).findViewById(R.id.weather_body);
		weather_publish_time = (TextView)bodyLayout.findViewById(R.id.weather_publish_time);
		weather_city = (TextView)bodyLayout.findViewById(R.id.weather_city);
		weather_temperature_now = (TextView)bodyLayout.findViewById(R.id.weather_temperature_now);
		weather_date = (TextView)bodyLayout.findViewById(R.id.weather_date);
		weather_wet = (TextView)bodyLayout.findViewById(R.id.weather_wet);
		weather_PM = (TextView)bodyLayout.findViewById(R.id.weather_PM);
		weather_wind = (TextView)bodyLayout.findViewById(R.id.weather_wind);
		weather_dust = (TextView)bodyLayout.findViewById(R.id.weather_dust);
		weather_1_max_temp = (TextView)bodyLayout.findViewById(R.id.weather_1_max_temp);
		weather_1_min_temp = (TextView)bodyLayout.findViewById(R.id.weather_1_min_temp);
		weather_1_type = (TextView)bodyLayout.findViewById(R.id.weather_1_type);
		weather_1_wind = (TextView)bodyLayout.findViewById(R.id.weather_1_wind);
		weather_2_max_temp = (TextView)bodyLayout.findViewById(R.id.weather_2_max_temp);
		weather_2_min_temp = (TextView)bodyLayout.findViewById(R.id.weather_2_min_temp);
		weather_2_type = (TextView)bodyLayout.findViewById(R.id.weather_2_type);
		weather_2_wind = (TextView)bodyLayout.findViewById(R.id.weather_2_wind);
		weather_3_max_temp = (TextView)bodyLayout.findViewById(R.id.weather_3_max_temp);
		weather_3_min_temp = (TextView)bodyLayout.findViewById(R.id.weather_3_min_temp);
		weather_3_type = (TextView)bodyLayout.findViewById(R.id.weather_3_type);
		weather_3_wind = (TextView)bodyLayout.findViewById(R.id.weather_3_wind);

		// The load starts before the city list is built. That is harmless, because the list is
		// filled synchronously here, before any tap can open the popup.
		contentLayout.addView(bodyLayout);
		getWeatherInfo();
		initalCityNameList();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		
		// Mode 0 is Context.MODE_PRIVATE. The same file and key are read again in doInBackground
		// and written in onItemClick.
		SharedPreferences sharedPreferences = getSharedPreferences("last_city", 0);
		String title = "杭州";
		if(sharedPreferences != null){
			title = sharedPreferences.getString("city", "杭州");
		}
		titleContent.setText(title);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("刷新");
		
		
		// Refresh reloads the city saved in preferences, not the text shown in the title.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWeatherInfo();
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.instance.goToSuperiorTab();
			}
		});
		
		// The arrow drawable tracks the popup: up while it is open, down while it is closed. The
		// title text and the arrow both toggle the popup the same way.
		titleBtn.setVisibility(View.VISIBLE);
		titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
		titleContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
				}else{
					titleBtn.setBackgroundResource(R.drawable.title_sanjiao_up);
					initPopupWindow();		
				}	
			}
		});
		titleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
				}else{
					titleBtn.setBackgroundResource(R.drawable.title_sanjiao_up);
					initPopupWindow();		
				}	
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Wraps each city name in a map so SimpleAdapter can bind the "rowName" key to a row TextView.
	 */
	public void initalCityNameList() {

		cityNamelist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < arrayCityName.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("rowName", arrayCityName[i]);
			cityNamelist.add(map);
		}
	}
	
	/**
	 * Each call inflates a fresh layout and builds a new PopupWindow and adapter; nothing is
	 * reused from an earlier opening.
	 */
	private void initPopupWindow() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popuplayout = inflater.inflate(R.layout.weathercity_pop_dialog, null);
		// 创建PopupWindow实例,宽度为屏幕宽度的3/14,高度为300
		popupwindow = new PopupWindow(popuplayout,
				getWindowManager().getDefaultDisplay().getWidth()*3/14, 300, true);
		// The width is integer arithmetic with the multiplication first, so a 1400 px display
		// gives 1400*3/14 = 300 px; the height is a fixed 300 px. A background drawable plus
		// setOutsideTouchable(true) makes a touch outside the popup close it.
		popupwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.listview_item_bg));
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		// 显示在标题下方
		popupwindow.showAsDropDown(titleContent, -17, 0);

		// Each row uses rank_pop_dialog_list_item, with "rowName" shown in tv_rank_name.
		popListview = (ListView) popuplayout.findViewById(R.id.listview_city);
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,cityNamelist,R.layout.rank_pop_dialog_list_item,
				new String[]{ "rowName"},new int[]{R.id.tv_rank_name});
		popListview.setAdapter(listItemAdapter);
		popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				titleBtn.setBackgroundResource(R.drawable.title_sanjiao_up);
				popupwindow.dismiss();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Picking the city already in the title only closes the popup; no reload is
				// started.
				String city = cityNamelist.get(postion).get("rowName").toString();
				if(!city.equals(titleContent.getText())){
					SharedPreferences sharedPreferences = getSharedPreferences("last_city", 0);
					if(sharedPreferences != null){                                             
						// Writes only when the stored value differs. commit() is synchronous, so
						// the background task started just below reads the new city.
						if(!city.equals(sharedPreferences.getString("city", ""))){    
							sharedPreferences.edit().putString("city", city).commit();
						}
					}else{
						sharedPreferences.edit().putString("city", city).commit();
					}
					// The title is updated for display, but getWeatherInfo takes the city from
					// preferences, which is why the save above must come first.
					titleContent.setText(cityNamelist.get(postion).get("rowName").toString());
					getWeatherInfo();
				}
				// The arrow was set to up when the row was clicked and ends back at down once the
				// popup has closed.
				titleBtn.setBackgroundResource(R.drawable.title_sanjiao_down);
			}

		});

	}
	
	
	private void getWeatherInfo(){
		// The toast is hidden in onPostExecute on every result, whether it is a success, an error
		// or null.
		showLoadToast("正在更新天气数据");
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// The result is either a WeatherInfo on success or a String marking the failure,
				// and onPostExecute branches on its type.
				Object result = null;
				String city = "杭州";
				SharedPreferences sp = getSharedPreferences("last_city", 0);               
				if(sp != null){                                             
					city = sp.getString("city", "杭州");              
				}   
				
				NetEngine ne = new NetEngine(WeatherInfoActivity.this);
				WeatherInfo info = new WeatherInfo();
				// The result is set to info before the query, so when a JSONException is only
				// logged, whatever NetEngine filled in is still returned as a success.
				result = info;
				try {
					ne.queryWeatherInfo(city, info);
					info.city = city;
				}catch (ParserException e) {
					// The parser's own message becomes the body of the error dialog.
					result = e.getMessage();
				}catch (JSONException e) {
					e.printStackTrace();
				}catch (IOException e) {
					// An IOException is reported as the NetUtils.TIME_OUT object itself, so it can
					// be recognized later by identity.
					result = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {
					// This literal acts as a marker for a missing connection and is checked by
					// identity in onPostExecute.
					result = "1985732875.234asdgw2351664643d";
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if(result != null){
					// Tests the exact class, so only the error markers and messages set above take
					// this branch.
					if(result.getClass().equals(String.class)){
						// == compares references. It matches because doInBackground returns this
						// very literal, and Java interns string literals.
						if((String) result == "1985732875.234asdgw2351664643d"){
							showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
						}else if((String) result == NetUtils.TIME_OUT){
							showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
						}else{
							// Any other string is a ParserException message and is shown as it is.
							showErrorDialog("提示", (String)result, true);
						}
						// After any error, stale values are replaced with N/A.
						setNAInfo();
					}else{
						// Stored in the static ShortCut field first, because setWeatherInfo reads
						// the data from there, not from the task result.
						ShortCut.mWeatherInfo = (WeatherInfo)result;
						setWeatherInfo();
					}
				}
			}
			
		};
		task.execute();
	}
	private void setNAInfo(){
		// There is no WeatherInfo here, so the city name is taken from the title text.
		weather_city.setText(titleContent.getText());
		weather_temperature_now.setText("N/A");
		weather_date.setText("N/A");
		weather_wet.setText("N/A");
		weather_publish_time.setText("N/A");
		weather_dust.setText("N/A");
		weather_wind.setText("N/A");
		weather_dust.setText("N/A");
		weather_1_max_temp.setText("N/A");
		weather_1_min_temp.setText("N/A");
		weather_1_type.setText("N/A");
		weather_1_wind.setText("N/A");
		weather_2_max_temp.setText("N/A");
		weather_2_min_temp.setText("N/A");
		weather_2_type.setText("N/A");
		weather_2_wind.setText("N/A");
		weather_3_max_temp.setText("N/A");
		weather_3_min_temp.setText("N/A");
		weather_3_type.setText("N/A");
		weather_3_wind.setText("N/A");
	}
	/**
	 * Each day slot is checked on its own, so a null slot leaves that column's earlier text
	 * unchanged.
	 */
	private void setWeatherInfo(){
		WeatherInfo aInfo = ShortCut.mWeatherInfo;
		if(aInfo != null){
			weather_city.setText(aInfo.city);
			if(aInfo.mDayWeathers[0] != null){
				weather_temperature_now.setText(aInfo.mDayWeathers[0].currenttemp + "℃");
				
				// Assumes date begins with yyyyMMdd: characters 0-4 give the year, 4-6 the month
				// and 6-8 the day. It is rebuilt in the same pattern that sdf parses below.
				String todayDate = aInfo.mDayWeathers[0].date.substring(0, 4)+"年"+aInfo.mDayWeathers[0].date.substring(4, 6)+"月"+aInfo.mDayWeathers[0].date.substring(6, 8)+"日";
				// 将预报日期解析为Calendar,用于计算农历
				Calendar today=Calendar.getInstance(); 
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					// If parsing fails, today keeps the current device time, so the lunar text
					// then follows the device date.
					today.setTime(sdf.parse(todayDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; 

		      
				// The lunar text comes from the forecast date, but the weekday comes from the
				// device's current date. getDay() returns 0 for Sunday, which matches the order of
				// weekDays.
				Lunar lunar = new Lunar(today);
				Date date = new Date();
				SimpleDateFormat format=new SimpleDateFormat("EEEE");
				String week=format.format(date);
				// subSequence(5, length) drops the first five characters of the Lunar object's
				// string before it is shown.
				weather_date.setText(weekDays[date.getDay()]+"   农历"+String.valueOf(lunar).subSequence(5, String.valueOf(lunar).length()));
				weather_wet.setText("湿度: " + aInfo.mDayWeathers[0].humidity);
				
				// Assumes releseTime has at least 10 characters in the form yyyyMMddHH; characters
				// 4-10 become month, day and hour.
				String releaseString = aInfo.releseTime.substring(4, 6)+"月"+aInfo.releseTime.substring(6, 8)+"日"+aInfo.releseTime.substring(8, 10)+"点";
				weather_publish_time.setText(releaseString +"发布");
				weather_wind.setText(aInfo.mDayWeathers[0].wind);
				weather_dust.setText(aInfo.mDayWeathers[0].description);
				// Day 0 feeds both the current-conditions block and the first forecast column.
				weather_1_max_temp.setText(aInfo.mDayWeathers[0].hightemp+ "℃");
				weather_1_min_temp.setText(aInfo.mDayWeathers[0].lowtemp+ "℃");
				weather_1_type.setText(aInfo.mDayWeathers[0].description);
				weather_dust.setText(aInfo.mDayWeathers[0].description);
				weather_1_wind.setText(aInfo.mDayWeathers[0].wind);
			}
			if(aInfo.mDayWeathers[1] != null){
				weather_2_max_temp.setText(aInfo.mDayWeathers[1].hightemp+ "℃");
				weather_2_min_temp.setText(aInfo.mDayWeathers[1].lowtemp+ "℃");
				weather_2_type.setText(aInfo.mDayWeathers[1].description);
				weather_2_wind.setText(aInfo.mDayWeathers[1].wind);
			}
			if(aInfo.mDayWeathers[2] != null){
				weather_3_max_temp.setText(aInfo.mDayWeathers[2].hightemp+ "℃");
				weather_3_min_temp.setText(aInfo.mDayWeathers[2].lowtemp+ "℃");
				weather_3_type.setText(aInfo.mDayWeathers[2].description);
				weather_3_wind.setText(aInfo.mDayWeathers[2].wind);
			}
		}
	}
}
