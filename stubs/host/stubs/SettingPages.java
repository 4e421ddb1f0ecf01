// Part of the carrier server stand-in (see CarrierServer): the ring-back settings of /music/api/.
// - Colour-ring settings: queryRingSetting.do, SetBasicRing.do, SetCallerRing.do,
//   SetSpecialDayRing.do, SetSpecialTimeRing.do, DelRingSetting.do. The play turn (addRotateTab.do)
//   is served by RingPages (my rings send it in the same shape) and kept here, see rotate();
//   queryRingSetting.do shows it and DelRingSetting.do deletes it by its setting id.
// - SuperCool personal settings: ringsettings.do, addsettingzone.do, addsettingdiy.do,
//   modifysettingringzone.do, modifysettingringdiy.do (DelRingSetting.do as above).
// - Tone content: zonetypes.do, zonerings.do, trydiy.do.
// - Calling groups, daily change, copy a tone, weibo binding.
// Everything is kept per user in memory; answers are computed from the request and that state.
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class SettingPages {

	/** One SuperCool personal setting (ringsettings.do). */
	static class Setting {
		String id, type, content, ringId = "", ringContent = "", ringUrl = "", time;
		/** The daily-change type when the ring changes every day (tth.do), else null. */
		String tthType;
	}

	static class Group {
		String id, name;
		final Map<String, String> members = new LinkedHashMap<String, String>(); // number -> name
	}

	/** What one user holds. */
	static class User {
		String basicId, basicSong;
		final List<String[]> callers = new ArrayList<String[]>(); // {settingid, CallerNum, songid}
		final Map<Integer, String[]> days = new TreeMap<Integer, String[]>(); // DoW -> {settingid, songid}
		String[] time; // {settingid, StartTime, EndTime, songid}
		String routingId; // the play turn (addRotateTab.do) and its song ids
		final List<String> routing = new ArrayList<String>();
		String[] corporate = { "1111100", "0830", "1730" }; // CopRing: Day, StartTime, EndTime
		final List<Setting> settings = new ArrayList<Setting>();
		final List<Group> groups = new ArrayList<Group>();
		final List<String> attention = new ArrayList<String>();
		String weibo;
	}

	static class State {
		final Map<String, User> users = new ConcurrentHashMap<String, User>();
		int nextId = 20001, nextGroup = 1;

		synchronized String id() {
			return String.valueOf(nextId++);
		}

		User user(String number) {
			return users.computeIfAbsent(number, n -> {
				User u = new User();
				u.basicId = id();
				return u;
			});
		}
	}

	private static final Map<CarrierServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<CarrierServer, State>());

	/** Zone tone categories (zonetypes.do): {typeId, typeName}. */
	static final String[][] ZONE_TYPES = { { "1", "节日祝福" }, { "2", "幽默搞笑" }, { "3", "商务秘书" } };
	/** Zone tones (zonerings.do): {id, typeId, content, date}. */
	static final String[][] ZONE_RINGS = {
			{ "101", "1", "新春快乐！感谢您的来电，祝您新的一年万事如意。", "20130101" },
			{ "102", "1", "中秋佳节，月圆人圆，祝您阖家幸福。", "20130901" },
			{ "103", "1", "生日快乐！今天是个好日子，谢谢您还记得我。", "20130315" },
			{ "201", "2", "您好，机主正在思考人生，请稍候再拨。", "20130210" },
			{ "202", "2", "别急别急，我正在飞奔过来接电话的路上。", "20130412" },
			{ "301", "3", "您好，机主正在开会，稍后给您回电，谢谢。", "20130105" },
			{ "302", "3", "您好，欢迎致电，请稍候，电话马上接通。", "20130220" } };
	/**
	 * Daily-change types (tthtypes.do): {typeId, typeName, texts...}; one text a day, in turn. The
	 * four types, in the order SuperCoolTthMenu's titles and SuperCoolTthTypeIntro's texts name them.
	 */
	static final String[][] TTH_TYPES = {
			{ "1", "节日快讯", "节日快讯：今天是个好日子，祝您和家人节日快乐。", "节日快讯：周末愉快，别忘了给家人打个电话。",
					"节日快讯：又到了出游的好时节，祝您一路顺风。" },
			{ "2", "历史上的今天", "历史上的今天：一位发明家在这一天申请了他的第一项专利。", "历史上的今天：一座古城在这一天迎来了第一条铁路。",
					"历史上的今天：一支探险队在这一天登上了雪山之巅。" },
			{ "3", "笑话幽默", "今天的笑话：程序员的键盘坏了，他说这下终于可以休息了。", "今天的笑话：天气太热，连冰箱都想出来乘凉。",
					"今天的笑话：早起的鸟儿有虫吃，早起的虫儿被鸟吃。" },
			{ "4", "生活小贴士", "多喝水，少熬夜，身体是革命的本钱。", "饭后散步十分钟，轻松又健康。", "久坐之后记得起来活动一下。" } };

	private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

	static void register(final CarrierServer s) {
		final State st = new State();
		STATES.put(s, st);
		for (String[] r : ZONE_RINGS)
			s.file(zonePath(r[0]), tone(300 + 40 * (Integer.parseInt(r[0]) % 10), 400, 60));

		// ---- colour-ring settings ----------------------------------------------------------
		s.page("/music/api/queryRingSetting.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				JSONObject o = json("0", "查询成功");
				o.putAll(ringSettings(s, q.get("msisdn")));
				return o.toJSONString();
			}
		});
		s.page("/music/api/SetBasicRing.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				if (blank(q.get("musicID")))
					return result("1", "请选择铃音");
				User u = st.user(q.get("msisdn"));
				u.basicSong = q.get("musicID");
				return withSettingId(u.basicId, "基本铃音设置成功");
			}
		});
		s.page("/music/api/SetCallerRing.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				String caller = q.get("CallerNum");
				if (caller == null || !caller.matches("\\d{3,20}"))
					return result("1", "号码格式不正确");
				if (blank(q.get("musicID")))
					return result("1", "请选择铃音");
				User u = st.user(q.get("msisdn"));
				for (String[] c : u.callers)
					if (c[1].equals(caller))
						return result("1", "该号码已存在，请重新输入！");
				if (u.callers.size() >= 10)
					return result("1", "特定号码彩铃最多设置10个");
				String id = st.id();
				u.callers.add(new String[] { id, caller, q.get("musicID") });
				return withSettingId(id, "特定号码设置成功");
			}
		});
		s.page("/music/api/SetSpecialDayRing.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				int day = number(q.get("Day"));
				if (day < 1 || day > 7)
					return result("1", "星期设置有误");
				if (blank(q.get("musicID")))
					return result("1", "请选择铃音");
				User u = st.user(q.get("msisdn"));
				if (u.days.containsKey(day))
					return result("1", "该日已设置彩铃，请先删除原设置");
				String id = st.id();
				u.days.put(day, new String[] { id, q.get("musicID") });
				return withSettingId(id, "设置成功");
			}
		});
		s.page("/music/api/SetSpecialTimeRing.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				String start = q.get("StartTime"), end = q.get("EndTime");
				if (!validClock(start) || !validClock(end))
					return result("1", "时间格式不正确");
				if (start.substring(0, 5).compareTo(end.substring(0, 5)) >= 0)
					return result("1", "结束时间应晚于开始时间！");
				if (blank(q.get("musicID")))
					return result("1", "请选择铃音");
				User u = st.user(q.get("msisdn"));
				if (u.time != null)
					return result("1", "时间段彩铃只能设置1个，请先删除原设置");
				String id = st.id();
				u.time = new String[] { id, start, end, q.get("musicID") };
				return withSettingId(id, "时间段彩铃设置成功");
			}
		});
		// GET (delRingSettings) from every settings screen: any setting of the user, by its id.
		s.page("/music/api/DelRingSetting.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				User u = st.user(q.get("msisdn"));
				String id = q.get("settingid");
				if (id == null || id.isEmpty())
					return result("1", "设置不存在或已删除");
				if (id.equals(u.basicId))
					return result("1", "基本铃音不能删除");
				if (!delete(u, id))
					return result("1", "设置不存在或已删除");
				return withSettingId(id, "删除设置成功");
			}
		});

		// ---- SuperCool personal settings ----------------------------------------------------
		s.page("/music/api/ringsettings.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn");
				if (number == null || !s.accounts.containsKey(number))
					return result("20001", "该号码尚未开通超炫业务");
				String type = q.get("type") == null ? "00" : q.get("type");
				User u = st.user(number);
				JSONArray list = new JSONArray();
				for (Setting x : u.settings)
					if (type.equals("00") || Integer.parseInt(x.type) == number(type))
						list.add(settingJson(s, u, x));
				JSONObject o = json("0", "查询成功");
				o.put("settings", list);
				return o.toJSONString();
			}
		});
		s.page("/music/api/addsettingzone.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				String[] ring = zoneRing(q.get("ringId"));
				if (ring == null)
					return result("1", "所选铃音不存在");
				Setting x = new Setting();
				zone(s, x, ring);
				return add(s, st, st.user(q.get("msisdn")), x, q.get("settingType"), q.get("settingContent"));
			}
		});
		s.page("/music/api/addsettingdiy.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				if (blank(q.get("ringContent")))
					return result("1", "请设置铃音内容");
				Setting x = new Setting();
				diy(s, x, q);
				return add(s, st, st.user(q.get("msisdn")), x, q.get("settingType"), q.get("settingContent"));
			}
		});
		s.page("/music/api/modifysettingringzone.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				Setting x = find(st.user(q.get("msisdn")), q.get("settingId"));
				if (x == null)
					return result("1", "设置不存在或已删除");
				String[] ring = zoneRing(q.get("ringId"));
				if (ring == null)
					return result("1", "所选铃音不存在");
				zone(s, x, ring);
				x.time = now();
				return result("0", "修改成功");
			}
		});
		s.page("/music/api/modifysettingringdiy.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				Setting x = find(st.user(q.get("msisdn")), q.get("settingId"));
				if (x == null)
					return result("1", "设置不存在或已删除");
				if (blank(q.get("ringContent")))
					return result("1", "请设置铃音内容");
				diy(s, x, q);
				x.time = now();
				return result("0", "修改成功");
			}
		});

		// ---- tone content -------------------------------------------------------------------
		s.page("/music/api/zonetypes.do", q -> types(ZONE_TYPES));
		s.page("/music/api/zonerings.do", q -> {
			JSONArray rings = new JSONArray();
			for (String[] r : ZONE_RINGS)
				if (r[1].equals(q.get("typeid")))
					rings.add(obj("id", r[0], "content", r[2], "date", r[3], "ringPath", s.url() + zonePath(r[0])));
			JSONObject o = json("0", "查询成功");
			o.put("rings", rings);
			return o.toJSONString();
		});
		// The preview of a text tone. No speech synthesis is possible here, so the "spoken" text
		// is a plain tone WAV whose pitch follows the voice type, its volume the voice volume and
		// its length the text length and speed; the same text and options give the same file.
		s.page("/music/api/trydiy.do", q -> {
			if (blank(q.get("content")))
				return result("1", "请输入铃音内容");
			JSONObject o = json("0", "成功");
			o.put("ringUrl", diyUrl(s, q.get("content"), q.get("voiceType"), q.get("voiceSpeed"), q.get("voiceVolume"),
					q.get("stallStyle")));
			return o.toJSONString();
		});

		// ---- calling groups -----------------------------------------------------------------
		s.page("/music/api/groups.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn");
				if (number == null || !s.accounts.containsKey(number))
					return result("20001", "该号码尚未开通超炫业务");
				JSONArray groups = new JSONArray();
				for (Group g : st.user(number).groups) {
					JSONArray mems = new JSONArray();
					for (Map.Entry<String, String> m : g.members.entrySet())
						mems.add(obj("number", m.getKey(), "name", m.getValue()));
					JSONObject o = obj("groupID", g.id, "groupName", g.name);
					o.put("memInfos", mems);
					groups.add(o);
				}
				JSONObject o = json("0", "查询成功");
				o.put("groups", groups);
				return o.toJSONString();
			}
		});
		s.page("/music/api/newgroup.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				User u = st.user(q.get("msisdn"));
				String name = q.get("groupName") == null ? "" : q.get("groupName").trim();
				String bad = badGroupName(u, name, null);
				if (bad != null)
					return result("1", bad);
				Group g = new Group();
				g.id = String.valueOf(st.nextGroup++);
				g.name = name;
				u.groups.add(g);
				JSONObject o = json("0", "群组创建成功");
				o.put("groupId", g.id);
				return o.toJSONString();
			}
		});
		s.page("/music/api/modifygroup.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				User u = st.user(q.get("msisdn"));
				Group g = group(u, q.get("groupId"));
				if (g == null)
					return result("1", "群组不存在");
				String name = q.get("groupName") == null ? "" : q.get("groupName").trim();
				String bad = badGroupName(u, name, g);
				if (bad != null)
					return result("1", bad);
				g.name = name;
				return result("0", "群组名称修改成功");
			}
		});
		s.page("/music/api/deletegroup.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				User u = st.user(q.get("msisdn"));
				Group g = group(u, q.get("groupId"));
				if (g == null)
					return result("1", "群组不存在");
				u.groups.remove(g);
				// The group's tone goes with the group.
				for (Iterator<Setting> i = u.settings.iterator(); i.hasNext();) {
					Setting x = i.next();
					if (x.type.equals("08") && x.content.equals(g.id))
						i.remove();
				}
				return result("0", "已成功删除群组");
			}
		});
		// POST; mems is "name\nnumber\nname\nnumber..." with a literal backslash-n between parts.
		s.page("/music/api/newgroupmem.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				Group g = group(st.user(q.get("msisdn")), q.get("groupId"));
				if (g == null)
					return result("1", "群组不存在");
				String[] parts = (q.get("mems") == null ? "" : q.get("mems")).split(Pattern.quote("\\n"), -1);
				if (parts.length < 2 || parts.length % 2 != 0)
					return result("1", "群组成员信息不正确");
				Map<String, String> add = new LinkedHashMap<String, String>();
				for (int i = 0; i < parts.length; i += 2) {
					String number = parts[i + 1].trim();
					if (!number.matches("\\d{3,20}"))
						return result("1", "成员号码格式不正确");
					if (g.members.containsKey(number) || add.containsKey(number))
						return result("1", "分组成员信息已经存在，不能重复添加");
					add.put(number, parts[i]);
				}
				g.members.putAll(add);
				return result("0", "添加成功");
			}
		});
		s.page("/music/api/modifygroupmem.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				Group g = group(st.user(q.get("msisdn")), q.get("groupId"));
				if (g == null)
					return result("1", "群组不存在");
				if (!g.members.containsKey(q.get("memNumber")))
					return result("1", "该成员不在群组中");
				if (blank(q.get("memName")))
					return result("1", "请输入成员备注");
				g.members.put(q.get("memNumber"), q.get("memName"));
				return result("0", "修改成功");
			}
		});
		s.page("/music/api/deletegroupmem.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				Group g = group(st.user(q.get("msisdn")), q.get("groupId"));
				if (g == null)
					return result("1", "群组不存在");
				if (g.members.remove(q.get("memNumber")) == null)
					return result("1", "该成员不在群组中");
				return result("0", "已成功删除群组成员");
			}
		});

		// ---- daily change -------------------------------------------------------------------
		s.page("/music/api/tthtypes.do", q -> types(TTH_TYPES));
		// The last seven days' rings of a type, newest first.
		s.page("/music/api/tthrings.do", q -> {
			String[] t = tthType(q.get("typeid"));
			if (t == null)
				return result("1", "天天换类型不存在");
			JSONArray rings = new JSONArray();
			LocalDate today = LocalDate.now(CHINA);
			for (int i = 0; i < 7; i++) {
				LocalDate d = today.minusDays(i);
				rings.add(obj("content", tthText(t, d), "date", d.format(DAY), "ringPath", tthUrl(s, t, d)));
			}
			JSONObject o = json("0", "查询成功");
			o.put("rings", rings);
			return o.toJSONString();
		});
		// Makes the daily change of a type the user's default tone.
		s.page("/music/api/tth.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				if (tthType(q.get("typeId")) == null)
					return result("1", "天天换类型不存在");
				Setting x = new Setting();
				x.tthType = q.get("typeId");
				return add(s, st, st.user(q.get("msisdn")), x, "09", "0");
			}
		});

		// ---- copy a tone ----------------------------------------------------------------------
		s.page("/music/api/copyringhistory.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn");
				if (number == null || !s.accounts.containsKey(number))
					return result("20001", "该号码尚未开通超炫业务");
				JSONObject o = json("0", "查询成功");
				o.put("phones", new ArrayList<String>(st.user(number).attention));
				return o.toJSONString();
			}
		});
		// Recommended numbers: the other users whose default tone can be copied.
		s.page("/music/api/copyringrecs.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn");
				List<String> phones = new ArrayList<String>();
				for (Map.Entry<String, User> e : st.users.entrySet())
					if (!e.getKey().equals(number) && s.accounts.containsKey(e.getKey()) && defaultOf(e.getValue()) != null)
						phones.add(e.getKey());
				Collections.sort(phones);
				JSONObject o = json("0", "查询成功");
				o.put("phones", phones);
				return o.toJSONString();
			}
		});
		s.page("/music/api/attentionnumadd.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn"), other = q.get("copyNum");
				if (number == null || !s.accounts.containsKey(number))
					return result("20001", "该号码尚未开通超炫业务");
				if (other == null || !other.matches("1\\d{10}"))
					return result("1", "号码格式不正确");
				if (other.equals(number))
					return result("1", "不能关注自己的号码");
				User u = st.user(number);
				if (u.attention.contains(other))
					return result("1", "号码" + other + "已经是关注号码，请重新选择");
				u.attention.add(other);
				return result("0", "添加成功");
			}
		});
		s.page("/music/api/attentionnumdelete.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn");
				if (number == null || !s.accounts.containsKey(number))
					return result("20001", "该号码尚未开通超炫业务");
				if (!st.user(number).attention.remove(q.get("copyNum")))
					return result("1", "该号码不是关注号码");
				return result("0", "删除成功");
			}
		});
		// Copies the default tone of copyNum into a setting of the user (type 09: the user's default).
		s.page("/music/api/copyring.do", q -> {
			synchronized (st) {
				String number = q.get("msisdn"), other = q.get("copyNum");
				if (number == null || !s.accounts.containsKey(number))
					return result("20001", "该号码尚未开通超炫业务");
				if (other == null || !s.accounts.containsKey(other))
					return result("300027", "不是同省号码，不能做超炫复制操作");
				if (other.equals(number))
					return result("1", "不能复制自己的铃音");
				Setting from = defaultOf(st.user(other));
				if (from == null)
					return result("1", "该号码尚未设置默认超炫，无法复制");
				Setting x = new Setting();
				x.ringId = from.ringId;
				x.ringContent = from.ringContent;
				x.ringUrl = from.ringUrl;
				x.tthType = from.tthType;
				return add(s, st, st.user(number), x, q.get("settingType"), q.get("settingContent"));
			}
		});

		// ---- weibo binding (binding itself is done on the bind-service web page) -------------
		s.page("/music/api/querybindweibo.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				JSONObject o = json("0", "查询成功");
				o.put("weiboFlag", st.user(q.get("msisdn")).weibo != null ? 0 : 1);
				return o.toJSONString();
			}
		});
		s.page("/music/api/unbindweibo.do", q -> {
			synchronized (st) {
				String no = refuse(s, q);
				if (no != null)
					return no;
				User u = st.user(q.get("msisdn"));
				if (u.weibo == null)
					return result("1", "您还没有绑定微博");
				u.weibo = null;
				return result("0", "您的微博已经成功解除绑定");
			}
		});
	}

	// ---- for the other pages of the stand-in and for tests ---------------------------------

	/**
	 * The user's colour-ring settings in the shape JsonParser.jsonMyRingSettings reads (the
	 * "setting" object of getAllInfo.do / getUserRingTongList.do, and queryRingSetting.do).
	 */
	public static JSONObject ringSettings(CarrierServer s, String number) {
		State st = STATES.get(s);
		synchronized (st) {
			User u = st.user(number);
			JSONObject o = new JSONObject(true);
			JSONObject basic = obj("settingid", u.basicId);
			if (u.basicSong != null)
				basic.put("songid", u.basicSong);
			o.put("BasicRing", basic);
			if (u.routingId != null)
				o.put("RoutingRingSettingID", u.routingId);
			JSONArray routing = new JSONArray();
			for (String id : u.routing)
				routing.add(obj("songid", id));
			o.put("RoutingRingList", routing);
			JSONArray callers = new JSONArray();
			for (String[] c : u.callers)
				callers.add(obj("settingid", c[0], "CallerNum", c[1], "songid", c[2]));
			o.put("CallerRing", callers);
			o.put("SpecailTimeRing", u.time == null ? new JSONObject()
					: obj("settingid", u.time[0], "StartTime", u.time[1], "EndTime", u.time[2], "songid", u.time[3]));
			JSONArray days = new JSONArray();
			for (Map.Entry<Integer, String[]> d : u.days.entrySet())
				days.add(obj("settingid", d.getValue()[0], "DoW", String.valueOf(d.getKey()), "songid", d.getValue()[1]));
			o.put("SpecialDayRing", days);
			o.put("CopRing", u.corporate == null ? new JSONObject()
					: obj("Day", u.corporate[0], "StartTime", u.corporate[1], "EndTime", u.corporate[2]));
			o.put("SelfRing", ServicePages.selfRing(s, number));
			String[] scene = ServicePages.sceneRing(s, number);
			o.put("sceneRingID", scene[0]);
			o.put("sceneRingSongid", scene[1]);
			return o;
		}
	}

	/**
	 * The play turn (addRotateTab.do, served by RingPages): stores the user's rotation of the
	 * comma-separated song ids and returns its setting id (a new one when settingId is empty or
	 * not the user's current one). DelRingSetting.do deletes it by that id. Never takes another
	 * class's lock (RingPages calls this holding its own).
	 */
	static String rotate(CarrierServer s, String number, String settingId, String musicIDs) {
		State st = STATES.get(s);
		synchronized (st) {
			User u = st.user(number);
			if (u.routingId == null || !u.routingId.equals(settingId))
				u.routingId = st.id();
			u.routing.clear();
			for (String id : (musicIDs == null ? "" : musicIDs).split(","))
				if (!id.trim().isEmpty())
					u.routing.add(id.trim());
			return u.routingId;
		}
	}

	/** The user's basic (default colour-ring) song id, or null. */
	static String basicRing(CarrierServer s, String number) {
		State st = STATES.get(s);
		synchronized (st) {
			return st.user(number).basicSong;
		}
	}

	/** Sets the user's basic song (for a page that changes the default ring another way). */
	static void setBasicRing(CarrierServer s, String number, String songid) {
		State st = STATES.get(s);
		synchronized (st) {
			st.user(number).basicSong = songid;
		}
	}

	/** The corporate ring of a user (CopRing), or none when day is null; every user starts with one. */
	static void corporateRing(CarrierServer s, String number, String day, String start, String end) {
		State st = STATES.get(s);
		synchronized (st) {
			st.user(number).corporate = day == null ? null : new String[] { day, start, end };
		}
	}

	/** What the weibo bind page (bind-service web site, outside this server) records. */
	public static void bindWeibo(CarrierServer s, String number, String weiboUser) {
		State st = STATES.get(s);
		synchronized (st) {
			st.user(number).weibo = weiboUser;
		}
	}

	/** The user's groups as name to their members (number to name), in order. */
	public static Map<String, Map<String, String>> groups(CarrierServer s, String number) {
		State st = STATES.get(s);
		synchronized (st) {
			Map<String, Map<String, String>> m = new LinkedHashMap<String, Map<String, String>>();
			for (Group g : st.user(number).groups)
				m.put(g.name, new LinkedHashMap<String, String>(g.members));
			return m;
		}
	}

	/** The user's personal settings (ringsettings.do) as {settingType, settingContent, ringContent}. */
	public static List<String[]> settings(CarrierServer s, String number) {
		State st = STATES.get(s);
		synchronized (st) {
			List<String[]> l = new ArrayList<String[]>();
			for (Setting x : st.user(number).settings) {
				JSONObject o = settingJson(s, st.user(number), x);
				l.add(new String[] { x.type, o.getString("settingContent"), o.getString("ringContent") });
			}
			return l;
		}
	}

	/** Makes a zone tone (ZONE_RINGS) the user's default SuperCool tone, as addsettingzone.do type 09 would. */
	public static void setDefaultTone(CarrierServer s, String number, String zoneRingId) {
		State st = STATES.get(s);
		synchronized (st) {
			Setting x = new Setting();
			zone(s, x, zoneRing(zoneRingId));
			add(s, st, st.user(number), x, "09", "0");
		}
	}

	/** The user's attention numbers (copyringhistory.do), in order. */
	public static List<String> attention(CarrierServer s, String number) {
		State st = STATES.get(s);
		synchronized (st) {
			return new ArrayList<String>(st.user(number).attention);
		}
	}

	/** The user's default SuperCool tone (setting type 09) as {ringId, ringContent, ringUrl}, or null. */
	public static String[] defaultTone(CarrierServer s, String number) {
		State st = STATES.get(s);
		synchronized (st) {
			Setting x = defaultOf(st.user(number));
			if (x == null)
				return null;
			JSONObject o = settingJson(s, st.user(number), x);
			return new String[] { o.getString("ringId"), o.getString("ringContent"), o.getString("ringUrl") };
		}
	}

	// ---- rules -------------------------------------------------------------------------------

	/** Adds a personal setting after checking its type and content; type 09 replaces the default. */
	private static String add(CarrierServer s, State st, User u, Setting x, String type, String content) {
		int t = number(type);
		if (t != 3 && t != 6 && t != 7 && t != 8 && t != 9)
			return result("1", "设置类型不正确");
		x.type = String.format("%02d", t);
		x.content = content == null ? "" : content.trim();
		String bad = badContent(u, x);
		if (bad != null)
			return result("1", bad);
		int count = 0;
		for (Iterator<Setting> i = u.settings.iterator(); i.hasNext();) {
			Setting y = i.next();
			if (y.type.equals("09") && t == 9)
				i.remove();
			else if (y.type.equals(x.type))
				count++;
		}
		if (count >= 10)
			return result("1", "该类超炫数量已经达到上限，请删除后再试");
		if (t == 9)
			x.content = "0";
		x.id = st.id();
		x.time = now();
		u.settings.add(x);
		JSONObject o = json("0", "设置成功");
		o.put("ringUrl", settingJson(s, u, x).getString("ringUrl"));
		o.put("settingId", x.id);
		return o.toJSONString();
	}

	/** Null when the setting's content fits its type and clashes with no other, else the refusal. */
	private static String badContent(User u, Setting x) {
		switch (x.type) {
		case "03":
			LocalDate d;
			try {
				d = LocalDate.parse(x.content, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
			} catch (Exception e) {
				return "纪念日日期不正确";
			}
			if (d.isBefore(LocalDate.now(CHINA)))
				return "您选择的日期已经过去了，请重新选择";
			break;
		case "06":
			if (!x.content.matches("([01]\\d|2[0-3])[0-5]\\d([01]\\d|2[0-3])[0-5]\\d"))
				return "时间段格式不正确";
			String start = x.content.substring(0, 4), end = x.content.substring(4);
			if (start.compareTo(end) >= 0)
				return "结束时间必须在开始时间之后";
			for (Setting y : u.settings)
				if (y.type.equals("06") && start.compareTo(y.content.substring(4)) <= 0 && end.compareTo(y.content.substring(0, 4)) >= 0)
					return "该时间段与已有的分时超炫重叠，请重新选择";
			return null;
		case "07":
			if (!x.content.matches("\\d{3,20}"))
				return "号码格式不正确";
			break;
		case "08":
			if (group(u, x.content) == null)
				return "群组不存在";
			break;
		default:
			return null;
		}
		for (Setting y : u.settings)
			if (y.type.equals(x.type) && y.content.equals(x.content))
				return "该设置已经存在，请修改原设置";
		return null;
	}

	private static String badGroupName(User u, String name, Group self) {
		if (name.isEmpty())
			return "请输入群组名称";
		if (name.length() > 20)
			return "群组名不能超过20字符";
		for (Group g : u.groups)
			if (g != self && g.name.equals(name))
				return "组名已经存在，请另外填写";
		return null;
	}

	/** Removes the user's setting with this id, whatever kind it is. */
	private static boolean delete(User u, String id) {
		for (Iterator<String[]> i = u.callers.iterator(); i.hasNext();)
			if (i.next()[0].equals(id)) {
				i.remove();
				return true;
			}
		for (Iterator<String[]> i = u.days.values().iterator(); i.hasNext();)
			if (i.next()[0].equals(id)) {
				i.remove();
				return true;
			}
		if (u.time != null && u.time[0].equals(id)) {
			u.time = null;
			return true;
		}
		if (id.equals(u.routingId)) {
			u.routingId = null;
			u.routing.clear();
			return true;
		}
		return u.settings.remove(find(u, id));
	}

	/** Null when the number has an account and the password (sent encoded once or not) matches. */
	private static String refuse(CarrierServer s, Map<String, String> q) {
		String number = q.get("msisdn");
		String known = number == null ? null : s.accounts.get(number);
		if (known == null)
			return result("20001", "该号码尚未开通超炫业务");
		String psw = q.get("psw");
		if (psw != null && !known.equals(psw) && !known.equals(decoded(psw)))
			return result("10002", "密码错误");
		return null;
	}

	// ---- rings -------------------------------------------------------------------------------

	private static JSONObject settingJson(CarrierServer s, User u, Setting x) {
		String content = x.content;
		if (x.type.equals("08")) {
			Group g = group(u, x.content);
			content = x.content + "|" + (g == null ? "" : g.name);
		}
		String ringContent = x.ringContent, ringUrl = x.ringUrl, ringId = x.ringId;
		String[] t = tthType(x.tthType);
		if (t != null) {
			LocalDate today = LocalDate.now(CHINA);
			ringId = "";
			ringContent = tthText(t, today);
			ringUrl = tthUrl(s, t, today);
		}
		JSONObject o = new JSONObject(true);
		o.put("settingId", x.id);
		o.put("settingType", x.type);
		o.put("settingContent", content);
		o.put("ringId", ringId);
		o.put("ringContent", ringContent);
		o.put("ringUrl", ringUrl);
		o.put("settingTime", x.time);
		return o;
	}

	private static void zone(CarrierServer s, Setting x, String[] ring) {
		x.tthType = null;
		x.ringId = ring[0];
		x.ringContent = ring[2];
		x.ringUrl = s.url() + zonePath(ring[0]);
	}

	private static void diy(CarrierServer s, Setting x, Map<String, String> q) {
		x.tthType = null;
		x.ringId = "";
		x.ringContent = q.get("ringContent");
		x.ringUrl = diyUrl(s, x.ringContent, q.get("voiceType"), q.get("voiceSpeed"), q.get("voiceVolume"), q.get("stallStyle"));
	}

	private static Setting defaultOf(User u) {
		for (Setting x : u.settings)
			if (x.type.equals("09"))
				return x;
		return null;
	}

	private static Setting find(User u, String id) {
		for (Setting x : u.settings)
			if (x.id.equals(id))
				return x;
		return null;
	}

	private static Group group(User u, String id) {
		for (Group g : u.groups)
			if (g.id.equals(id))
				return g;
		return null;
	}

	private static String[] zoneRing(String id) {
		for (String[] r : ZONE_RINGS)
			if (r[0].equals(id))
				return r;
		return null;
	}

	private static String[] tthType(String id) {
		for (String[] t : TTH_TYPES)
			if (t[0].equals(id))
				return t;
		return null;
	}

	private static String tthText(String[] t, LocalDate d) {
		return t[2 + (int) (d.toEpochDay() % (t.length - 2))];
	}

	/** The URL of a type's ring of a day, serving its file from then on. */
	private static String tthUrl(CarrierServer s, String[] t, LocalDate d) {
		String path = "/music/tth/" + t[0] + "/" + d.format(DAY) + ".wav";
		s.file(path, tone(500 + 100 * Integer.parseInt(t[0]) + (int) (d.toEpochDay() % 7) * 20, 500, 60));
		return s.url() + path;
	}

	private static String zonePath(String id) {
		return "/music/zone/" + id + ".wav";
	}

	/** The URL of a text tone, serving its (tone, not speech) file from then on. */
	private static String diyUrl(CarrierServer s, String text, String type, String speed, String volume, String style) {
		int chars = text.length(), pace = Math.max(1, number(speed) + 1);
		int ms = Math.min(4000, Math.max(300, chars * 240 / pace));
		int freq = 330 + 110 * Math.max(0, number(type) % 6) + 15 * Math.max(0, number(style) % 4);
		int amp = 30 + 20 * Math.max(0, Math.min(4, number(volume)));
		String key = text + "|" + type + "|" + speed + "|" + volume + "|" + style;
		String path = "/music/diy/" + Integer.toHexString(key.hashCode()) + ".wav";
		s.file(path, tone(freq, ms, amp));
		return s.url() + path;
	}

	/** A sine tone: 8 kHz 8-bit mono PCM WAV. */
	static byte[] tone(int freq, int ms, int amp) {
		int n = 8 * ms;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write('R'); b.write('I'); b.write('F'); b.write('F');
		le(b, 36 + n, 4);
		for (char c : "WAVEfmt ".toCharArray())
			b.write(c);
		le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
		for (char c : "data".toCharArray())
			b.write(c);
		le(b, n, 4);
		for (int i = 0; i < n; i++)
			b.write(128 + (int) Math.round(amp * Math.sin(2 * Math.PI * Math.abs(freq) * i / 8000.0)));
		return b.toByteArray();
	}

	private static void le(ByteArrayOutputStream b, int v, int bytes) {
		for (int i = 0; i < bytes; i++)
			b.write((v >> (8 * i)) & 0xff);
	}

	// ---- JSON and small helpers ------------------------------------------------------------

	/** A list of types as zonetypes.do and tthtypes.do answer it. */
	private static String types(String[][] list) {
		JSONArray types = new JSONArray();
		for (String[] t : list)
			types.add(obj("typeId", t[0], "typeName", t[1]));
		JSONObject o = json("0", "查询成功");
		o.put("types", types);
		return o.toJSONString();
	}

	private static JSONObject json(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("errorCode", code);
		o.put("errorMessage", message);
		return o;
	}

	private static String result(String code, String message) {
		return json(code, message).toJSONString();
	}

	/** A success answer carrying settingid, which parseNetResult hands on as the content. */
	private static String withSettingId(String id, String message) {
		JSONObject o = json("0", message);
		o.put("settingid", id);
		return o.toJSONString();
	}

	private static JSONObject obj(String... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static int number(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean validClock(String v) {
		return v != null && v.matches("([01]\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?");
	}

	private static String now() {
		return LocalDateTime.now(CHINA).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String decoded(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}
}
