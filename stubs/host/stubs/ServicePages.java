// Part of the carrier server stand-in (see CarrierServer): the account service pages of
// /music/api/ (reg.do, sendpw.do, changepw.do, SetSelfRing.do), feedback (/api/feedback.do),
// the weather forecast (weather/getWeatherForcast.do) and the ring scene profiles
// (getSceneRingList.do, setSceneRingTong.do).
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ServicePages {

	/** What these pages keep, per server. */
	public static class State {
		/** Number to "1" (self ring on) or "0". */
		public final Map<String, String> selfRing = new ConcurrentHashMap<String, String>();
		/** Number to the chosen scene profile: {sceneType, musicID}. */
		final Map<String, String[]> sceneRing = new ConcurrentHashMap<String, String[]>();
		/** Feedback received: {content, contact}. */
		public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<String[]>());
		/** Short messages the service sent: {number, text}. */
		public final List<String[]> sms = Collections.synchronizedList(new ArrayList<String[]>());
	}

	private static final Map<CarrierServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<CarrierServer, State>());

	/** Scene rings, seed data: per scene type (0 normal, 1 busy, 2 meeting, 3 drive, 4 rest) rows of {songid, name}; the first is the recommended one. */
	private static final String[][][] SCENES = {
			{ { "600902000000012627", "金蛇狂舞" } },
			{ { "600902000000013101", "主人正忙，请稍后再拨" }, { "600902000000013102", "忙碌中的小铃铛" } },
			{ { "600902000000013201", "会议中，稍后回电" }, { "600902000000013202", "安静的会场" } },
			{ { "600902000000013301", "驾车中，请勿打扰" }, { "600902000000013302", "一路平安" } },
			{ { "600902000000013401", "主人休息了，明天再联系" }, { "600902000000013402", "晚安曲" } } };

	/** The state of server s, for tests: read what was stored. */
	public static State state(CarrierServer s) {
		return STATES.get(s);
	}

	static void register(final CarrierServer s) {
		final State st = new State();
		STATES.put(s, st);
		for (String[][] scene : SCENES)
			for (String[] ring : scene)
				s.file(scenePath(ring[0]), SettingPages.tone(0, 250, 0));

		// reg.do: registers the number (with the given password, or one the service makes) and
		// sends the password by SMS; a number already registered gets its password sent again.
		s.page("/music/api/reg.do", q -> {
			String number = q.get("msisdn");
			if (number == null || !number.matches("1\\d{10}"))
				return AccountPages.result("1", "手机号码格式不正确");
			String psw = q.get("psw");
			boolean fresh = !s.accounts.containsKey(number);
			if (fresh)
				s.accounts.put(number, psw != null && psw.matches("\\d{6}") ? psw : madePassword(number));
			String pwd = s.accounts.get(number);
			st.sms.add(new String[] { number, "您的彩铃业务密码为" + pwd + "，请妥善保管。" });
			JSONObject o = json("0", fresh ? "注册成功，密码已通过短信发送" : "密码已重新发送，请注意查收短信");
			o.put("number", number);
			o.put("pwd", pwd);
			if (fresh) {
				o.put("listInfo", new JSONArray());
				o.put("boxInfo", new JSONArray());
			}
			return o.toJSONString();
		});
		// sendpw.do: sends the password of a registered number by SMS.
		s.page("/music/api/sendpw.do", q -> {
			String number = q.get("msisdn");
			String pwd = number == null ? null : s.accounts.get(number);
			if (pwd == null)
				return AccountPages.result("20001", "该号码尚未注册");
			st.sms.add(new String[] { number, "您的彩铃业务密码为" + pwd + "，请妥善保管。" });
			return AccountPages.result("0", "密码已通过短信发送至" + number);
		});
		// changepw.do: the old password must match; the new one replaces it.
		s.page("/music/api/changepw.do", q -> {
			String refused = check(s, q.get("msisdn"), q.get("oldpw"), "原密码错误");
			if (refused != null)
				return refused;
			String npw = q.get("newpw");
			if (npw == null || npw.isEmpty())
				return AccountPages.result("1", "新密码不能为空");
			s.accounts.put(q.get("msisdn"), npw);
			return AccountPages.result("0", "密码修改成功");
		});
		// SetSelfRing.do: the self-ring switch ("on"/"off"); the app URL-encodes psw once more.
		s.page("/music/api/SetSelfRing.do", q -> {
			String number = q.get("msisdn");
			String refused = check(s, number, decoded(q.get("psw")), "密码错误");
			if (refused != null)
				return refused;
			String sw = q.get("switch");
			if (!"on".equals(sw) && !"off".equals(sw))
				return AccountPages.result("1", "参数错误");
			st.selfRing.put(number, "on".equals(sw) ? "1" : "0");
			JSONObject o = json("0", "设置成功");
			o.put("SelfRing", st.selfRing.get(number));
			return o.toJSONString();
		});
		// feedback.do: records the feedback (the app does not read the answer).
		s.page("/api/feedback.do", q -> {
			st.feedback.add(new String[] { nz(q.get("content")), nz(q.get("contact")) });
			return AccountPages.result("0", "提交成功");
		});
		// weather/getWeatherForcast.do: three days from today for the city, derived from city and date.
		s.page("/music/api/weather/getWeatherForcast.do", q -> {
			String city = q.get("city");
			if (city == null || city.trim().isEmpty())
				return AccountPages.result("1", "未找到该城市的天气信息");
			return forecast(city.trim(), LocalDateTime.now()).toJSONString();
		});
		// getSceneRingList.do: the scene ring lists list0..list4.
		s.page("/music/api/getSceneRingList.do", q -> {
			JSONObject o = json("0", "成功");
			for (int i = 0; i < SCENES.length; i++) {
				JSONArray list = new JSONArray();
				for (int j = 0; j < SCENES[i].length; j++) {
					JSONObject ring = new JSONObject(true);
					ring.put("songid", SCENES[i][j][0]);
					ring.put("name", SCENES[i][j][1]);
					ring.put("playURL", s.url() + scenePath(SCENES[i][j][0]));
					ring.put("recommand", j == 0 ? "yes" : "no");
					list.add(ring);
				}
				o.put("list" + i, list);
			}
			return o.toJSONString();
		});
		// setSceneRingTong.do: stores the user's chosen scene profile and its ring.
		s.page("/music/api/setSceneRingTong.do", q -> {
			String number = q.get("msisdn");
			String refused = check(s, number, q.get("psw"), "密码错误");
			if (refused != null)
				return refused;
			int type = sceneType(q.get("sceneType"));
			if (type < 0)
				return AccountPages.result("1", "情景模式不存在");
			String musicID = nz(q.get("musicID"));
			if (!musicID.isEmpty() && !inScene(type, musicID))
				return AccountPages.result("1", "该铃音不属于所选情景模式");
			st.sceneRing.put(number, new String[] { String.valueOf(type), musicID });
			JSONObject o = json("0", "设置成功");
			o.put("sceneRingID", String.valueOf(type));
			o.put("sceneRingSongid", musicID);
			return o.toJSONString();
		});
	}

	/** The self-ring state of a user ("1" on, "0" off), for pages that report the user's settings. */
	public static String selfRing(CarrierServer s, String number) {
		State st = STATES.get(s);
		String v = st == null ? null : st.selfRing.get(number);
		return v == null ? "0" : v;
	}

	/** The user's scene profile {sceneType, musicID} ({"0", ""} when none was chosen). */
	public static String[] sceneRing(CarrierServer s, String number) {
		State st = STATES.get(s);
		String[] v = st == null ? null : st.sceneRing.get(number);
		return v == null ? new String[] { "0", "" } : v.clone();
	}

	/** Null when the number is registered and the password matches, else the refusal. */
	private static String check(CarrierServer s, String number, String psw, String wrongMessage) {
		String known = number == null ? null : s.accounts.get(number);
		if (known == null)
			return AccountPages.result("20001", "该号码尚未注册");
		if (!known.equals(psw))
			return AccountPages.result("10002", wrongMessage);
		return null;
	}

	public static JSONObject forecast(String city, LocalDateTime now) {
		LocalDate today = now.toLocalDate();
		DateTimeFormatter day = DateTimeFormatter.BASIC_ISO_DATE;
		// Forecasts are issued at 08 and 20 o'clock; the latest one before now.
		String release = now.getHour() >= 20 ? today.format(day) + "20" : now.getHour() >= 8 ? today.format(day) + "08"
				: today.minusDays(1).format(day) + "20";
		String[] sky = { "晴", "多云", "阴", "小雨", "阵雨", "雷阵雨", "中雨" };
		String[] winter = { "晴", "多云", "阴", "小雨", "雨夹雪", "小雪" };
		String[] wind = { "东风3-4级", "东南风2-3级", "南风微风", "西风3-4级", "西北风4-5级", "北风3-4级" };
		int[] mean = { 5, 7, 11, 17, 22, 26, 29, 29, 25, 19, 13, 7 };
		JSONArray days = new JSONArray();
		for (int i = 0; i < 3; i++) {
			LocalDate d = today.plusDays(i);
			int r = mix((city + d.format(day)).hashCode());
			int month = d.getMonthValue();
			int high = mean[month - 1] + 2 + r % 5, low = high - 5 - (r / 5) % 4;
			String[] skies = low <= 1 ? winter : sky;
			JSONObject o = new JSONObject(true);
			o.put("datetime", d.format(day));
			o.put("description", skies[(r / 20) % skies.length]);
			o.put("humidity", (40 + (r / 140) % 50) + "%");
			o.put("hightemp", String.valueOf(high));
			o.put("lowtemp", String.valueOf(low));
			o.put("currenttemp", String.valueOf(low + (r / 7000) % (high - low + 1)));
			o.put("wind", wind[(r / 350) % wind.length]);
			days.add(o);
		}
		JSONObject o = json("0", "成功");
		o.put("city", city);
		o.put("ReleaseDate", release);
		o.put("Forcast", days);
		return o;
	}

	/** Spreads a hash over all bits (murmur3 finaliser), non-negative. */
	private static int mix(int h) {
		h ^= h >>> 16;
		h *= 0x85ebca6b;
		h ^= h >>> 13;
		h *= 0xc2b2ae35;
		h ^= h >>> 16;
		return h & 0x7fffffff;
	}

	private static JSONObject json(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("errorCode", code);
		o.put("errorMessage", message);
		return o;
	}

	private static int sceneType(String t) {
		try {
			int i = Integer.parseInt(t);
			return i >= 0 && i < SCENES.length ? i : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean inScene(int type, String songid) {
		for (String[] ring : SCENES[type])
			if (ring[0].equals(songid))
				return true;
		return false;
	}

	/** A six-digit password the service makes for a number registered without one. */
	private static String madePassword(String number) {
		return String.format("%06d", Math.abs((number + "pw").hashCode()) % 1000000);
	}

	private static String scenePath(String songid) {
		return "/music/scene/" + songid + ".wav";
	}

	private static String decoded(String v) {
		try {
			return v == null ? null : URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

}
