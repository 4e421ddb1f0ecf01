/*
 * Turns JSON response text from the server into model objects, lists, maps and NetResult wrappers
 * for the app. Most parse methods follow one pattern: null or empty input returns null (or false),
 * required keys are read with getString and abort the whole parse when absent, optional keys are
 * checked with has first, and any JSONException is rethrown wrapped in ParserException. Several
 * methods also write shared static state instead of only returning a value. MyRingSetting receives
 * the ring setting sections, ShortCut receives ad addresses, keys and temporary login fields, and
 * SuperCoolDatabase is fed timestamps. The NetResult parsers split a raw response into an error
 * code, a message and a content string that callers read afterwards.
 */
package com.evrovan.shanxisign.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.BasicRing;
import com.evrovan.shanxisign.model.CallerRing;
import com.evrovan.shanxisign.model.CopRing;
import com.evrovan.shanxisign.model.DayWeather;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.GroupMember;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.RecommendHead;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.RoutingRing;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.model.Singer;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SpecialDayRing;
import com.evrovan.shanxisign.model.SpecialTimeRing;
import com.evrovan.shanxisign.model.SystemRing;
import com.evrovan.shanxisign.model.TthRingInfo;
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.model.UpdateDetail;
import com.evrovan.shanxisign.model.WeatherInfo;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.model.ZoneType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON用的。
 * 
 */
public class JsonParser {
	/**
	 * Context stored by parsePublicData on every call, even when its content is empty; it opens
	 * SuperCoolDatabase there and is what the no-argument queryMyRingSettings returns, so it is
	 * null until parsePublicData has run once.
	 */
	private static Context AppContext;
	/**
	 * Log tag for the progress lines written by parseMyRings, parseMyRingsAndData and
	 * parsePublicData.
	 */
	private static final String TAG = "JsonParser";

