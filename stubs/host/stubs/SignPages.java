// Part of the carrier server stand-in (see CarrierServer): the signature pages (my signature
// comsignature.do GET/POST, recommendations queryChart.do), scene signatures (scen/addsetting.do,
// scen/getsetting.do, scen/delsetting.do), contacts' service state (getUserState.do) and the
// More tab's comments (other/subComment.do).
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SignPages {

	/** One user's scene signature: what scen/addsetting.do received, and when it ends. */
	public static class Scene {
		public final int id;
		public final String name, signature;
		public final List<String> numbers;
		public final int hours;
		public final long until;

		Scene(int id, String name, String signature, List<String> numbers, int hours, long until) {
			this.id = id;
			this.name = name;
			this.signature = signature;
			this.numbers = numbers;
			this.hours = hours;
			this.until = until;
		}
	}

	/** What these pages keep, per server. */
	public static class State {
		/** Number to its standard signature. */
		public final Map<String, String> signatures = new ConcurrentHashMap<String, String>();
		/** Number to its current scene signature (dropped once its time is over). */
		public final Map<String, Scene> scenes = new ConcurrentHashMap<String, Scene>();
		/** Comments received: {contactInfo, comment, millis}. */
		public final List<String[]> comments = Collections.synchronizedList(new ArrayList<String[]>());
		/** Recommended signatures {tag, text}, seeded from CHART. */
		public final List<String[]> chart = new CopyOnWriteArrayList<String[]>(CHART);
		final AtomicInteger settingIds = new AtomicInteger();
	}

	private static final Map<CarrierServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<CarrierServer, State>());

	/** Recommended signatures, seed data: {tag, text}; tag 0 asks for all of them. */
	private static final String[][] CHART = { { "1", "工作再忙，也要记得照顾好自己。" }, { "1", "正在开会，稍后给您回电。" },
			{ "1", "忙碌的一天，感谢有你的问候。" }, { "2", "天冷了，多穿点衣服，别着凉。" }, { "2", "祝您天天好心情，万事如意！" },
			{ "2", "平安是福，健康是宝，愿您都有。" }, { "2", "有空常联系，朋友永远在这里。" }, { "3", "开车中，请勿打扰，平安到家再联系。" },
			{ "3", "在路上，到了给您回电话。" }, { "3", "周末愉快，出去走走吧！" }, { "1", "认真做事，踏实做人。" },
			{ "2", "生活简单就好，快乐就好。" }, { "3", "旅途中，风景很美，回来分享给你。" }, { "2", "感谢您的来电，祝您一切顺利！" } };
	private static final int PAGE_SIZE = 10;

	/** Words a signature may not hold, seed data. */
	private static final List<String> FORBIDDEN = Arrays.asList("赌博", "发票");

	/** The state of server s, for tests: read what was stored, or seed a contact's signature. */
	public static State state(CarrierServer s) {
		return STATES.get(s);
	}

	static void register(final CarrierServer s) {
		final State st = new State();
		STATES.put(s, st);
		// GET: the user's standard signature; POST: set it (psw arrives URL-encoded once more).
		s.page("/sxcy/api/signature/comsignature.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) throws IOException {
				String number = q.get("msisdn");
				if (!q.containsKey("signature")) {
					if (number == null || !s.accounts.containsKey(number))
						return AccountPages.result("20001", "该号码未开通彩印业务");
					String sign = st.signatures.get(number);
					if (sign == null)
						return AccountPages.result("20005", "您还没有设置默认彩印");
					return ok("查询成功").fluentPut("signature", sign).toJSONString();
				}
				String bad = check(s, number, decoded(q.get("psw")));
				if (bad != null)
					return bad;
				String sign = q.get("signature");
				if (sign.trim().isEmpty())
					return AccountPages.result("20003", "彩印内容不能为空");
				for (String w : FORBIDDEN)
					if (sign.contains(w))
						return AccountPages.result("20004", "“" + w + "”");
				st.signatures.put(number, sign);
				return ok("设置成功").fluentPut("signature", sign).toJSONString();
			}
		});
		s.page("/sxcy/api/signature/queryChart.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				String tag = q.containsKey("tag") ? q.get("tag") : "0";
				List<String> rows = new ArrayList<String>();
				for (String[] r : st.chart)
					if (tag.equals("0") || tag.equals(r[0]))
						rows.add(r[1]);
				int page = Math.max(0, number(q.get("pagenum"), 0));
				JSONArray list = new JSONArray();
				for (int i = page * PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * PAGE_SIZE); i++)
					list.add(new JSONObject(true).fluentPut("message", rows.get(i)));
				return ok("查询成功").fluentPut("ListLength", "" + rows.size()).fluentPut("pagenum", "" + page)
						.fluentPut("messageList", list).toJSONString();
			}
		});
		s.page("/sxcy/api/signature/scen/addsetting.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				String number = q.get("msisdn");
				String bad = check(s, number, q.get("psw"));
				if (bad != null)
					return bad;
				String sign = q.get("signature"), name = q.get("scen");
				int hours = number(q.get("time"), -1);
				if (sign == null || sign.trim().isEmpty())
					return AccountPages.result("20003", "彩印内容不能为空");
				if (name == null || name.trim().isEmpty() || hours <= 0)
					return AccountPages.result("20007", "情景设置不完整");
				List<String> numbers = new ArrayList<String>();
				String nums = q.get("phoneNums");
				if (nums != null && !nums.equals("0"))
					for (String n : nums.split("\\|"))
						if (!n.trim().isEmpty())
							numbers.add(n.trim());
				Scene sc = new Scene(st.settingIds.incrementAndGet(), name, sign, numbers, hours,
						System.currentTimeMillis() + hours * 3600000L);
				st.scenes.put(number, sc);
				return ok("设置成功").fluentPut("settingid", "" + sc.id).toJSONString();
			}
		});
		s.page("/sxcy/api/signature/scen/getsetting.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				String number = q.get("msisdn");
				String bad = check(s, number, q.get("psw"));
				if (bad != null)
					return bad;
				Scene sc = current(st, number);
				if (sc == null)
					return AccountPages.result("20006", "您当前没有设置情景彩印");
				JSONArray list = new JSONArray();
				for (String n : sc.numbers)
					list.add(new JSONObject(true).fluentPut("n", n));
				JSONObject scen = new JSONObject(true).fluentPut("scen", sc.name).fluentPut("signature", sc.signature)
						.fluentPut("time", remaining(sc.until - System.currentTimeMillis())).fluentPut("numberList", list);
				return ok("查询成功").fluentPut("scen", scen).toJSONString();
			}
		});
		s.page("/sxcy/api/signature/scen/delsetting.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				String number = q.get("msisdn");
				String bad = check(s, number, q.get("psw"));
				if (bad != null)
					return bad;
				st.scenes.remove(number);
				return ok("删除成功").toJSONString();
			}
		});
		// POST content = {"numberList":[{"n":...}]}: answers the service users among them, with their signature.
		s.page("/sxcy/api/signature/getUserState.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				Set<String> asked = new LinkedHashSet<String>();
				try {
					JSONObject content = JSON.parseObject(q.containsKey("content") ? q.get("content") : "{}");
					JSONArray list = content == null ? null : content.getJSONArray("numberList");
					for (int i = 0; list != null && i < list.size(); i++)
						asked.add(list.getJSONObject(i).getString("n"));
				} catch (RuntimeException e) {
					return AccountPages.result("10001", "请求参数错误");
				}
				JSONArray users = new JSONArray();
				for (String n : asked)
					if (n != null && s.accounts.containsKey(n))
						users.add(new JSONObject(true).fluentPut("n", n).fluentPut("s", nz(st.signatures.get(n))));
				return ok("查询成功").fluentPut("numberList", users).toJSONString();
			}
		});
		s.page("/sxcy/api/other/subComment.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				String comment = nz(q.get("comment"));
				if (comment.isEmpty())
					return AccountPages.result("10001", "反馈内容不能为空");
				st.comments.add(new String[] { nz(q.get("contactInfo")), comment, "" + System.currentTimeMillis() });
				return ok("提交成功").toJSONString();
			}
		});
	}

	/** The user's scene signature while its time runs, else null (an ended one is dropped). */
	private static Scene current(State st, String number) {
		Scene sc = number == null ? null : st.scenes.get(number);
		if (sc != null && sc.until <= System.currentTimeMillis()) {
			st.scenes.remove(number, sc);
			return null;
		}
		return sc;
	}

	/** Refuses an unknown number or a wrong password, else null. */
	private static String check(CarrierServer s, String number, String psw) {
		String known = number == null ? null : s.accounts.get(number);
		if (known == null)
			return AccountPages.result("20001", "该号码未开通彩印业务");
		if (!known.equals(psw))
			return AccountPages.result("10002", "密码错误");
		return null;
	}

	/** Remaining time as the app shows it before "后结束": "2小时", "1小时30分钟", "5分钟". */
	static String remaining(long millis) {
		long minutes = Math.max(1, (millis + 59999) / 60000);
		return (minutes >= 60 ? minutes / 60 + "小时" : "") + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
	}

	private static JSONObject ok(String message) {
		return new JSONObject(true).fluentPut("errorCode", "00000").fluentPut("errorMessage", message);
	}

	private static int number(String v, int otherwise) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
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
