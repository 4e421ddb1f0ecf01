// Part of the carrier server stand-in (see CarrierServer): the colour-ring pages under /music/api/
// (browse, search, song detail, order, present, my rings, music boxes, the timestamp cache) and the
// files they point at (preview audio, ad pictures, the activity page). The ring catalogue is
// seed data loaded from catalogue.json beside this source; each user's ordered rings and default
// ring and the gifts sent are kept in memory (tests reach them through RingPages.of(server)). The
// ring-back settings and the play turn (addRotateTab.do) are kept by SettingPages.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class RingPages {

	static final String API = "/music/api/";
	static final String CATALOGUE = "stubs/host/stubs/catalogue.json";
	static final int PAGE_SIZE = 20;
	private static final Map<CarrierServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<CarrierServer, State>());

	/** The ring state of a running server, for tests that seed or check it. */
	public static State of(CarrierServer s) {
		return STATES.get(s);
	}

	/** One user's rings: ordered songs and boxes in order of purchase, and the default. */
	static class User {
		final List<String> rings = new ArrayList<String>();
		final List<String> defaults = new ArrayList<String>();
	}

	public static class State {
		final CarrierServer s;
		final JSONObject cat;
		final Map<String, JSONObject> songs = new LinkedHashMap<String, JSONObject>();
		final Map<String, JSONObject> boxes = new LinkedHashMap<String, JSONObject>();
		final Map<String, User> users = new HashMap<String, User>();
		final List<JSONObject> gifts = new ArrayList<JSONObject>();
		/** The last recording a voice or humming search uploaded. */
		byte[] recording;
		/** Stamp counters: "RL" rank rows, "SL" song types, "HW" hot words, "RL:id" / "SL:id" one list. */
		final Map<String, Integer> stamps = new HashMap<String, Integer>();

		State(CarrierServer s, JSONObject cat) {
			this.s = s;
			this.cat = cat;
			for (Object o : cat.getJSONArray("songs"))
				songs.put(((JSONObject) o).getString("songid"), (JSONObject) o);
			for (Object t : cat.getJSONArray("boxTypes"))
				for (Object b : ((JSONObject) t).getJSONArray("boxes")) {
					((JSONObject) b).put("boxType", ((JSONObject) t).getString("rowID"));
					boxes.put(((JSONObject) b).getString("boxID"), (JSONObject) b);
				}
		}

		User user(String number) {
			User u = users.get(number);
			if (u == null)
				users.put(number, u = new User());
			return u;
		}

		String stamp(String part) {
			Integer n = stamps.get(part);
			return String.valueOf(n == null ? 1 : n);
		}

		void bump(String part) {
			stamps.put(part, Integer.valueOf(stamp(part)) + 1);
		}

		/** The user's ordered song and box ids, in order. */
		public synchronized List<String> rings(String number) {
			return new ArrayList<String>(user(number).rings);
		}

		public synchronized List<String> defaults(String number) {
			return new ArrayList<String>(user(number).defaults);
		}

		/** Gifts sent: from, to, musicID, musicType, time. */
		public synchronized List<JSONObject> gifts() {
			return new ArrayList<JSONObject>(gifts);
		}

		/** Orders a song or box for a number, as buyRingTong.do does. */
		public synchronized void order(String number, String id) {
			if (!user(number).rings.contains(id))
				user(number).rings.add(id);
		}

		/** Adds a song (songid, name, singerName, price, date, popularity) to a rank list or sub-type: its stamp changes. */
		public synchronized void addToList(String rowID, JSONObject song) {
			String id = song.getString("songid");
			if (!songs.containsKey(id)) {
				cat.getJSONArray("songs").add(song);
				songs.put(id, song);
				s.file(audioPath(id), SettingPages.tone(0, 500, 0));
			}
			JSONObject row = row(rowID);
			row.getJSONArray("songs").add(id);
			bump((isRank(rowID) ? "RL:" : "SL:") + rowID);
		}

		/** Renames a rank list, song type or sub-type: the stamp of the list holding that row changes. */
		public synchronized void renameRow(String rowID, String name) {
			row(rowID).put("rowName", name);
			if (isRank(rowID))
				bump("RL");
			else
				for (Object t : cat.getJSONArray("types"))
					if (((JSONObject) t).getString("rowID").equals(rowID))
						bump("SL");
					else if (find(((JSONObject) t).getJSONArray("subs"), rowID) != null)
						bump("SL:" + ((JSONObject) t).getString("rowID"));
		}

		public synchronized byte[] lastRecording() {
			return recording;
		}

		public synchronized void setHotWords(String... words) {
			cat.put("hotWords", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(words))));
			bump("HW");
		}

		boolean isRank(String rowID) {
			return find(cat.getJSONArray("ranks"), rowID) != null;
		}

		/** A rank list, song type or sub-type row by id. */
		JSONObject row(String rowID) {
			JSONObject r = find(cat.getJSONArray("ranks"), rowID);
			for (Object t : cat.getJSONArray("types"))
				if (r == null)
					r = rowID.equals(((JSONObject) t).getString("rowID")) ? (JSONObject) t : find(((JSONObject) t).getJSONArray("subs"), rowID);
			if (r == null)
				throw new IllegalArgumentException("no catalogue row " + rowID);
			return r;
		}

		/** A song as the lists show it (parseRecommendSongs, parseSearchSongs, parseSongDetail, parseBoxDetail). */
		JSONObject song(String id) {
			JSONObject src = songs.get(id), o = new JSONObject(true);
			for (String k : new String[] { "songid", "name", "singerName", "price", "date", "popularity" })
				o.put(k, src.get(k));
			o.put("playURL", s.url() + audioPath(id));
			return o;
		}

		JSONArray songList(List<String> ids) {
			JSONArray a = new JSONArray();
			for (String id : ids)
				if (songs.containsKey(id))
					a.add(song(id));
			return a;
		}

		/** Whether the user owns the song, or a box holding it (a box's songs can be made the default). */
		boolean owns(User u, String id) {
			if (u.rings.contains(id))
				return true;
			for (String r : u.rings)
				if (boxes.containsKey(r) && boxes.get(r).getJSONArray("songs").contains(id))
					return true;
			return false;
		}

		/** depot and setting of getUserRingTongList.do / getAllInfo.do, as parseMyRings and parseMyBoxes read them. */
		JSONObject myRings(String number) {
			User u = user(number);
			JSONArray list = new JSONArray(), box = new JSONArray();
			for (String id : u.rings) {
				String def = u.defaults.contains(id) ? "1" : "0";
				if (songs.containsKey(id)) {
					JSONObject o = song(id);
					o.put("popularity", String.valueOf(o.get("popularity")));
					o.put("defaultTone", def);
					list.add(o);
				} else if (boxes.containsKey(id)) {
					JSONObject b = boxes.get(id), o = new JSONObject(true);
					o.put("boxID", id);
					o.put("boxName", b.getString("boxName"));
					o.put("boxType", b.getString("boxType"));
					o.put("price", b.getString("price"));
					o.put("songNum", String.valueOf(b.getJSONArray("songs").size()));
					o.put("defaultBox", def);
					box.add(o);
				}
			}
			JSONObject depot = new JSONObject(true);
			depot.put("listInfo", list);
			depot.put("boxInfo", box);
			JSONObject o = ok("00000", "成功");
			// parseMyRingResult tests listInfo/boxInfo at the top, parseMyRings reads them under depot.
			o.put("listInfo", list);
			o.put("boxInfo", box);
			o.put("depot", depot);
			// The ring-back settings (jsonMyRingSettings) are kept by SettingPages.
			o.put("setting", SettingPages.ringSettings(s, number));
			return o;
		}

		/** getTimeStamps.do's content (parseActResult, parsePublicData), also the public part of getAllInfo.do's depot. */
		JSONObject publicData() {
			JSONObject o = new JSONObject(true);
			o.put("RLTimeStamp", stamp("RL"));
			o.put("SLTimeStamp", stamp("SL"));
			o.put("HotWordsTS", stamp("HW"));
			o.put("SceneRingTS", "1"); // getSceneRingList.do (ServicePages) answers fixed seed lists
			JSONArray rl = new JSONArray(), sl = new JSONArray();
			for (Object r : cat.getJSONArray("ranks"))
				rl.add(stampRow("TimeStamp", "RowID", stamp("RL:" + ((JSONObject) r).getString("rowID")), ((JSONObject) r).getString("rowID")));
			for (Object t : cat.getJSONArray("types")) {
				String id = ((JSONObject) t).getString("rowID");
				sl.add(stampRow("TS", "ID", stamp("SL:" + id), id));
				for (Object sub : ((JSONObject) t).getJSONArray("subs"))
					sl.add(stampRow("TS", "ID", stamp("SL:" + ((JSONObject) sub).getString("rowID")), ((JSONObject) sub).getString("rowID")));
			}
			o.put("RLChildList", rl);
			o.put("SLChildList", sl);
			o.put("hightlightAdd", s.url() + HIGHLIGHT);
			o.put("bigAdPicAdd", s.url() + AD_BIG);
			o.put("smallAdPicAdd", s.url() + AD_SMALL);
			o.put("keyid", "1");
			o.put("key", "sxcy");
			return o;
		}

		/** Songs whose name or singer holds the keyword, in catalogue order. */
		List<String> match(String keyword) {
			List<String> ids = new ArrayList<String>();
			String k = keyword == null ? "" : keyword.trim().toLowerCase();
			if (k.length() > 0)
				for (JSONObject so : songs.values())
					if (so.getString("name").toLowerCase().contains(k) || so.getString("singerName").toLowerCase().contains(k))
						ids.add(so.getString("songid"));
			return ids;
		}
	}

	static final String AUDIO = "/music/audio/", AD_BIG = "/music/ad/big.png", AD_SMALL = "/music/ad/small.png", HIGHLIGHT = "/music/act/highlight.html";

	static String audioPath(String songid) {
		return AUDIO + songid + ".wav";
	}

	static void register(final CarrierServer s) {
		final State st = new State(s, loadCatalogue());
		STATES.put(s, st);
		for (String id : st.songs.keySet())
			s.file(audioPath(id), SettingPages.tone(0, 500, 0));
		s.file(AD_BIG, png(96, 30, 0xC8102E));
		s.file(AD_SMALL, png(96, 29, 0xF5A623));
		s.file(HIGHLIGHT, "<html><head><meta charset=\"UTF-8\"><title>彩铃活动</title></head><body><h3>彩铃活动</h3><p>订购彩铃，赢取好礼。</p></body></html>".getBytes(StandardCharsets.UTF_8));

		// Browse. Rank rows, song types and box types (parseFirstType: rowInfo of rowID, rowName).
		s.page(API + "getRecomandList.do", q -> { synchronized (st) { return rows(st.cat.getJSONArray("ranks")); } });
		s.page(API + "getsongTypeList.do", q -> { synchronized (st) { return rows(st.cat.getJSONArray("types")); } });
		s.page(API + "getboxTypeList.do", q -> { synchronized (st) { return rows(st.cat.getJSONArray("boxTypes")); } });
		// A type's sub-types (parseSongSubType).
		s.page(API + "getsongSubTypeList.do", q -> {
			synchronized (st) {
				JSONObject t = find(st.cat.getJSONArray("types"), q.get("rowID"));
				return rows(t == null ? new JSONArray() : t.getJSONArray("subs"));
			}
		});
		// A rank list's or sub-type's songs, a page at a time (parseRecommendSongs: listInfo).
		CarrierServer.Page songsOfRow = q -> {
			synchronized (st) {
				JSONObject r = null;
				try {
					r = st.row(q.get("rowID"));
				} catch (RuntimeException e) {
				}
				List<String> ids = r == null || r.getJSONArray("songs") == null ? new ArrayList<String>() : r.getJSONArray("songs").toJavaList(String.class);
				return out(listAnswer(st, ids, page(q)));
			}
		};
		s.page(API + "getRecomandSubList.do", songsOfRow);
		s.page(API + "getSongSubList.do", songsOfRow);
		// A box type's boxes (parseBox: rowInfo of boxID, boxName, price, songNum).
		s.page(API + "getboxSubList.do", q -> {
			synchronized (st) {
				JSONObject t = find(st.cat.getJSONArray("boxTypes"), q.get("rowID"));
				JSONArray all = new JSONArray();
				for (Object b : t == null ? new JSONArray() : t.getJSONArray("boxes")) {
					JSONObject o = new JSONObject(true);
					o.put("boxID", ((JSONObject) b).getString("boxID"));
					o.put("boxName", ((JSONObject) b).getString("boxName"));
					o.put("price", ((JSONObject) b).getString("price"));
					o.put("songNum", String.valueOf(((JSONObject) b).getJSONArray("songs").size()));
					all.add(o);
				}
				JSONObject o = ok("00000", "成功");
				o.put("ListLength", all.size());
				o.put("rowInfo", slice(all, page(q)));
				return out(o);
			}
		});
		// A box's songs (parseBoxDetail: boxInfo).
		s.page(API + "getMusicBox.do", q -> {
			synchronized (st) {
				JSONObject b = st.boxes.get(q.get("boxID"));
				if (b == null)
					return AccountPages.result("20002", "该铃音盒不存在");
				JSONObject o = ok("00000", "成功");
				o.put("boxID", b.getString("boxID"));
				o.put("boxName", b.getString("boxName"));
				o.put("boxInfo", st.songList(b.getJSONArray("songs").toJavaList(String.class)));
				return out(o);
			}
		});
		// The stamps NetUtils.openUrl's cache compares, the ad pictures and the activity page.
		s.page(API + "getTimeStamps.do", q -> {
			synchronized (st) {
				JSONObject o = ok("00000", "成功");
				o.putAll(st.publicData());
				return out(o);
			}
		});

		// Search.
		s.page(API + "getHotWords.do", q -> {
			synchronized (st) {
				JSONArray list = new JSONArray();
				for (Object w : st.cat.getJSONArray("hotWords"))
					list.add(new JSONObject(Collections.<String, Object>singletonMap("word", w)));
				JSONObject o = new JSONObject(true);
				o.put("list", list);
				return out(o);
			}
		});
		// Keyword search (parseSeachMusicResult: ListLength marks success, and "0" of it means no match).
		s.page(API + "search.do", q -> {
			synchronized (st) {
				List<String> ids = st.match(q.get("content"));
				JSONObject o = new JSONObject(true);
				o.put("ListLength", ids.size());
				o.put("pagenum", page(q));
				o.put("kw", q.get("content") == null ? "" : q.get("content"));
				o.put("listInfo", slice(st.songList(ids), page(q)));
				return out(o);
			}
		});
		// Voice and humming search: the first request uploads the recording (pagenum=1 in the query,
		// the audio as the body), later pages send the first hit's name as keywords. No audio
		// recognition is possible here, a thing no served package does, so a recording is answered
		// with the whole catalogue, most popular first: a fixed, repeatable order; no recording, no hit.
		CarrierServer.Page byRecording = q -> {
			synchronized (st) {
				boolean upload = !q.containsKey("keywords");
				if (upload)
					st.recording = q.getOrDefault("audio", "").getBytes(StandardCharsets.ISO_8859_1);
				if (upload && st.recording.length == 0)
					return AccountPages.result("777777", "没有搜索结果");
				List<String> ids = upload ? new ArrayList<String>(st.songs.keySet()) : st.match(q.get("keywords"));
				if (upload)
					Collections.sort(ids, Comparator.comparing((String id) -> -st.songs.get(id).getIntValue("popularity")).thenComparing(id -> id));
				int page = upload ? 0 : page(q);
				if (ids.isEmpty() && page == 0)
					return AccountPages.result("777777", "没有搜索结果");
				return out(listAnswer(st, ids, page));
			}
		};
		s.page(API + "search-yy.do", byRecording);
		s.page(API + "search-hc.do", byRecording);

		// Song detail (parseSongDetail) and order.
		s.page(API + "getSong.do", q -> {
			synchronized (st) {
				if (!st.songs.containsKey(q.get("songid")))
					return AccountPages.result("20002", "该铃音不存在");
				JSONObject o = ok("00000", "成功");
				o.putAll(st.song(q.get("songid")));
				return out(o);
			}
		});
		s.page(API + "buyRingTong.do", q -> {
			synchronized (st) {
				String id = q.get("musicID"), refused = check(s, q);
				if (refused != null)
					return refused;
				if (!st.songs.containsKey(id) && !st.boxes.containsKey(id))
					return AccountPages.result("20002", "该铃音不存在");
				if (st.user(q.get("msisdn")).rings.contains(id))
					return AccountPages.result("20003", "已订购");
				st.order(q.get("msisdn"), id);
				return AccountPages.result("0", st.boxes.containsKey(id) ? "铃音盒订购成功" : "订购成功");
			}
		});
		// Present a ring; the receiver then holds it as ordered.
		s.page(API + "presentRingTong.do", q -> {
			synchronized (st) {
				String id = q.get("musicID"), to = q.get("calledMsisdn"), refused = check(s, q);
				if (refused != null)
					return refused;
				if (to == null || !to.matches("1\\d{10}"))
					return AccountPages.result("20006", "请输入正确的受赠人号码");
				if (!st.songs.containsKey(id) && !st.boxes.containsKey(id))
					return AccountPages.result("20002", "该铃音不存在");
				if (st.user(to).rings.contains(id))
					return AccountPages.result("20004", "对方已拥有该铃音");
				JSONObject g = new JSONObject(true);
				g.put("from", q.get("msisdn"));
				g.put("to", to);
				g.put("musicID", id);
				g.put("musicType", q.get("musicType"));
				g.put("time", System.currentTimeMillis());
				st.gifts.add(g);
				st.order(to, id);
				return AccountPages.result("0", "赠送成功");
			}
		});

		// My rings (parseMyRingResult, parseMyRings, parseMyBoxes, parseMyRingsAndData).
		s.page(API + "getUserRingTongList.do", q -> {
			synchronized (st) {
				String refused = check(s, q);
				return refused != null ? refused : out(st.myRings(q.get("msisdn")));
			}
		});
		s.page(API + "getAllInfo.do", q -> {
			synchronized (st) {
				String refused = check(s, q);
				if (refused != null)
					return refused;
				JSONObject o = st.myRings(q.get("msisdn"));
				o.getJSONObject("depot").putAll(st.publicData());
				return out(o);
			}
		});
		s.page(API + "deltRingTong.do", q -> {
			synchronized (st) {
				String refused = check(s, q);
				if (refused != null)
					return refused;
				User u = st.user(q.get("msisdn"));
				List<String> ids = ids(q.get("musicIDs"));
				if (ids.isEmpty() || !u.rings.containsAll(ids))
					return AccountPages.result("20005", "您未订购该铃音");
				u.rings.removeAll(ids);
				u.defaults.removeAll(ids);
				// A ring no longer held leaves the play turn too.
				JSONObject set = SettingPages.ringSettings(s, q.get("msisdn"));
				List<String> turn = new ArrayList<String>();
				for (Object r : set.getJSONArray("RoutingRingList"))
					turn.add(((JSONObject) r).getString("songid"));
				if (turn.removeAll(ids))
					SettingPages.rotate(s, q.get("msisdn"), set.getString("RoutingRingSettingID"), String.join(",", turn));
				return AccountPages.result("0", "退订成功");
			}
		});
		// The default ring: the ids given replace the former default (a box or songs); none clears it.
		s.page(API + "setDefaultRingTong.do", q -> {
			synchronized (st) {
				String refused = check(s, q);
				if (refused != null)
					return refused;
				User u = st.user(q.get("msisdn"));
				List<String> ids = ids(q.get("musicIDs"));
				for (String id : ids)
					if (!st.owns(u, id))
						return AccountPages.result("20005", "您未订购该铃音");
				u.defaults.clear();
				u.defaults.addAll(ids);
				return AccountPages.result("0", ids.isEmpty() ? "已取消默认音" : "设置成功");
			}
		});
		// The play turn: the ids given, in order, kept by SettingPages under one setting
		// id, which parseNetResult hands on as the content.
		s.page(API + "addRotateTab.do", q -> {
			synchronized (st) {
				String refused = check(s, q);
				if (refused != null)
					return refused;
				User u = st.user(q.get("msisdn"));
				List<String> ids = ids(q.get("musicIDs"));
				if (ids.isEmpty())
					return AccountPages.result("20006", "请选择铃音");
				for (String id : ids)
					if (!st.owns(u, id))
						return AccountPages.result("20005", "您未订购该铃音");
				JSONObject o = ok("0", "轮播设置成功");
				o.put("settingid", SettingPages.rotate(s, q.get("msisdn"), q.get("settingid"), String.join(",", ids)));
				return out(o);
			}
		});
	}

	/** Refuses an unknown number or a wrong password; some calls send the password URL-encoded once more. */
	static String check(CarrierServer s, Map<String, String> q) {
		String known = q.get("msisdn") == null ? null : s.accounts.get(q.get("msisdn"));
		if (known == null)
			return AccountPages.result("20001", "该号码未开通彩铃业务");
		String psw = q.get("psw");
		if (psw != null && psw.equals(known))
			return null;
		try {
			if (psw != null && URLDecoder.decode(psw, "UTF-8").equals(known))
				return null;
		} catch (IOException | IllegalArgumentException e) {
		}
		return AccountPages.result("10002", "密码错误");
	}

	/** The answer's text; the same list may stand twice in it (listInfo and depot.listInfo), so no "$ref". */
	static String out(JSONObject o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
	}

	static JSONObject ok(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("errorCode", code);
		o.put("errorMessage", message);
		return o;
	}

	static String rows(JSONArray rows) {
		JSONArray a = new JSONArray();
		for (Object r : rows) {
			JSONObject o = new JSONObject(true);
			o.put("rowID", ((JSONObject) r).getString("rowID"));
			o.put("rowName", ((JSONObject) r).getString("rowName"));
			a.add(o);
		}
		JSONObject o = ok("00000", "成功");
		o.put("rowInfo", a);
		return out(o);
	}

	static JSONObject listAnswer(State st, List<String> ids, int page) {
		JSONObject o = ok("00000", "成功");
		o.put("ListLength", ids.size());
		o.put("pagenum", page);
		o.put("listInfo", slice(st.songList(ids), page));
		return o;
	}

	static int page(Map<String, String> q) {
		try {
			return Math.max(0, Integer.parseInt(q.get("pagenum").trim()));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JSONArray slice(JSONArray all, int page) {
		int from = Math.min(all.size(), page * PAGE_SIZE);
		return new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
	}

	static List<String> ids(String csv) {
		List<String> ids = new ArrayList<String>();
		for (String id : (csv == null ? "" : csv).split(","))
			if (id.trim().length() > 0)
				ids.add(id.trim());
		return ids;
	}

	static JSONObject find(JSONArray rows, String rowID) {
		if (rows != null)
			for (Object r : rows)
				if (((JSONObject) r).getString("rowID").equals(rowID))
					return (JSONObject) r;
		return null;
	}

	static JSONObject stampRow(String tsKey, String idKey, String ts, String id) {
		JSONObject o = new JSONObject(true);
		o.put(tsKey, ts);
		o.put(idKey, id);
		return o;
	}

	/** The catalogue file, read from the project root (the working directory of tests and the example). */
	static JSONObject loadCatalogue() {
		try {
			File f = new File(CATALOGUE);
			byte[] b;
			if (f.isFile())
				b = Files.readAllBytes(f.toPath());
			else
				try (InputStream in = RingPages.class.getResourceAsStream("catalogue.json")) {
					if (in == null)
						throw new IllegalStateException("ring catalogue not found: " + f.getAbsolutePath());
					b = CarrierServer.readAll(in);
				}
			return JSON.parseObject(new String(b, StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A plain one-colour PNG picture (RGB, 8 bits). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(rgb >> 16);
						z.write(rgb >> 8);
						z.write(rgb);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
