// Part of the carrier server stand-in (see CarrierServer): login, password reminder and the
// update check.
package stubs;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class AccountPages {

	static void register(final CarrierServer s) {
		s.file("/123/ShanxiSign.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));
		// POST: log in (the app sends the password URL-encoded once more); GET: send the password back.
		s.page("/sxcy/api/signature/login.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) throws IOException {
				String number = q.get("msisdn");
				String known = number == null ? null : s.accounts.get(number);
				if (known == null)
					return result("20001", "该号码未开通彩印业务");
				if (q.containsKey("psw") && !known.equals(URLDecoder.decode(q.get("psw"), "UTF-8")))
					return result("10002", "密码错误");
				return result("00000", q.containsKey("psw") ? "登录成功" : "密码已通过短信发送至" + number);
			}
		});
		s.page("/sxcy/api/other/appupdate.do", new CarrierServer.Page() {
			public String answer(Map<String, String> q) {
				JSONObject content = new JSONObject(true);
				content.put("update", newer(s.latestVersion, q.get("version")) ? 1 : 0);
				content.put("desc", s.latestDesc);
				content.put("updateurl", s.url() + "/123/ShanxiSign.apk");
				JSONObject o = new JSONObject(true);
				o.put("errorCode", "00000");
				o.put("errorMessage", "成功");
				o.put("content", content);
				return o.toJSONString();
			}
		});
	}

	static String result(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("errorCode", code);
		o.put("errorMessage", message);
		return o.toJSONString();
	}

	/** Whether version a is later than b, part by part ("1.2" against "1.1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, r = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0;
			if (p != r)
				return p > r;
		}
		return false;
	}
}
