package com.evrovan.shanxisign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovan.shanxisign.main.MainActivity;
import com.evrovan.shanxisign.main.SignActivity;
import com.evrovan.shanxisign.main.TrafficActivity;
import com.evrovan.shanxisign.main.WeatherInfoActivity;
import com.evrovan.shanxisign.main.ZoneActivity;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.util.ShortCut;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.util.Date;

import stubs.ServicePages;

public class ZoneWeatherTest extends AppTestBase {

	private MainActivity main;

	/** The zone screen is a tab page of MainActivity's group (its onResume asks for tab 1). */
	private ZoneActivity zone() {
		ShortCut.mWeatherInfo = null;
		server.accounts.put("13912345678", "123456");
		ShortCut.setTheCurrentUser(new SuperCoolUser("13912345678", "123456"));
		main = start(MainActivity.class, new Intent());
		main.setCurrentMenuTab(MainActivity.ZONE_MENU_INDEX);
		main.getLocalActivityManager().startActivity("1", new Intent(main, ZoneActivity.class));
		settle();
		return ZoneActivity.instance;
	}

	private Activity shown() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickItem(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	private static void assertForecastShown(Activity w, String city) {
		JSONArray days = ServicePages.forecast(city, LocalDateTime.now()).getJSONArray("Forcast");
		int[][] ids = { { R.id.weather_1_type, R.id.weather_1_max_temp, R.id.weather_1_min_temp, R.id.weather_1_wind },
				{ R.id.weather_2_type, R.id.weather_2_max_temp, R.id.weather_2_min_temp, R.id.weather_2_wind },
				{ R.id.weather_3_type, R.id.weather_3_max_temp, R.id.weather_3_min_temp, R.id.weather_3_wind } };
		for (int i = 0; i < 3; i++) {
			JSONObject d = days.getJSONObject(i);
			assertEquals(d.getString("description"), text(w, ids[i][0]));
			assertEquals(d.getString("hightemp") + "℃", text(w, ids[i][1]));
			assertEquals(d.getString("lowtemp") + "℃", text(w, ids[i][2]));
			assertEquals(d.getString("wind"), text(w, ids[i][3]));
		}
		assertEquals(city, text(w, R.id.weather_city));
		assertEquals(days.getJSONObject(0).getString("currenttemp") + "℃", text(w, R.id.weather_temperature_now));
	}

	@Test
	public void weatherShowsTheForecastAndLunarDateAndRemembersTheChosenCity() {
		ZoneActivity zone = zone();
		JSONObject today = ServicePages.forecast("杭州", LocalDateTime.now()).getJSONArray("Forcast").getJSONObject(0);
		assertEquals("杭州", text(zone, R.id.zone_weather_city));
		assertEquals("最高" + today.getString("hightemp") + "℃", text(zone, R.id.zone_high_temp));

		zone.findViewById(R.id.weather_more_link).performClick();
		settle();
		WeatherInfoActivity weather = (WeatherInfoActivity) shown();
		assertForecastShown(weather, "杭州");
		// The lunar date of the forecast's first day (today), as the platform's Chinese calendar counts it.
		ChineseCalendar cc = new ChineseCalendar(new Date());
		String[] n = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
		String[] months = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
		int d = cc.get(ChineseCalendar.DAY_OF_MONTH);
		String lunar = (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + months[cc.get(ChineseCalendar.MONTH)] + "月"
				+ (d <= 10 ? "初" + n[d - 1] : d < 20 ? "十" + n[d - 11] : d == 20 ? "二十" : d < 30 ? "廿" + n[d - 21] : "三十");
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		assertEquals(weekDays[new Date().getDay()] + "   农历" + lunar, text(weather, R.id.weather_date));

		// The title opens the city list; the chosen city is shown, fetched and remembered.
		weather.findViewById(R.id.title_content).performClick();
		ListView cities = ReflectionHelpers.getField(weather, "popListview");
		clickItem(cities, 3);
		settle();
		assertEquals("嘉兴", text(weather, R.id.title_content));
		assertForecastShown(weather, "嘉兴");

		weather.findViewById(R.id.title_left).performClick();
		settle();
		ZoneActivity.instance.findViewById(R.id.weather_more_link).performClick();
		settle();
		assertEquals("嘉兴", text(shown(), R.id.title_content));
		assertForecastShown(shown(), "嘉兴");
	}

	@Test
	public void gridOpensRingSignatureOnlyWhenLoggedInAndTraffic() {
		ShadowTrafficStats.setMobileRxBytes(3 * 1024 * 1024);
		ShadowTrafficStats.setMobileTxBytes(512 * 1024);
		ZoneActivity zone = zone();
		ListView grid = (ListView) zone.findViewById(R.id.zone_listview);
		assertEquals(3, grid.getAdapter().getCount());

		clickItem(grid, 0);
		assertEquals(RingMainActivity.class.getName(), next(zone).getComponent().getClassName());

		// After logging off, the signature asks for the login first.
		ShortCut.setTheCurrentUser(null);
		clickItem(grid, 1);
		Intent login = next(zone);
		assertEquals(GansuLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("sign", 0));

		ShortCut.setTheCurrentUser(new SuperCoolUser("13912345678", "123456"));
		clickItem(grid, 1);
		settle();
		assertTrue(shown() instanceof SignActivity);

		clickItem(grid, 2);
		settle();
		assertTrue(shown() instanceof TrafficActivity);
		assertEquals("手机网络流量(本次开机以来)\n接收：3.00MB\n发送：512.00KB\n合计：3.50MB", text(shown(), R.id.tv));
	}

	@Test
	public void theSignatureEntryLogsInAndThenOpensTheSignature() {
		ListView grid = (ListView) zone().findViewById(R.id.zone_listview);
		ShortCut.setTheCurrentUser(null);
		clickItem(grid, 1);
		GansuLogin login = start(GansuLogin.class, next(ZoneActivity.instance));
		((TextView) login.findViewById(R.id.num_input)).setText("13912345678");
		((TextView) login.findViewById(R.id.psw_input)).setText("123456");
		login.findViewById(R.id.socool_login).performClick();
		for (int i = 0; i < 5 && !login.isFinishing(); i++)
			settle();
		assertTrue(shown() instanceof SignActivity);
	}

	@Test
	public void aScreenOpenedInAnotherTabLeavesTheWeatherScreenToComeBackTo() {
		zone().findViewById(R.id.weather_more_link).performClick();
		settle();
		Activity weather = shown();
		main.findViewById(R.id.moreoption_btn).performClick();
		settle();
		((ListView) shown().findViewById(R.id.gridview)).performItemClick(null, 1, 1); // 意见反馈
		settle();
		main.findViewById(R.id.geren_btn).performClick();
		settle();
		assertFalse(weather.isDestroyed());
	}

	@Test
	public void unreachableServerShowsNotAvailable() {
		server.stop();
		ZoneActivity zone = zone();
		assertEquals("N/A", text(zone, R.id.zone_weather_city));
		assertEquals("N/A", text(zone, R.id.zone_high_temp));

		zone.findViewById(R.id.weather_more_link).performClick();
		settle();
		Activity weather = shown();
		assertEquals("网络连接超时，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("杭州", text(weather, R.id.weather_city));
		assertEquals("N/A", text(weather, R.id.weather_temperature_now));
		assertEquals("N/A", text(weather, R.id.weather_1_max_temp));
	}
}