	/**
	 * 解析包含rowInfo的分类行列表。
	 * 
	 * @param result
	 *            待解析的JSON
	 * @return 对应的一组行信息
	 * @throws ParserException
	 */
	public static List<HashMap<String, Object>> parseFirstType(String result)
	        throws ParserException {
		// Empty input gives null, but a valid object without rowInfo gives an empty list, so
		// callers must tell these two cases apart.
		if (result == null || result.length() == 0) {
			return null;
		}
		List<HashMap<String, Object>> sdList = new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject job = new JSONObject(result);
			// rowInfo is optional here, whereas parseSongSubType and parseBox fail with
			// ParserException when it is missing.
			if (job.has("rowInfo")) {
				JSONArray ja = job.getJSONArray("rowInfo");
				for (int i = 0, len = ja.length(); i < len; i++) {
					JSONObject jb = ja.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// rowID and rowName are required in every row; one missing key in any row
					// throws, and the rows already read are not returned.
					map.put("rowID", jb.getString("rowID"));
					map.put("rowName", jb.getString("rowName"));
					// pictureURL is added only when present, so consumers must expect the key to
					// be absent from the map rather than mapped to null.
					if (jb.has("pictureURL"))
						map.put("pictureURL", jb.getString("pictureURL"));
					sdList.add(map);
				}
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return sdList;
	}

	/**
	 * Reads the required rowInfo array into one map per row that holds only rowName and rowID as
	 * strings; pictureURL is ignored even when sent.
	 */
	public static List<HashMap<String, String>> parseSongSubType(String result)
	        throws ParserException {
		if (result == null || result.length() == 0) {
			return null;
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject job = new JSONObject(result);
			JSONArray ja = job.getJSONArray("rowInfo");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				HashMap<String, String> sd = new HashMap<String, String>();
				sd.put("rowName", jb.getString("rowName"));
				sd.put("rowID", jb.getString("rowID"));
				list.add(sd);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	/**
	 * Copies up to three top-level keys, ToneURL, TonePrice and ToneHint, into a map, each only
	 * when present. A valid object holding none of them gives an empty map, not null.
	 */
	public static HashMap<String, Object> parseTone(String result)
	        throws ParserException {
		if (result == null || result.length() == 0) {
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject job = new JSONObject(result);
			if (job.has("ToneURL")) {
				map.put("ToneURL", job.getString("ToneURL"));
			}

			if (job.has("TonePrice")) {
				map.put("TonePrice", job.getString("TonePrice"));
			}

			if (job.has("ToneHint")) {
				map.put("ToneHint", job.getString("ToneHint"));
			}

		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return map;
	}

	/**
	 * Builds a RingSetting that carries only ringUrl and settingId. Both keys are required, so a
	 * response lacking either raises ParserException instead of returning a half-filled object.
	 */
	public static RingSetting getRingBaseSetting(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		RingSetting rs = null;
		try {
			JSONObject job = new JSONObject(content);
			rs = new RingSetting();
			rs.setRingUrl(job.getString("ringUrl"));
			rs.setSettingID(job.getString("settingId"));
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return rs;
	}

	/**
	 * Maps each element of the required settings array to a RingSetting with all seven fields
	 * filled; every element must hold all seven keys or the whole parse fails.
	 */
	public static List<RingSetting> queryRingSettings(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<RingSetting> list = null;
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("settings");
			// The list is created only after the settings array has been found, so a missing array
			// surfaces as ParserException, never as an empty list.
			list = new ArrayList<RingSetting>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.getJSONObject(i);
				RingSetting rs = new RingSetting();
				rs.setRingContent(jb.getString("ringContent"));
				rs.setRingId(jb.getString("ringId"));
				rs.setRingUrl(jb.getString("ringUrl"));
				rs.setSettingContent(jb.getString("settingContent"));
				rs.setSettingID(jb.getString("settingId"));
				rs.setSettingTime(jb.getString("settingTime"));
				rs.setSettingType(jb.getString("settingType"));
				list.add(rs);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	/*
	 * 查询系统铃声使用
	 */
	public static List<SystemRing> querySystemRings(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SystemRing> list = null;
		try {
			JSONObject job = new JSONObject(content);
			// Only songid is read from each SystemRingList element; any other keys in the element
			// are ignored.
			JSONArray ja = job.getJSONArray("SystemRingList");
			list = new ArrayList<SystemRing>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.getJSONObject(i);
				SystemRing rs = new SystemRing();
				rs.setSongid(jb.getString("songid"));
				list.add(rs);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	/**
	 * Tolerant lookup used by the ring setting parsers: a null object or an absent key gives null
	 * instead of throwing, so an optional section such as a missing BasicRing yields objects whose
	 * fields are null.
	 */
	public static String getJsonString(JSONObject jsonObject, String itemName)
	        throws JSONException {
		String ret = null;
		if (jsonObject != null && jsonObject.has(itemName))
			ret = jsonObject.getString(itemName);
		return ret;
	}

	/**
	 * Parses a full ring setting object and publishes its parts through MyRingSetting's static
	 * setters; the returned empty string only signals success, and the data itself is read from
	 * MyRingSetting afterwards. The setters run only after every section has parsed, so a failure
	 * part way leaves the previously stored settings untouched.
	 */
	public static Object queryMyRingSettings(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		// New holders are created on each call, so published settings never share objects with the
		// result of an earlier parse.
		BasicRing basicRing = new BasicRing();
		RoutingRing routingRing = new RoutingRing();
		CopRing copRing = new CopRing();
		List<CallerRing> callerRingList = new ArrayList<CallerRing>();
		List<String> routingSongList = new ArrayList<String>();
		List<SpecialTimeRing> specialTimeRing = new ArrayList<SpecialTimeRing>();
		List<SpecialDayRing> specialDayRing = new ArrayList<SpecialDayRing>();
		try {
			JSONObject job = new JSONObject(content);
			JSONObject aBasic = null, aspecialTime = null, js = null;
			// BasicRing is optional: when it is absent aBasic stays null and getJsonString yields
			// null for both the setting id and the song id.
			if (job.has("BasicRing"))
				aBasic = job.getJSONObject("BasicRing");
			basicRing.SetBasicRing(getJsonString(aBasic, "settingid"),
			        getJsonString(aBasic, "songid"));
			// RoutingRingSettingID is optional and becomes null when missing.
			routingRing.setSettingId(job.has("RoutingRingSettingID") == true ? job
			        .getString("RoutingRingSettingID") : null);

			JSONArray routingList = null;
			if (job.has("RoutingRingList"))
				routingList = job.getJSONArray("RoutingRingList");
			// The null test inside the loop condition lets a missing RoutingRingList leave the
			// song list empty instead of failing.
			for (int i = 0; routingList != null && i < routingList.length(); i++) {
				JSONObject jsonObject = routingList.getJSONObject(i);
				routingSongList.add(getJsonString(jsonObject, "songid"));
			}
			routingRing.setSongId(routingSongList);
			// CallerRing, SpecailTimeRing, SpecialDayRing and CopRing are required sections, and
			// any one missing throws; the keys inside each element are read through getJsonString
			// and may come back null.
			JSONArray callerJsonArray = job.getJSONArray("CallerRing");
			for (int i = 0; i < callerJsonArray.length(); i++) {
				JSONObject jsonObject = callerJsonArray.getJSONObject(i);
				CallerRing aCallerRing = new CallerRing(
				        getJsonString(jsonObject, "settingid"),
				        getJsonString(jsonObject, "CallerNum"),
				        getJsonString(jsonObject, "songid"));
				callerRingList.add(aCallerRing);
			}
			// The key is matched exactly as spelled here, the same spelling jsonMyRingSettings
			// uses. The section is a single object, wrapped into a one-element list because
			// MyRingSetting takes a list.
			aspecialTime = job.getJSONObject("SpecailTimeRing");
			SpecialTimeRing aspecialTimeRing = new SpecialTimeRing(
			        getJsonString(aspecialTime, "settingid"),
			        getJsonString(aspecialTime, "StartTime"),
			        getJsonString(aspecialTime, "EndTime"),
			        getJsonString(aspecialTime, "songid"));
			specialTimeRing.add(aspecialTimeRing);
			JSONArray specialDayJsonArray = job.getJSONArray("SpecialDayRing");
			for (int i = 0; i < specialDayJsonArray.length(); i++) {
				JSONObject jsonObject = specialDayJsonArray.getJSONObject(i);
				SpecialDayRing aspecialDayRing = new SpecialDayRing(
				        getJsonString(jsonObject, "settingid"),
				        getJsonString(jsonObject, "DoW"),
				        getJsonString(jsonObject, "songid"));
				specialDayRing.add(aspecialDayRing);
			}
			js = job.getJSONObject("CopRing");
			// Each of Day, EndTime and StartTime is optional inside CopRing and leaves its field
			// null when absent.
			copRing.setDay(getJsonString(js, "Day"));
			copRing.setEndTime(getJsonString(js, "EndTime"));
			copRing.setStartTime(getJsonString(js, "StartTime"));

			// Published last, after every section has parsed, so MyRingSetting never holds a mix
			// of old and new sections from this method.
			MyRingSetting.setBasicRing(basicRing);
			MyRingSetting.setCallerRing(callerRingList);
			MyRingSetting.setRoutingRing(routingRing);
			MyRingSetting.setSpecialTimeRing(specialTimeRing);
			MyRingSetting.setSpecialDayRing(specialDayRing);
			MyRingSetting.setcopRing(copRing);
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return "";
	}

	/**
	 * 填充一组固定的测试用铃声设置。
	 * 
	 * @return 保存的应用上下文，可能为null。
	 */
	public static Object queryMyRingSettings() throws ParserException {
		// Each setter below replaces the matching MyRingSetting section, so calling this
		// overwrites whatever a server parse stored earlier.
		BasicRing aBasicRing = new BasicRing();
		aBasicRing.SetBasicRing("basicSettingID", "1");
		MyRingSetting.setBasicRing(aBasicRing);
		List<CallerRing> callerRings = new ArrayList<CallerRing>();
		CallerRing aCallerRing1 = new CallerRing();
		aCallerRing1.setCallerNum("13333333333");
		aCallerRing1.setSettingId("callRingSettingID");
		aCallerRing1.setSongId("1");
		callerRings.add(aCallerRing1);
		MyRingSetting.setCallerRing(callerRings);
		List<String> songlist = new ArrayList<String>();
		songlist.add("1");
		songlist.add("2");
		// The routing entry gets two song ids, "1" and "2", through the two-argument constructor
		// instead of the setters used by the parsers.
		RoutingRing aroutingRing = new RoutingRing("routingSettingID", songlist);
		MyRingSetting.setRoutingRing(aroutingRing);
		List<SpecialTimeRing> aSpecialTimeRings = new ArrayList<SpecialTimeRing>();
		SpecialTimeRing specialTimeRing = new SpecialTimeRing("timeSettingID",
		        "08:00", "10:00", "1");
		aSpecialTimeRings.add(specialTimeRing);
		MyRingSetting.setSpecialTimeRing(aSpecialTimeRings);
		List<SpecialDayRing> specialDayRings = new ArrayList<SpecialDayRing>();
		SpecialDayRing aDayRing = new SpecialDayRing("daySettingID", "2", "1");
		specialDayRings.add(aDayRing);
		MyRingSetting.setSpecialDayRing(specialDayRings);
		CopRing copRing = new CopRing("08:00", "10:00", "1100101");
		MyRingSetting.setcopRing(copRing);
		// The returned object is the context saved by the last parsePublicData call and carries no
		// part of the settings.
		return AppContext;
	}

	/**
	 * 
	 * @param result
	 *            待解析的字符串
	 * @param mWeatherInfo
	 *            待写入的vo
	 * @return 得到的vo。
	 * @throws JSONException
	 */
	public static WeatherInfo queryWeatherInfo(String result,
	        WeatherInfo mWeatherInfo) throws JSONException {
		// Unlike most parsers here, null or empty input is not screened and a JSONException
		// reaches the caller unwrapped, as the throws clause declares.
		JSONObject allJson = new JSONObject(result);
		mWeatherInfo.releseTime = getJsonString(allJson, "ReleaseDate");
		JSONObject todayObject;
		JSONArray jsa = allJson.getJSONArray("Forcast");
		// At most three Forcast entries are read, filling slots 0 to 2; later days are ignored,
		// and with fewer entries the remaining slots keep whatever they held before.
		for (int i = 0; i < jsa.length() && i < 3; i++) {
			todayObject = jsa.getJSONObject(i);
			// Existing DayWeather objects are reused and overwritten in place, so the passed
			// WeatherInfo is both the input and the returned output.
			if (mWeatherInfo.mDayWeathers[i] == null) {
				mWeatherInfo.mDayWeathers[i] = new DayWeather();
			}
			mWeatherInfo.mDayWeathers[i].date = getJsonString(todayObject,
			        "datetime");
			mWeatherInfo.mDayWeathers[i].description = getJsonString(
			        todayObject, "description");
			mWeatherInfo.mDayWeathers[i].humidity = getJsonString(todayObject,
			        "humidity");

			mWeatherInfo.mDayWeathers[i].hightemp = getJsonString(todayObject,
			        "hightemp");
			// The temperature is cut at its first dot, dropping the fraction without rounding:
			// "23.7" becomes "23" and "-4.5" becomes "-4"; values without a dot are kept as sent.
			if (mWeatherInfo.mDayWeathers[i].hightemp.contains(".")) {
				int end = mWeatherInfo.mDayWeathers[i].hightemp.indexOf(".");
				mWeatherInfo.mDayWeathers[i].hightemp = mWeatherInfo.mDayWeathers[i].hightemp
				        .substring(0, end);
			}

			mWeatherInfo.mDayWeathers[i].lowtemp = getJsonString(todayObject,
			        "lowtemp");
			// Same truncation for the low temperature, so "8.9" is stored as "8".
			if (mWeatherInfo.mDayWeathers[i].lowtemp.contains(".")) {
				int end = mWeatherInfo.mDayWeathers[i].lowtemp.indexOf(".");
				mWeatherInfo.mDayWeathers[i].lowtemp = mWeatherInfo.mDayWeathers[i].lowtemp
				        .substring(0, end);
			}

			mWeatherInfo.mDayWeathers[i].currenttemp = getJsonString(
			        todayObject, "currenttemp");
			// Same truncation for the current temperature.
			if (mWeatherInfo.mDayWeathers[i].currenttemp.contains(".")) {
				int end = mWeatherInfo.mDayWeathers[i].currenttemp.indexOf(".");
				mWeatherInfo.mDayWeathers[i].currenttemp = mWeatherInfo.mDayWeathers[i].currenttemp
				        .substring(0, end);
			}
			mWeatherInfo.mDayWeathers[i].wind = getJsonString(todayObject,
			        "wind");
		}
		return mWeatherInfo;
	}

	/**
	 * 解析试听返回的内容。
	 * 
	 * @param content
	 *            待解析的字符串
	 * @return 得到的试听时的URL地址。
	 * @throws ParserException
	 */
	public static String tryDiy(String content) throws ParserException {
		if (null == content || 0 == content.length())
			return null;
		String url;
		try {
			JSONObject job = new JSONObject(content);
			// ringUrl is required; a response without it raises ParserException rather than
			// returning null.
			url = job.getString("ringUrl");
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return url;
	}

	/**
	 * 解析得到推荐签名。
	 * 
	 * @param content
	 *            待解析的字符串
	 * @return 推荐签名列表。
	 * @throws ParserException
	 */
	public static List<String> queryRecommandSign(String content)
	        throws ParserException {
		if (null == content || 0 == content.length())
			return null;
		List<String> rsigns;
		try {
			JSONObject job = new JSONObject(content);
			// ListLength and pagenum are read and discarded, yet the calls still make both keys
			// required, so a response lacking either fails the whole parse.
			job.getString("ListLength");
			job.getString("pagenum");
			JSONArray ja = job.getJSONArray("messageList");
			rsigns = new ArrayList<String>();
			// One string per messageList element, taken from its message key, kept in array order.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.getJSONObject(i);
				String messString = jb.getString("message");
				rsigns.add(messString);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return rsigns;
	}

	/**
	 * Returns the required signature value as a string, or null for empty input.
	 */
	public static String queryMySign(String content) throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		String sign = null;
		try {
			JSONObject job = new JSONObject(content);
			sign = job.getString("signature");
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return sign;
	}

	public static List<String> copyRingPhoneList(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<String> list = null;
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("phones");
			list = new ArrayList<String>();
			for (int i = 0; i < ja.length(); i++) {
				// phones is a flat array of values, read by position with getString rather than as
				// objects with named keys.
				list.add(ja.getString(i));
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	/**
	 * 
	 * @return 是否绑定微博。
	 */
	public static boolean queryBindWeibo(String content) throws ParserException {
		// Empty content is not screened: it fails in the JSONObject constructor and comes back as
		// ParserException, not as false.
		boolean bindFlag = false;
		int flag = -1;
		try {
			JSONObject job = new JSONObject(content);
			flag = job.getInt("weiboFlag");
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		// A weiboFlag of 0 means bound; every other value, for example 1 or -1, means not bound.
		switch (flag) {
		case 0:
			bindFlag = true;
			break;
		default:
			bindFlag = false;
			break;
		}
		return bindFlag;
	}

	/**
	 * Returns the required groupId of the created group, or null for empty input.
	 */
	public static String newGroup(String content) throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		String gid = null;
		try {
			JSONObject job = new JSONObject(content);
			gid = job.getString("groupId");
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return gid;
	}

	public static List<Group> getGroupList(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}

		List<Group> groupList = new ArrayList<Group>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("groups");
			for (int i = 0, len = ja.length(); i < len; i++) {
				Group gl = new Group();
				JSONObject jb = ja.getJSONObject(i);
				gl.setGroupName(jb.getString("groupName"));
				// The key is groupID here, with a capital D, while newGroup reads groupId; both
				// are matched exactly as written.
				gl.setGroupId(jb.getString("groupID"));
				// memInfos is required in every group, though it may be an empty array; each
				// member needs both number and name.
				JSONArray members = jb.getJSONArray("memInfos");
				for (int m = 0, lenn = members.length(); m < lenn; m++) {
					JSONObject jbm = members.getJSONObject(m);
					gl.addMember(new GroupMember(jbm.getString("number"), jbm
					        .getString("name")));
				}
				groupList.add(gl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return groupList;
	}

	/**
	 * Reads the required types array into TthType entries holding typeId and typeName;
	 * parseZoneTypes reads the same shape into ZoneType.
	 */
	public static List<TthType> parseQueryTTHTypes(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<TthType> ttHList = new ArrayList<TthType>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("types");
			for (int i = 0; i < ja.length(); i++) {
				TthType ttht = new TthType();
				JSONObject jb = ja.getJSONObject(i);
				ttht.setTypeId(jb.getString("typeId"));
				ttht.setTypeName(jb.getString("typeName"));
				ttHList.add(ttht);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}

		return ttHList;
	}

	public static List<TthRingInfo> parseTthRings(String content)
	        throws ParserException {

		if (content == null || content.length() == 0) {
			return null;
		}
		List<TthRingInfo> tthlist = new ArrayList<TthRingInfo>();

		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("rings");
			for (int i = 0; i < ja.length(); i++) {
				TthRingInfo tthr = new TthRingInfo();
				JSONObject jb = ja.getJSONObject(i);
				tthr.setContent(jb.getString("content"));
				tthr.setDate(jb.getString("date"));
				// The JSON key ringPath is stored through setRingUrl.
				tthr.setRingUrl(jb.getString("ringPath"));
				tthlist.add(tthr);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}

		return tthlist;
	}

	public static List<ZoneType> parseZoneTypes(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}

		List<ZoneType> ztll = new ArrayList<ZoneType>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("types");
			for (int i = 0; i < ja.length(); i++) {
				ZoneType ztl = new ZoneType();
				JSONObject jb = ja.getJSONObject(i);
				ztl.setTypeId(jb.getString("typeId"));
				ztl.setTypeName(jb.getString("typeName"));
				ztll.add(ztl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return ztll;
	}

	/**
	 * Same row shape as parseTthRings, with an id read from each ring in addition.
	 */
	public static List<ZoneRingInfo> parseZoneRings(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<ZoneRingInfo> zrll = new ArrayList<ZoneRingInfo>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("rings");
			for (int i = 0; i < ja.length(); i++) {
				ZoneRingInfo zrl = new ZoneRingInfo();
				JSONObject jb = ja.getJSONObject(i);
				zrl.setContent(jb.getString("content"));
				zrl.setDate(jb.getString("date"));
				zrl.setId(jb.getString("id"));
				zrl.setRingUrl(jb.getString("ringPath"));
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	public static List<Singer> parseSingers(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<Singer> zrll = new ArrayList<Singer>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("singers");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				// The singer's id is read from the songid key and passed first to the constructor;
				// pictureURL is required here, unlike in the song list parsers.
				Singer zrl = new Singer(jb.getString("songid"),
				        jb.getString("name"), jb.getString("pictureURL"));
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	/**
	 * Only id and name are filled from each element of songs; every other SongDetail field keeps
	 * its default.
	 */
	public static List<SongDetail> parseAlbumSongs(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> zrll =new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("songs");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				zrl.setId(jb.getString("songid"));
				zrl.setName(jb.getString("name"));
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	public static RecommendHead parseRecommendHead(String content)
	        throws ParserException {
		if (content == null || content.length() == 0)
			return null;
		RecommendHead head;
		try {
			JSONObject jo = new JSONObject(content);
			JSONObject jb = jo.getJSONObject("head");
			// All five head keys are required and passed by position: songid, name, singerId,
			// singerName, pictureURL.
			head = new RecommendHead(jb.getString("songid"),
			        jb.getString("name"), jb.getString("singerId"),
			        jb.getString("singerName"), jb.getString("pictureURL"));
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return head;
	}

	/**
	 * 解析彩铃盒子
	 */
	public static List<SongDetail> parseBox(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> boxlist = new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("rowInfo");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				// A box is carried in a SongDetail: boxID goes into the id and boxName into the
				// name.
				zrl.setId(jb.getString("boxID"));
				zrl.setName(jb.getString("boxName"));
				zrl.setPrice(jb.getString("price"));
				// songNum arrives as a string and is converted with Integer.parseInt; a
				// non-numeric value throws NumberFormatException, which the JSONException handler
				// below does not catch.
				zrl.setsongsum(Integer.parseInt(jb.getString("songNum")));
				boxlist.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return boxlist;
	}

	public static List<SongDetail> parseBoxDetail(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> boxitemlist = new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("boxInfo");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				// The three URLs are optional and stay null when absent, while playURL, singerName
				// and popularity are required in every item.
				String pictureURL = null, lyricURL = null, songURL = null;
				if (jb.has("pictureURL")) {
					pictureURL = jb.getString("pictureURL");
				}
				if (jb.has("lyricURL")) {
					lyricURL = jb.getString("lyricURL");
				}
				if (jb.has("songURL")) {
					songURL = jb.getString("songURL");
				}
				// Box items pass null for price and date and 0 as the tenth argument; popularity
				// is read with getInt.
				SongDetail zrl = new SongDetail(jb.getString("songid"),
				        jb.getString("name"), pictureURL, jb
				                .getString("playURL"), lyricURL, songURL, jb
				                .getString("singerName"), null, null, 0,
				        jb.getInt("popularity"));
				boxitemlist.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return boxitemlist;
	}

	/**
	 * 解析推荐歌曲列表。
	 * 
	 * @param content
	 * @return
	 * @throws ParserException
	 */
	public static List<SongDetail> parseRecommendSongs(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> zrll = new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			// Rows come from listInfo; compared with parseBoxDetail, price and date are also
			// required and passed to the constructor.
			JSONArray ja = job.getJSONArray("listInfo");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				String pictureURL = null, lyricURL = null, songURL = null;
				if (jb.has("pictureURL")) {
					pictureURL = jb.getString("pictureURL");
				}
				if (jb.has("lyricURL")) {
					lyricURL = jb.getString("lyricURL");
				}
				if (jb.has("songURL")) {
					songURL = jb.getString("songURL");
				}
				SongDetail zrl = new SongDetail(jb.getString("songid"),
				        jb.getString("name"), pictureURL, jb
				                .getString("playURL"), lyricURL, songURL, jb
				                .getString("singerName"),
				        jb.getString("price"), jb.getString("date"), 0,
				        jb.getInt("popularity"));
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	public static SongDetail parseSongDetail(String content)
	        throws ParserException {

		if (content == null || content.length() == 0) {
			return null;
		}
		SongDetail resultItem = null;
		try {
			// The whole content is a single song object here, not a list.
			JSONObject jb = new JSONObject(content);
			String downURL;
			downURL = jb.getString("playURL");
			if (downURL == null || downURL.trim().length() == 0) {
				downURL = jb.getString("playURL");
			}

			String pictureURL = null, lyricURL = null, songURL = null;
			if (jb.has("pictureURL")) {
				pictureURL = jb.getString("pictureURL");
			}
			if (jb.has("lyricURL")) {
				lyricURL = jb.getString("lyricURL");
			}
			if (jb.has("songURL")) {
				songURL = jb.getString("songURL");
			}
			resultItem = new SongDetail(jb.getString("songid"),
			        jb.getString("name"), pictureURL, jb.getString("playURL"),
			        lyricURL, songURL, jb.getString("singerName"),
			        jb.getString("price"), jb.getString("date"), 0,
			        jb.getInt("popularity"));
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return resultItem;
	}

	public static List<SongDetail> parseCategorySongs(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		// Fills id, name and singerName from each element of the required songs array.
		List<SongDetail> zrll = new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("songs");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				zrl.setId(jb.getString("songid"));
				zrl.setName(jb.getString("name"));
				zrl.setSingerName(jb.getString("singerName"));
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	/**
	 * 解析我的铃声，同时刷新我的铃声设置。
	 * 
	 * @param content
	 *            JSON
	 * @return 各项铃声
	 * @throws ParserException
	 * @throws JSONException
	 */
	public static List<SongDetail> parseMyRings(String content)
	        throws ParserException, JSONException {
		if (content == null || content.length() == 0)
			return null;
		// Parsing the text and the setting section happens outside the try, so errors there reach
		// the caller as raw JSONException, while errors in the listInfo loop are wrapped as
		// ParserException; this is why both are declared.
		JSONObject jsAll = new JSONObject(content);
		JSONObject jsSetting = jsAll.getJSONObject("setting");
		// MyRingSetting is refreshed before the ring list is read, so it stays updated even if the
		// list parse then fails.
		jsonMyRingSettings(jsSetting);
		JSONObject jsRing = jsAll.getJSONObject("depot");

		List<SongDetail> list = new ArrayList<SongDetail>();
		try {
			JSONArray ja = jsRing.getJSONArray("listInfo");
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				zrl.setId(jb.getString("songid"));
				zrl.setName(jb.getString("name"));
				// defaultTone is required in every row; only the exact string "1" marks the
				// default ring, and any other value such as "0" clears the flag.
				if (jb.getString("defaultTone").equals("1"))
					zrl.setDefaultRingFlag(true);
				else
					zrl.setDefaultRingFlag(false);
				if (jb.has("playURL"))
					zrl.setPlayURL(jb.getString("playURL"));
				if (jb.has("date"))
					zrl.setDate(jb.getString("date"));
				// popularity is read as a string and converted with Integer.parseInt only when the
				// key exists.
				if (jb.has("popularity"))
					zrl.setPopularity(Integer.parseInt(jb
					        .getString("popularity")));
				if (jb.has("singerName"))
					zrl.setSingerName(jb.getString("singerName"));
				if (jb.has("price"))
					zrl.setPrice(jb.getString("price"));
				if (jb.has("pictureURL"))
					zrl.setPictureURL(jb.getString("pictureURL"));
				if (jb.has("lyricURL"))
					zrl.setLyricURL(jb.getString("lyricURL"));
				if (jb.has("songURL"))
					zrl.setsongURL(jb.getString("songURL"));
				Log.i(TAG, "end " + i);
				// Every row is tagged with the MUSIC type; parseMyBoxes tags its rows with BOX
				// instead.
				zrl.setMusicType(zrl.MUSIC);
				list.add(zrl);
			}
			Log.i(TAG, "list size " + list.size());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	/**
	 * Parses a setting object already taken from a larger response and publishes it to
	 * MyRingSetting, reading the same sections as queryMyRingSettings(String) plus SelfRing,
	 * sceneRingID and sceneRingSongid. A null object is a no-op that leaves MyRingSetting as it
	 * was.
	 */
	public static void jsonMyRingSettings(JSONObject job)
	        throws ParserException {
		if (job == null) {
			return;
		} else {
			Log.v("jsonSetting", "1");
			BasicRing basicRing = new BasicRing();
			RoutingRing routingRing = new RoutingRing();
			CopRing copRing = new CopRing();
			List<CallerRing> callerRingList = new ArrayList<CallerRing>();
			List<String> routingSongList = new ArrayList<String>();
			List<SpecialTimeRing> specialTimeRing = new ArrayList<SpecialTimeRing>();
			List<SpecialDayRing> specialDayRing = new ArrayList<SpecialDayRing>();
			try {
				JSONObject aBasic = null, aspecialTime = null, js = null;
				if (job.has("BasicRing"))
					aBasic = job.getJSONObject("BasicRing");
				basicRing.SetBasicRing(getJsonString(aBasic, "settingid"),
				        getJsonString(aBasic, "songid"));
				routingRing.setSettingId(job.has("RoutingRingSettingID") == true ? job
				        .getString("RoutingRingSettingID") : null);

				JSONArray routingList = null;
				if (job.has("RoutingRingList"))
					routingList = job.getJSONArray("RoutingRingList");
				for (int i = 0; routingList != null && i < routingList.length(); i++) {
					JSONObject jsonObject = routingList.getJSONObject(i);
					routingSongList.add(getJsonString(jsonObject, "songid"));
				}
				routingRing.setSongId(routingSongList);
				JSONArray callerJsonArray = job.getJSONArray("CallerRing");
				for (int i = 0; i < callerJsonArray.length(); i++) {
					JSONObject jsonObject = callerJsonArray.getJSONObject(i);
					CallerRing aCallerRing = new CallerRing(
					        getJsonString(jsonObject, "settingid"),
					        getJsonString(jsonObject, "CallerNum"),
					        getJsonString(jsonObject, "songid"));
					callerRingList.add(aCallerRing);
				}
				aspecialTime = job.getJSONObject("SpecailTimeRing");
				SpecialTimeRing aspecialTimeRing = new SpecialTimeRing(
				        getJsonString(aspecialTime, "settingid"),
				        getJsonString(aspecialTime, "StartTime"),
				        getJsonString(aspecialTime, "EndTime"),
				        getJsonString(aspecialTime, "songid"));
				specialTimeRing.add(aspecialTimeRing);
				JSONArray specialDayJsonArray = job
				        .getJSONArray("SpecialDayRing");
				for (int i = 0; i < specialDayJsonArray.length(); i++) {
					JSONObject jsonObject = specialDayJsonArray
					        .getJSONObject(i);
					SpecialDayRing aspecialDayRing = new SpecialDayRing(
					        getJsonString(jsonObject, "settingid"),
					        getJsonString(jsonObject, "DoW"),
					        getJsonString(jsonObject, "songid"));
					specialDayRing.add(aspecialDayRing);
				}
				js = job.getJSONObject("CopRing");
				copRing.setDay(getJsonString(js, "Day"));
				copRing.setEndTime(getJsonString(js, "EndTime"));
				copRing.setStartTime(getJsonString(js, "StartTime"));

				// The three scene values are set one by one, so if a later key is missing the
				// earlier ones are already stored; the ring sections below are published only once
				// all three have been read.
				MyRingSetting.setSelfRing(job.getString("SelfRing"));
				MyRingSetting.setSceneRingID(job.getString("sceneRingID"));
				MyRingSetting.setSceneRingSongid(job
				        .getString("sceneRingSongid"));
				MyRingSetting.setBasicRing(basicRing);
				MyRingSetting.setCallerRing(callerRingList);
				MyRingSetting.setRoutingRing(routingRing);
				MyRingSetting.setSpecialTimeRing(specialTimeRing);
				MyRingSetting.setSpecialDayRing(specialDayRing);
				MyRingSetting.setcopRing(copRing);
				return;
			} catch (JSONException e) {
				throw new ParserException(e);
			}
		}
	}

	public static List<SongDetail> parseMyRingsAndData(String content,
	        Context mContext) throws ParserException {
		if (content == null || content.length() == 0)
			return null;
		List<SongDetail> list = new ArrayList<SongDetail>();
		try {
			// Handles the combined response: refreshes MyRingSetting from setting, syncs
			// timestamps from depot into SuperCoolDatabase, copies ad addresses and keys into
			// ShortCut, then returns the listInfo songs. Each step stores its results before the
			// next can fail, so a late error leaves the earlier steps applied.
			JSONObject jbAll = new JSONObject(content);
			JSONObject jbSettings = jbAll.getJSONObject("setting");
			jsonMyRingSettings(jbSettings);

			// 将时间戳信息存进本地数据库
			JSONObject jb = jbAll.getJSONObject("depot");
			String RLTimeStamp = jb.getString("RLTimeStamp");
			String SLTimeStamp = jb.getString("SLTimeStamp");
			// BoxTimeStamp is always passed as the constant "1" rather than read from the
			// response.
			String BoxTimeStamp = "1";
			String HotWordsTS = jb.getString("HotWordsTS");
			String scenets = null;
			if (jb.has("SceneRingTS"))
				scenets = jb.getString("SceneRingTS");
			// A missing SceneRingTS defaults to "1" here, whereas parsePublicData passes null in
			// the same case.
			if (scenets == null)
				scenets = "1";

			// The helper is opened with the caller's context and used for the first-timestamps
			// check and both child-list checks before it is closed.
			SuperCoolDatabase sd = new SuperCoolDatabase(mContext);
			sd.checkFirstTimeStamps(RLTimeStamp, SLTimeStamp, BoxTimeStamp,
			        HotWordsTS, scenets);
			JSONArray jRLC = jb.getJSONArray("RLChildList");
			int len = jRLC.length();
			// TimeStamp and RowID are collected into parallel arrays, so TSs[i] belongs to the row
			// TSrowid[i]; an empty RLChildList gives two zero-length arrays.
			String[] TSs = new String[len];
			String[] TSrowid = new String[len];
			for (int i = 0; i < len; i++) {
				JSONObject ja = jRLC.getJSONObject(i);
				TSs[i] = ja.getString("TimeStamp");
				TSrowid[i] = ja.getString("RowID");
			}
			sd.checkRLTimeStamp(TSs, TSrowid);
			JSONArray jSLC = jb.getJSONArray("SLChildList");
			len = jSLC.length();
			TSs = new String[len];
			TSrowid = new String[len];
			for (int i = 0; i < len; i++) {
				JSONObject ja = jSLC.getJSONObject(i);
				// The SL child list uses the shorter keys TS and ID instead of TimeStamp and
				// RowID.
				TSs[i] = ja.getString("TS");
				TSrowid[i] = ja.getString("ID");
			}
			sd.checkSLTimeStamp(TSs, TSrowid);
			sd.close();
			ShortCut.hightlightAdd = jb.getString("hightlightAdd");
			ShortCut.BigAdPicAdd = jb.getString("bigAdPicAdd");
			ShortCut.SmallAdPicAdd = jb.getString("smallAdPicAdd");
			Log.i(TAG, "after parse 3");
			// The key is keyid in lower case here; parseActUrls reads keyId.
			ShortCut.Keyid = jb.getString("keyid");
			Log.i(TAG, "after parse 4");
			ShortCut.Key = jb.getString("key");
			Log.i(TAG, "before parse 6");
			// listInfo is taken from a fresh parse of the whole content, so it comes from the same
			// depot object as jb.
			JSONArray ja = new JSONObject(content).getJSONObject("depot")
			        .getJSONArray("listInfo");
			for (int i = 0, len2 = ja.length(); i < len2; i++) {
				JSONObject jb1 = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				zrl.setId(jb1.getString("songid"));
				zrl.setName(jb1.getString("name"));
				if (jb1.getString("defaultTone").equals("1"))
					zrl.setDefaultRingFlag(true);
				else
					zrl.setDefaultRingFlag(false);
				if (jb1.has("playURL"))
					zrl.setPlayURL(jb1.getString("playURL"));
				if (jb1.has("date"))
					zrl.setDate(jb1.getString("date"));
				if (jb1.has("popularity"))
					zrl.setPopularity(Integer.parseInt(jb1
					        .getString("popularity")));
				if (jb1.has("singerName"))
					zrl.setSingerName(jb1.getString("singerName"));
				if (jb1.has("price"))
					zrl.setPrice(jb1.getString("price"));
				if (jb1.has("pictureURL"))
					zrl.setPictureURL(jb1.getString("pictureURL"));
				if (jb1.has("lyricURL"))
					zrl.setLyricURL(jb1.getString("lyricURL"));
				if (jb1.has("songURL"))
					zrl.setsongURL(jb1.getString("songURL"));
				Log.i(TAG, "end " + i);
				// Unlike parseMyRings, no music type is set on these rows.
				list.add(zrl);
			}
			Log.i(TAG, "list size " + list.size());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	public static List<SongDetail> parseMyBoxes(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> list = new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONObject("depot").getJSONArray("boxInfo");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				zrl.setId(jb.getString("boxID"));
				if (jb.has("boxName"))
					zrl.setName(jb.getString("boxName"));
				// defaultBox is required in every box; only the exact string "1" marks the default
				// box.
				if (jb.getString("defaultBox").equals("1"))
					zrl.setDefaultRingFlag(true);
				else
					zrl.setDefaultRingFlag(false);
				// The box type is stored in the singer name field, falling back to "00" when
				// boxType is missing.
				if (jb.has("boxType"))
					zrl.setSingerName(jb.getString("boxType"));
				else
					zrl.setSingerName("00");
				if (jb.has("price"))
					zrl.setPrice(jb.getString("price"));
				if (jb.has("songNum"))
					zrl.setSongsum(Integer.parseInt(jb.getString("songNum")));
				// Every row is tagged with the BOX type so it can be told apart from the MUSIC
				// rows of parseMyRings.
				zrl.setMusicType(zrl.BOX);
				list.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return list;
	}

	public static String[] parseHotWords(String content) throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		String[] hotWords = null;
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("list");
			// The array is sized to the list length before the loop, so hotWords[i] lines up with
			// list element i; an empty list gives a zero-length array, not null.
			hotWords = new String[ja.length()];
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				hotWords[i] = jb.getString("word");
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return hotWords;
	}

	public static List<SongDetail> parseSingerSongs(String singerId,
	        String singerName, String content) throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> zrll = new ArrayList<SongDetail>();
		try {
			JSONObject job = new JSONObject(content);
			JSONArray ja = job.getJSONArray("songs");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				SongDetail zrl = new SongDetail();
				zrl.setId(jb.getString("songid"));
				zrl.setName(jb.getString("name"));
				// singerName comes from the caller, not from the JSON, and is stamped on every
				// song.
				zrl.setSingerName(singerName);
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	public static List<SongDetail> parseSearchSongs(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<SongDetail> zrll = new ArrayList<SongDetail>();
		try {
			JSONObject jo = new JSONObject(content);
			if (jo.has("kw")) {
				jo.getString("kw");
			}
			JSONObject job = new JSONObject(content);
			// Rows come from listInfo with the same required and optional keys as
			// parseRecommendSongs.
			JSONArray ja = job.getJSONArray("listInfo");
			for (int i = 0, len = ja.length(); i < len; i++) {
				JSONObject jb = ja.getJSONObject(i);
				String pictureURL = null, lyricURL = null, songURL = null;
				if (jb.has("pictureURL")) {
					pictureURL = jb.getString("pictureURL");
				}
				if (jb.has("lyricURL")) {
					lyricURL = jb.getString("lyricURL");
				}
				if (jb.has("songURL")) {
					songURL = jb.getString("songURL");
				}
				SongDetail zrl = new SongDetail(jb.getString("songid"),
				        jb.getString("name"), pictureURL, jb
				                .getString("playURL"), lyricURL, songURL, jb
				                .getString("singerName"),
				        jb.getString("price"), jb.getString("date"), 0,
				        jb.getInt("popularity"));
				zrll.add(zrl);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return zrll;
	}

	public static UpdateDetail parseUpdateResult(String jResult)
	        throws ParserException {
		try {
			// No empty check: the content object and its update, desc and updateurl strings are
			// all required, and any absence or malformed text becomes ParserException.
			JSONObject obj = new JSONObject(jResult);
			obj = obj.getJSONObject("content");
			UpdateDetail result = new UpdateDetail(obj.getString("update"),
			        obj.getString("desc"), obj.getString("updateurl"));
			return result;
		} catch (JSONException e) {
			throw new ParserException(e);
		}
	}

	/**
	 * 将输入的JSON string解析为NetResult，并取出错误码和错误信息。
	 * 
	 * @param jResult
	 * @return 解析后得到的Object
	 */
	public static NetResult parseNetResult(String jResult)
	        throws ParserException {
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			// A missing errorCode gives "-1" and a missing errorMessage gives the fixed
			// unknown-error text; each key is removed once read so the fallback content below
			// holds only the payload.
			if (obj.has("errorCode")) {
				result.setErrorCode(obj.getString("errorCode"));
				obj.remove("errorCode");
			} else {
				result.setErrorCode("-1");
			}
			if (obj.has("errorMessage")) {
				result.setErrorMessage(obj.getString("errorMessage"));
				obj.remove("errorMessage");
			} else {
				result.setErrorMessage("未知错误");
			}
			// The content is picked by first match: checkInfo, then settingid, then signature,
			// else the remaining JSON text. Example: {"errorCode":"0","settingid":"7"} gives code
			// "0", content "7" and the default message.
			if (obj.has("checkInfo"))
				result.setRetContent(obj.getString("checkInfo"));
			else if (obj.has("settingid"))
				result.setRetContent(obj.getString("settingid"));
			else if (obj.has("signature"))
				result.setRetContent(obj.getString("signature"));
			else
				result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	/**
	 * 解析歌曲列表结果。
	 * 
	 * @param jResult
	 * @return errorCode为00000或缺失时归0
	 * @throws ParserException
	 */
	public static NetResult parseMusicResult(String jResult)
	        throws ParserException {
		if (jResult == null)
			return null;
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			// Only a non-success code is removed, so when errorCode is "00000" it stays in the
			// content. Example: {"errorCode":"00000"} gives code "0", the no-result message and
			// content {"errorCode":"00000"}.
			if (obj.has("errorCode") && !obj.getString("errorCode").equals("00000")) {
				result.setErrorCode(obj.getString("errorCode"));
				obj.remove("errorCode");
			} else {
				result.setErrorCode("0");
			}
			if (obj.has("errorMessage")) {
				result.setErrorMessage(obj.getString("errorMessage"));
			} else {
				result.setErrorMessage("没有搜索结果");
			}
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	public static NetResult parseSeachMusicResult(String jResult)
	        throws ParserException {
		if (jResult == null)
			return null;
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			// ListLength marks success: its value is moved into ShortCut and removed from obj, and
			// the code becomes "1", unlike the "0" of parseMusicResult. Otherwise errorCode and
			// errorMessage are taken out of obj and become the code and message.
			if (obj.has("ListLength")) {
				ShortCut.setListLength(obj.remove("ListLength").toString());
				result.setErrorCode("1");
				result.setErrorMessage("成功");
			} else {
				result.setErrorCode(obj.remove("errorCode").toString());
				result.setErrorMessage(obj.remove("errorMessage").toString());
			}
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	public static NetResult parseMyRingResult(String jResult)
	        throws ParserException {
		Log.v("MyRingResult:", jResult);
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			// Success is decided only by listInfo and boxInfo both being present. Any errorCode in
			// that case is ignored and "0", the code the callers test for, is reported.
			if (obj.has("listInfo") && obj.has("boxInfo")) {
				// lastModifyTime is removed so it does not appear in the returned content; the
				// toString result is discarded.
				if (obj.has("lastModifyTime")) {
					obj.remove("lastModifyTime").toString();
				}
				result.setErrorCode("0");
				result.setErrorMessage("登陆成功");
			} else if (obj.has("errorCode")) {
				result.setErrorCode(obj.getString("errorCode"));
				result.setErrorMessage(obj.getString("errorMessage"));
			} else {
				result.setErrorCode("-1");
				result.setErrorMessage("未知错误");
			}
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	/**
	 * 设置铃声和盒子使用
	 * 
	 * @param jResult
	 * @throws ParserException
	 */
	public static NetResult parseSettingResult(String jResult)
	        throws ParserException {
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			// A missing errorCode counts as the success code "00000" here, unlike parseNetResult's
			// "-1"; both keys are removed from the content once read.
			if (obj.has("errorCode")) {
				result.setErrorCode(obj.getString("errorCode"));
				obj.remove("errorCode");
			} else {
				result.setErrorCode("00000");
			}
			if (obj.has("errorMessage")) {
				result.setErrorMessage(obj.getString("errorMessage"));
				obj.remove("errorMessage");
			} else {
				result.setErrorMessage("未知错误");
			}
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	public static NetResult parseRegInfo(String jResult) throws ParserException {
		// 响应中含有账号和密码，不记录原文
		Log.v("MyRingResult:", "parseRegInfo");
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			if (obj.has("listInfo") && obj.has("boxInfo")) {
				// When number is present, pwd must be too; both are copied to ShortCut's temporary
				// login fields and removed so the returned content no longer includes them.
				if (obj.has("number")) {
					ShortCut.tempuser = obj.getString("number");
					ShortCut.temppwd = obj.getString("pwd");
					obj.remove("number").toString();
					obj.remove("pwd").toString();
				}
				// Success is reported as "00000" here, whereas parseMyRingResult reports "0" for
				// the same shape of response.
				result.setErrorCode("00000");
				result.setErrorMessage("登陆成功");
			} else if (obj.has("errorCode")) {
				result.setErrorCode(obj.getString("errorCode"));
				result.setErrorMessage(obj.getString("errorMessage"));
			} else {
				result.setErrorCode("-1");
				result.setErrorMessage("未知错误");
			}
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	public static NetResult parseHotWordsResult(String jResult)
	        throws ParserException {
		Log.v("HotWords:", jResult);
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			if (jResult == null || jResult.equals("")) {
				result.setErrorMessage("没有返回关键词");
			} else {
				result.setErrorMessage("");
			}
			// No error code is set here, so the NetResult keeps whatever code its constructor
			// gives it; the content is re-serialized from obj, so spacing may differ from the
			// input text.
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	public static NetResult parseActResult(String jResult)
	        throws ParserException {
		Log.v("MyRingResult:", jResult);
		NetResult result = new NetResult();
		try {
			JSONObject obj = new JSONObject(jResult);
			// Success needs both ad picture keys; hightlightAdd and the key fields are not checked
			// here, since parseActUrls reads them.
			if (obj.has("bigAdPicAdd") && obj.has("smallAdPicAdd")) {
				result.setErrorCode("0");
				result.setErrorMessage("成功获取图片地址");
			} else if (obj.has("errorCode")) {
				result.setErrorCode(obj.getString("errorCode"));
				result.setErrorMessage(obj.getString("errorMessage"));
			} else {
				result.setErrorCode("-1");
				result.setErrorMessage("未知错误");
			}
			result.setRetContent(obj.toString());
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return result;
	}

	/**
	 * 
	 * @param content
	 * @return 是否成功解析。
	 * @throws ParserException
	 */
	public static boolean parseActUrls(String content) throws ParserException {
		if (content == null || content.length() == 0) {
			return false;
		}
		try {
			JSONObject jb = new JSONObject(content);
			// The five ShortCut fields are assigned in order; if a later key is missing, the
			// earlier fields keep their new values even though ParserException is thrown.
			ShortCut.hightlightAdd = jb.getString("hightlightAdd");
			ShortCut.BigAdPicAdd = jb.getString("bigAdPicAdd");
			ShortCut.SmallAdPicAdd = jb.getString("smallAdPicAdd");
			ShortCut.Keyid = jb.getString("keyId");
			ShortCut.Key = jb.getString("key");
			return true;
		} catch (JSONException e) {
			throw new ParserException(e);
		}
	}

	/**
	 * 
	 * @param content
	 * @param context
	 * @return 是否成功解析。
	 * @throws ParserException
	 */
	public static boolean parsePublicData(String content, Context context)
	        throws ParserException {
		// The context is stored before the empty check, so even a call that returns false replaces
		// AppContext.
		AppContext = context;
		if (content == null || content.length() == 0) {
			return false;
		}
		try {
			JSONObject jb = new JSONObject(content);

			String RLTimeStamp = jb.getString("RLTimeStamp");
			String SLTimeStamp = jb.getString("SLTimeStamp");
			// As in parseMyRingsAndData, BoxTimeStamp is fixed at "1", but here a missing
			// SceneRingTS stays null when passed on.
			String BoxTimeStamp = "1";
			String HotWordsTS = jb.getString("HotWordsTS");
			String scenets = null;
			if (jb.has("SceneRingTS"))
				scenets = jb.getString("SceneRingTS");
			SuperCoolDatabase sd = new SuperCoolDatabase(AppContext);
			sd.checkFirstTimeStamps(RLTimeStamp, SLTimeStamp, BoxTimeStamp,
			        HotWordsTS, scenets);

			JSONArray jRLC = jb.getJSONArray("RLChildList");
			int len = jRLC.length();
			String[] TSs = new String[len];
			String[] TSrowid = new String[len];
			for (int i = 0; i < len; i++) {
				JSONObject ja = jRLC.getJSONObject(i);
				TSs[i] = ja.getString("TimeStamp");
				TSrowid[i] = ja.getString("RowID");
			}
			// Each RL child timestamp is paired by index with its RowID before the database
			// compares them.
			sd.checkRLTimeStamp(TSs, TSrowid);
			JSONArray jSLC = jb.getJSONArray("SLChildList");
			len = jSLC.length();
			TSs = new String[len];
			TSrowid = new String[len];
			for (int i = 0; i < len; i++) {
				JSONObject ja = jSLC.getJSONObject(i);
				TSs[i] = ja.getString("TS");
				TSrowid[i] = ja.getString("ID");
			}
			sd.checkSLTimeStamp(TSs, TSrowid);
			sd.close();

			// The ShortCut fields are written only after the database sync, so a timestamp error
			// leaves the previous ad addresses and keys in place.
			ShortCut.hightlightAdd = jb.getString("hightlightAdd");
			ShortCut.BigAdPicAdd = jb.getString("bigAdPicAdd");
			ShortCut.SmallAdPicAdd = jb.getString("smallAdPicAdd");
			ShortCut.Keyid = jb.getString("keyid");
			ShortCut.Key = jb.getString("key");
			return true;
		} catch (JSONException e) {
			Log.i(TAG, "parsePublicData  exception");
			throw new ParserException(e);
		}
	}

	/**
	 * 解析场景铃声列表
	 * 
	 * @param content
	 *            JSON
	 * @return 最多5类的场景铃声列表。
	 * @throws ParserException
	 */
	public static List<ArrayList<HashMap<String, Object>>> parseSceneRingList(
	        String content) throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		List<ArrayList<HashMap<String, Object>>> sceneRingList = new ArrayList<ArrayList<HashMap<String, Object>>>();
		try {
			JSONObject job = new JSONObject(content);
			// Only the keys list0 to list4 are read; absent keys are skipped without a
			// placeholder, so a position in the result does not map to a fixed list number.
			// Example: with only list1 and list3 present, index 0 holds list1 and index 1 holds
			// list3.
			for (int i = 0; i < 5; i++) {
				String listTag = "list" + i;
				if (job.has(listTag) == false)
					continue;
				List<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
				// list0 must still exist and be an array for its slot to appear, even though its
				// contents are not read below.
				JSONArray ja = job.getJSONArray(listTag);
				if (i == 0) {
					// 第一类固定使用一首缺省歌曲，忽略返回的内容。
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("songid", "600902000000012627");
					map.put("name", "金蛇狂舞");
					map.put("playURL", "http://mp3.kolstudio.com/share/2012/"
					        + "11/20//c9b386271c9677b5fd1eea6919028b01.mp3");
					map.put("recommand", "yes");
					aList.add(map);
				} else {
					for (int j = 0; j < ja.length(); j++) {
						JSONObject jb = ja.getJSONObject(j);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("songid", jb.getString("songid"));
						map.put("name", jb.getString("name"));
						map.put("playURL", jb.getString("playURL"));
						// recommand is required in every row of lists 1 to 4, along with songid,
						// name and playURL.
						map.put("recommand", jb.getString("recommand"));
						aList.add(map);
					}
				}
				// aList was created as an ArrayList, so this cast always succeeds.
				sceneRingList.add((ArrayList<HashMap<String, Object>>) aList);
			}
		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return sceneRingList;
	}

	public static SceneSign querySceneSign(String content)
	        throws ParserException {
		if (content == null || content.length() == 0) {
			return null;
		}
		SceneSign getSceneSign = new SceneSign();
		List<Map<String, String>> numberList = new ArrayList<Map<String, String>>();
		try {
			JSONObject jbAll = new JSONObject(content);
			// Scene data is nested: the outer scen object holds an inner object with a scen
			// string, signature, time and numberList, all of them required.
			JSONObject job = jbAll.getJSONObject("scen");
			String scene=job.getString("scen");
			String singature=job.getString("signature");
			String time=job.getString("time");
			JSONArray ja = job.getJSONArray("numberList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jsonObject = ja.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// Each contact map holds only number, read from key n, and its value is null when
				// n is absent.
				map.put("number", getJsonString(jsonObject, "n"));
				numberList.add(map);
			}
			if (ja.length() == 1 && ja.getJSONObject(0).equals("0")) {

				numberList.clear();
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "");
				map.put("number", "");
				numberList.add(map);

			}
			// Four fixed scene names map to ids "1" to "4" in the order tested; any other name,
			// including an empty one, gets id "5".
			if (scene.equals("忙碌")) {
				getSceneSign.setSceneId("1");
			} else if (scene.equals("休息")) {
				getSceneSign.setSceneId("2");
			} else if (scene.equals("开车")) {
				getSceneSign.setSceneId("3");
			} else if (scene.equals("会议")) {
				getSceneSign.setSceneId("4");
			} else {
				getSceneSign.setSceneId("5");
			}
			getSceneSign.setSceneName(scene);
			getSceneSign.setSignature(singature);
			getSceneSign.setTime(time);
			getSceneSign.setContactList(numberList);
			// The parsed sign is also kept in ShortCut.originalSecneSign as the same object that
			// is returned, so later edits through either reference affect both.
			ShortCut.originalSecneSign = getSceneSign;

		} catch (JSONException e) {
			throw new ParserException(e);
		}
		return getSceneSign;
	}
}
