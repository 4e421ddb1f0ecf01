/*
 * Client for a backend HTTP API that returns JSON. It covers ring tones, ring settings, groups,
 * signatures, searches and app updates. Each public operation puts string form fields into an
 * Android Bundle and passes it, with a page path, to one transport helper. The helper joins
 * BSAE_URL, a family prefix (/music/api/, /sxcy/api/ or /sxcy/api/signature/) and the page, and
 * calls NetUtils.openUrl. It then feeds the body to a JsonParser method picked per family and HTTP
 * method. The caller checks the parsed error code, "0" for most families and "00000" for the
 * signature family, and turns any other code into a ParserException carrying the server's message.
 * The "my rings" methods cache results in SuperCoolDatabase behind the static flag
 * ShortCut.hasGotMyring, so the first of them to succeed decides what the later ones read.
 */
package com.evrovan.shanxisign.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.NumberServiceInfo;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.model.Singer;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SystemRing;
import com.evrovan.shanxisign.model.TthRingInfo;
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.model.WeatherInfo;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.model.ZoneType;
import com.evrovan.shanxisign.util.DbUtil;
import com.evrovan.shanxisign.util.JsonParser;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per Context; the only state it holds is that Context and constant page names, so
 * every method builds its own Bundle and shares nothing between calls except the static ShortCut
 * flags and lists it touches.
 */
public class NetEngine {
	/**
	 * Log tag for the error-level lines the music helpers write after parsing; the settings
	 * helpers log under the page name instead.
	 */
	private final String TAG = "NetEngine";

	/**
	 * Read once when the class loads, from a JVM system property with a fixed default host, and
	 * concatenated into every URL below, so setting the property after the class is loaded changes
	 * nothing.
	 */
	public static final String BSAE_URL = System.getProperty("shanxisign.server", "http://203.0.113.15:8082");

	/**
	 * Page constants are paths relative to a family prefix; the family is chosen by whichever
	 * helper the constant is passed to, not by the constant itself, so LOGIN_PAGE through
	 * doSignSuperCoolPost becomes BSAE_URL + "/sxcy/api/signature/login.do".
	 */
	private final String GET_SECORITY_CODE_PAGE = "validatecode.do";

	private final String LOGIN_PAGE = "login.do";

	private final String QUERY_PASSWORD_PAGE = "sendpw.do";

	private final String MODIFY_PASSWORD_PAGE = "changepw.do";

	private final String ADD_SETTING_ZONE_PAGE = "addsettingzone.do";
	private final String ADD_SETTING_DIY_PAGE = "addsettingdiy.do";

	private final String USER_RING_SETTINGS_PAGE = "ringsettings.do";

	/**
	 * Same page as DEL_RING_SETTING; delRingSettings sends this one by GET through doSuperCoolGet,
	 * while delRingSetting sends the other by POST, so the two go through different JsonParser
	 * methods.
	 */
	private final String DELETE_RING_SETTING_PAGE = "DelRingSetting.do";
	private final String MODIFY_SETTING_CONTENT_PAGE = "modifysettingcontent.do";
	private final String MODIFY_SETTING_RINGZONE_PAGE = "modifysettingringzone.do";
	private final String MODIFY_SETTING_RINGDIY_PAGE = "modifysettingringdiy.do";

	private final String TRY_DIY_PAGE = "trydiy.do";

	private final String TIANTIANHUAN_PAGE = "tth.do";

	private final String COPY_RING_HISTORY_PAGE = "copyringhistory.do";

	private final String COPY_RING_RECOMEND_PAGE = "copyringrecs.do";

	private final String ADD_ATTENTION_NO_PAGE = "attentionnumadd.do";

	private final String DEL_ATTENTION_NO_PAGE = "attentionnumdelete.do";

	private final String COYP_RING_ACTION_PAGE = "copyring.do";

	private final String NEW_GROUP_ACTION_PAGE = "newgroup.do";

	private final String DEL_GROUP_PAGE = "deletegroup.do";

	private final String RENAME_GROUP_PAGE = "modifygroup.do";

	private final String USER_GROUPS_PAGE = "groups.do";

	private final String GROUP_ADD_MEMBER_PAGE = "newgroupmem.do";
	private final String GROUP_DEL_MEMBER_PAGE = "deletegroupmem.do";

	private final String GROUP_MODIFY_MEMBER_PAGE = "modifygroupmem.do";

	/**
	 * Public and static so code outside this class can name the page; here it is used only by
	 * getTtyTypes.
	 */
	public static final String TIANTIANHUAN_TYPE_PAGE = "tthtypes.do";

	private final String TIANTIANHUAN_RINGS_PAGE = "tthrings.do";

	private final String SUPER_COOL_ZONETYPES_PAGE = "zonetypes.do";

	private final String SUPER_COOL_ZONERINGS_PAGE = "zonerings.do";

	private final String BIND_WEIBO_PAGE = "bindweibo.do";
	private final String UNBIND_WEIBO_PAGE = "unbindweibo.do";

	private final String QUERY_BIND_WEIBO_PAGE = "querybindweibo.do";

	private final String GET_USER_STATE_URL = BSAE_URL + "/sxcy/api/signature/";

	private final String GET_USER_STATE_PAGE = "getUserState.do";

	/**
	 * The Java literal "\\n" is two characters, a backslash and the letter n, not a newline; its
	 * length of 2 is why membersMapToString cuts exactly two leading characters.
	 */
	private final String MEMBER_SPLIT_SIGN = "\\n";

	/**
	 * Same value as MYRING_BASIC_URL; the music, search, hot-word, activity and registration
	 * helpers build on this one, the doMyRing* helpers on the other.
	 */
	private final String MUSIC_ONLINE_BASIC_URL = BSAE_URL + "/music/api/";

	private final String SONG_SUB_TYPE = "getsongSubTypeList.do";

	private final String SINGER_LIST_PAGE = "getSingerNames.do";

	private final String SINGER_SONG_LIST_PAGE = "getSingerSongs.do";

	private final String SONG_DETAILS_PAGE = "getSong.do";

	private final String ALBUM_DETAILS_PAGE = "getAlbum.do";

	private final String RECOMMEND_SONGS_PAGE = "getRecomandList.do";

	private final String RECOMMEND_SUB_SONGS_PAGE = "getRecomandSubList.do";

	private final String CATEGORY_SONGS_PAGE = "getSongSubList.do";

	private final String SONG_TYPE_PAGE = "getsongTypeList.do";

	private final String BOX_TYPE_PAGE = "getboxTypeList.do";

	private final String BOX_SONG_PAGE = "getboxSubList.do";

	private final String BOX_DETAIL_PAGE = "getMusicBox.do";

	private final String ACT_URL = "getHighlight.do";

	private final String PUBLICDATA_URL = "getTimeStamps.do";

	private final String REPORT_PAGE = "reportAudition.do";

	private final String REG_INFO_PAGE = "getreginfo.do";

	private final String BUY_RING_TONG_PAGE = "buyRingTong.do";
	private final String DELT_RING_TONG_PAGE = "deltRingTong.do";
	private final String REGISTER_PAGE = "reg.do";
	private final String PRESENT_RING_TONG_PAGE = "presentRingTong.do";

	private final String OTHER_BASIC_URL = BSAE_URL + "/sxcy/api/";

	private final String MYRING_BASIC_URL = BSAE_URL + "/music/api/";

	private final String MYRING_LIST_PAGE = "getUserRingTongList.do";
	/**
	 * Used only by getSubcribedSongsAndPubData, whose parser also reads the public data carried in
	 * the same response.
	 */
	private final String MYRINGANDDATA_LIST_PAGE = "getAllInfo.do";

	/**
	 * Same page as MYRING_LIST_PAGE; getSubcribedBoxes asks the same endpoint and keeps the box
	 * part of the answer.
	 */
	private final String MYBOX_LIST_PAGE = "getUserRingTongList.do";

	private final String QUERY_RING_SETTING = "queryRingSetting.do";
	private final String SETTING_BASIC_RING = "SetBasicRing.do";
	private final String DEL_RING_SETTING = "DelRingSetting.do";
	private final String SETTING_CALLE_PAGE = "SetCallerRing.do";

	private final String SETTING_SPECIAL_DAY_PAGE = "SetSpecialDayRing.do";

	private final String SETTING_SPECIAL_TIME_PAGE = "SetSpecialTimeRing.do";
	private final String ADD_ROTATTE_TAB_PAGE = "addRotateTab.do";

	/**
	 * Holds a subdirectory, so through doSuperCoolGet the request goes to
	 * /music/api/weather/getWeatherForcast.do.
	 */
	private final String QUERY_WEATHER_INFO = "weather/getWeatherForcast.do";

	private final String SET_SCENCE_RINGTONG = "setSceneRingTong.do";
	private final String GET_SCENCE_RINGLIST = "getSceneRingList.do";

	private final String SIGNATURE_BASIC_URL = BSAE_URL + "/sxcy/api/signature/";

	private final String SET_MY_SIGNATURE = "setSignature.do";
	private final String QUERY_SIGNATURE = "querySignature.do";
	private final String QUERY_RECOMMAND_SIGN = "queryRecommand.do";
	private final String COM_MY_SIGNATURE = "comsignature.do";
	private final String SIGN_LOGIN_PAGE = "login.do";
	private final String QUERY_CHART_PAGE = "queryChart.do";

	private final String GET_USER_STATE = "getUserState.do";

	/**
	 * The scene pages carry a "scen/" subpath and are posted under the signature prefix, giving
	 * /sxcy/api/signature/scen/addsetting.do and so on.
	 */
	private final String ADD_SCENE_SIGN = "scen/addsetting.do";
	private final String DELETE_SCENE_SIGN = "scen/delsetting.do";
	private final String GET_SCENE_SIGN = "scen/getsetting.do";

	private final String HOTWORDS = "getHotWords.do";

	private final String MYRING_SET_DEFAULT_PAGE = "setDefaultRingTong.do";

	private final String MYRING_DEL_DEFAULT_PAGE = "deltRingTong.do";

	private final String NO_ANSWER = "对不起，无法与服务器获取连接";

	/**
	 * Set once by the constructor and handed to NetUtils.openUrl, SuperCoolDatabase and a few
	 * JsonParser methods; the class never replaces it.
	 */
	private Context context = null;

	/**
	 * Relative to /sxcy/api/ because getUpdateVersion sends it through doOtherSuperCoolGet; public
	 * so other classes can see the path.
	 */
	public static final String APPUPDATE_URL = "other/appupdate.do";

	public static final String COMMENT_URL = "other/subComment.do";

	private final String BASIC_SEARCH_PAGE = "search.do"; // 关键词搜索Url

	private final String VOICE_SEARCH_PAGE = "search-yy.do"; // 语音搜索Url

	private final String SING_SEARCH_PAGE = "search-hc.do"; // 习唱搜索Url

	/**
	 * The one complete URL here: doFeedback hands it straight to NetUtils.openUrl, so no family
	 * prefix is added and it sits directly under BSAE_URL + "/api/".
	 */
	private final String FEEDBACK_BASIC_URL = BSAE_URL + "/api/feedback.do";

	/**
	 * Keeps the Context for the network and database calls; a Context that outlives its screen is
	 * worth passing here so database access in the "my rings" methods stays valid.
	 */
	public NetEngine(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 彩铃接口GET请求
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doSuperCoolGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// GET under /music/api/; GET helpers parse with parseSettingResult while the POST helpers
		// parse with parseNetResult, so moving a page from one helper to the other also changes
		// how its reply is read.
		String url = BSAE_URL + "/music/api/" + page;
		NetResult result = new NetResult();

		result = JsonParser.parseSettingResult(NetUtils.openUrl(url, "get",
				params, context));
		// Logs the parsed result under the page name, so each endpoint gets its own log tag.
		Log.i(page, result.toString());
		return result;
	};

	public NetResult doSuperCoolPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// POST twin of doSuperCoolGet with the same prefix; replies go through parseNetResult.
		String url = BSAE_URL + "/music/api/" + page;
		NetResult result = new NetResult();
		result = JsonParser.parseNetResult(NetUtils.openUrl(url, "post",
				params, context));
		Log.i(page, result.toString());
		return result;
	};

	public NetResult doOtherSuperCoolGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// GET helper for the /sxcy/api/ family, used by getUpdateVersion; same parser choice as
		// doSuperCoolGet.
		String url = BSAE_URL + "/sxcy/api/" + page;
		NetResult result = new NetResult();

		result = JsonParser.parseSettingResult(NetUtils.openUrl(url, "get",
				params, context));
		Log.i(page, result.toString());
		return result;
	};

	public NetResult doOtherSuperCoolPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// POST helper for the /sxcy/api/ family, used by subComment.
		String url = BSAE_URL + "/sxcy/api/" + page;
		NetResult result = new NetResult();
		result = JsonParser.parseNetResult(NetUtils.openUrl(url, "post",
				params, context));
		Log.i(page, result.toString());
		return result;
	};

	public NetResult doSignSuperCoolGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// GET helper for the signature family; its callers expect "00000" as the success code
		// rather than "0".
		String url = BSAE_URL + "/sxcy/api/signature/" + page;
		NetResult result = new NetResult();
		result = JsonParser.parseSettingResult(NetUtils.openUrl(url, "get",
				params, context));
		Log.i(page, result.toString());
		return result;
	}

	public NetResult doSignSuperCoolPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// POST helper for the signature family, used by login, mobileLogin, sendSignSet and the
		// scene-sign methods.
		String url = BSAE_URL + "/sxcy/api/signature/" + page;
		NetResult result = new NetResult();
		result = JsonParser.parseNetResult(NetUtils.openUrl(url, "post",
				params, context));
		Log.i(page, result.toString());
		return result;
	}

	/**
	 * 铃音库GET方法的公共提取接口
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doMusicOnlineGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Unlike the settings helpers, this one returns null when the body is null or empty
		// instead of parsing it, so callers such as getSongDetail test for null before reading the
		// error code.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);

		Log.i(page, result.toString());
		if (ret == null || ret.length() == 0) {
			result = null;
		} else {
			// parseMusicResult is the music-library reader; the same parser serves
			// doMusicOnlinePost and getRecommandList.
			result = JsonParser.parseMusicResult(ret);
			if (result == null) {
				Log.e(TAG, "ERROR! result is null!");
			} else {
				// Writes code and message at error level for every parsed reply, successful ones
				// included, so these lines do not by themselves mean a failure.
				Log.e(TAG, "result error message:" + result.getErrorMessage()
						+ ",result error code:" + result.getErrorCode());
			}
		}
		return result;
	}

	/**
	 * Same flow as doMusicOnlineGet, but the body is read by parseSeachMusicResult; doCommonSearch
	 * is its caller here.
	 */
	public NetResult doMusicSeachGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);
		Log.i(page, result.toString());
		if (ret == null || ret.length() == 0) {
			result = null;
		} else {
			result = JsonParser.parseSeachMusicResult(ret);

			if (result == null) {
				Log.e(TAG, "ERROR! result is null!");
			} else {
				Log.e(TAG, "result error message:" + result.getErrorMessage()
						+ ",result error code:" + result.getErrorCode());
			}
		}
		return result;
	}

	/**
	 * POST form of doMusicSeachGet with the same empty-body-to-null rule and search parser.
	 */
	public NetResult doMusicSeachPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "post", params, context);
		Log.i(page, result.toString());
		if (ret == null || ret.length() == 0) {
			result = null;
		} else {
			result = JsonParser.parseSeachMusicResult(ret);

			if (result == null) {
				Log.e(TAG, "ERROR! result is null!");
			} else {
				Log.e(TAG, "result error message:" + result.getErrorMessage()
						+ ",result error code:" + result.getErrorCode());
			}
		}
		return result;
	}

	/**
	 * 铃音库POST方法的公共提取接口
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doMusicOnlinePost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Main POST path for music-library lists; returns null for an empty body, which is why
		// getCategorySongs, getRecommend and the others check for null before reading the code.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "post", params, context);
		// Logs the raw reply text before parsing, which the GET twin does not do.
		Log.i(TAG, "ret = " + ret);
		Log.i(page, result.toString());
		if (ret == null || ret.length() == 0) {
			result = null;
		} else {
			result = JsonParser.parseMusicResult(ret);

			if (result == null) {
				Log.e(TAG, "ERROR! result is null!");
			} else {
				Log.e(TAG, "result error message:" + result.getErrorMessage()
						+ ",result error code:" + result.getErrorCode());
			}
		}
		return result;
	}

	/**
	 * 推荐定制
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult getRecommandList(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Same behaviour as doMusicOnlinePost without the raw-body log; the page comes from the
		// caller.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "post", params, context);
		Log.i(page, result.toString());
		if (ret == null || ret.length() == 0) {
			result = null;
		} else {
			result = JsonParser.parseMusicResult(ret);
			if (result == null) {
				Log.e(TAG, "ERROR! result is null!");
			} else {
				Log.e(TAG, "result error message:" + result.getErrorMessage()
						+ ",result error code:" + result.getErrorCode());
			}
		}
		return result;
	}

	public NetResult doPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Sends with method "get" but reads the reply with parseNetResult, the parser the POST
		// helpers use; buyRingTong and deltRingTong go through here.
		String url = BSAE_URL + "/music/api/" + page;
		NetResult result = new NetResult();
		result = JsonParser.parseNetResult(NetUtils.openUrl(url, "get", params,
				context));
		Log.i(page, result.toString());
		return result;
	};

	/**
	 * me铃音列表
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doMyRingGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Has no empty-body guard: whatever NetUtils.openUrl returns goes straight to
		// parseMyRingResult, and the content is logged after the null check.
		String url = MYRING_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseMyRingResult(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		Log.i(TAG, "result = " + result.getRetContent());
		return result;
	}

	/**
	 * me铃音列表和已购音频数据
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doMyRingAndDataGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Same as doMyRingGet; kept apart so getSubcribedSongsAndPubData can target the combined
		// rings-and-data page.
		String url = MYRING_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseMyRingResult(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		Log.i(TAG, "result = " + result.getRetContent());
		return result;
	}

	/**
	 * me铃音删除
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doMyRingPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// POST form of doMyRingGet with the same parser; it returns the result without logging its
		// content.
		String url = MYRING_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "post", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseMyRingResult(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		return result;
	}

	/**
	 * 热搜词
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doHotWordsGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Reads the reply with parseHotWordsResult; getHotWords is the caller and does no
		// error-code check of its own.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseHotWordsResult(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		Log.i(TAG, "result = " + result.getRetContent());
		return result;
	}

	/**
	 * 活动链接地址
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doActUrlGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Activity-link GET; the reply goes through parseActResult.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseActResult(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		Log.i(TAG, "result = " + result.getRetContent());
		return result;
	}

	/**
	 * POST form used by both getActivityUrl and getPublicData, so parseActResult must cope with
	 * both the highlight and the timestamp pages.
	 */
	public NetResult doActUrlPost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "post", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseActResult(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		Log.i(TAG, "result = " + result.getRetContent());
		return result;
	}

	/**
	 * 注册用户查询
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doRegInfoGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Registration-info GET whose reply is read by parseRegInfo before getRegisterInfo parses
		// the rings out of it.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();
		String ret = NetUtils.openUrl(url, "get", params, context);
		Log.i(page, result.toString());
		result = JsonParser.parseRegInfo(ret);
		if (result == null) {
			Log.e(TAG, "ERROR! result is null!");
		} else {
			Log.e(TAG, "result error message:" + result.getErrorMessage()
					+ ",result error code:" + result.getErrorCode());
		}
		Log.i(TAG, "result = " + result.getRetContent());
		return result;
	}

	/**
	 * me默认彩铃
	 * 
	 * @param page
	 * @param params
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult doSetDefaultGet(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Same URL as doSuperCoolGet, but the GET reply is read with parseNetResult; SetSelfRing,
		// ToneDownloaded and setDefaultRing depend on that parser.
		String url = MUSIC_ONLINE_BASIC_URL + page;
		NetResult result = new NetResult();

		result = JsonParser.parseNetResult(NetUtils.openUrl(url, "get", params,
				context));
		Log.i(page, result.toString());
		return result;
	}

	/**
	 * 获取验证码
	 * 
	 * @param pNum
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult getSecurityCode(String pNum) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();
		// The phone number goes out as "msisdn", the key nearly every request in this class uses
		// for the user's number.
		params.putString("msisdn", pNum);

		NetResult result = this.doSuperCoolGet(GET_SECORITY_CODE_PAGE, params);
		// The /music/api/ family reports success as "0"; any other code is rethrown with the
		// server's own message so the UI can show it.
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 用户注册
	 * 
	 * @param pNum
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult subcribe(String pNum, String psw)
			throws NoConnectException, IOException, ParserException {
		// Registers through reg.do; the password goes into the bundle as given, whereas methods
		// such as mobileLogin URL-encode it first.
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);

		NetResult result = this.doSuperCoolGet(REGISTER_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 用户登录
	 * 
	 * @param pNum
	 * @param psw
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult login(String pNum, String psw) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);

		// Posts to the signature family and treats "0" as success; mobileLogin posts to the same
		// URL and expects "00000", so the two are not interchangeable.
		NetResult result = this.doSignSuperCoolPost(LOGIN_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 用户购买铃音库
	 * 
	 * @param pNum
	 * @param psw
	 * @param musicType
	 * @param musicID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult buyRingTong(String pNum, String psw, int musicType,
			String musicID) throws NoConnectException, ParserException,
			IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);
		// The int becomes its decimal text by concatenation, so a musicType of 2 is sent as "2".
		params.putString("musicType", musicType + "");
		params.putSerializable("musicID", musicID);

		// Goes through doPost, so the request is a GET read with parseNetResult.
		NetResult result = this.doPost(BUY_RING_TONG_PAGE, params);

		// Guards against a null result or one without an error code before the equals call below,
		// turning both into a ParserException.
		if (result == null || result.getErrorCode() == null) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	public NetResult mobileLogin(String pNum, String psw)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		// The password is URL-encoded as UTF-8 before it goes into the bundle, so "a b&c" is
		// stored as "a+b%26c".
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));

		NetResult result = this.doSignSuperCoolPost("login.do", params);
		// Order matters: an empty reply is rejected first, then code 20001 gets its own fixed
		// message, and only then does any code other than "00000" fall through to the server
		// message.
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		} else if (result.getErrorCode().equals("20001")) {
			throw new ParserException("您不是彩印用户，请先开通彩印业务！");
		} else if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 密码找回
	 * 
	 * @param pNum
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult getPswBack(String pNum) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);

		// Recovery sends only the phone number by GET to the signature login page; the POST login
		// methods send the password as well.
		NetResult result = this.doSignSuperCoolGet(LOGIN_PAGE, params);
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		} else if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 手机签名发送
	 * 
	 * @param pNum
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult sendSignSet(String pNum, String psw, String signature)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("signature", signature);
		// Posts the new signature to comsignature.do; querySignature reads the same page by GET.
		NetResult result = this.doSignSuperCoolPost(COM_MY_SIGNATURE, params);
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		} else if (result.getErrorCode().equals("20001")) {
			// 20001 and 20004 get fixed messages; for 20004 the server message is appended to the
			// fixed prefix so the user sees the rejected content.
			throw new ParserException("该用户未开通手机签名业务");
		} else if (result.getErrorCode().equals("20004")) {
			throw new ParserException("彩印内容包含违禁词" + result.getErrorMessage());
		} else if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	public List<String> querySignature(String pNum) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);

		// Same page as sendSignSet but by GET with only the number, which makes it a read.
		NetResult result = this.doSignSuperCoolGet(COM_MY_SIGNATURE, params);
		// Always holds exactly one element: the parsed signature on "00000", or the code text
		// itself for 20001 or 20005, so a reply coded "20005" yields ["20005"] and callers must
		// compare that single element against these codes.
		List<String> list1 = new ArrayList<String>();
		if (result.getErrorCode().equals("00000")) {
			String sign = JsonParser.queryMySign(result.getRetContent());
			list1.add(sign);
		} else if (result.getErrorCode().equals("20001")) {
			list1.add("20001");
		} else if (result.getErrorCode().equals("20005")) {
			list1.add("20005");
		} else {
			throw new ParserException(result.getErrorMessage());
		}

		return list1;
	}

	/**
	 * 推荐给我的个签
	 * 
	 * @param tag
	 * @param pagenum
	 * @return
	 * @throws IOException
	 * @throws NoConnectException
	 */
	public List<String> queryRecommandSign(int tag, int pagenum)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();
		// Both ints become decimal strings, so tag 3 and page 1 go out as "3" and "1".
		params.putString("tag", "" + tag);
		params.putString("pagenum", "" + pagenum);

		NetResult result = this.doSignSuperCoolGet(QUERY_CHART_PAGE, params);
		if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}
		return JsonParser.queryRecommandSign(result.getRetContent());
	}

	/**
	 * 场景设置
	 * @param pNum
	 * @param psw
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public SceneSign querySceneSign(String pNum, String psw)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", psw);

		// Reads the user's scene signature settings; the password is sent as given, unlike the
		// encoded form in mobileLogin.
		NetResult result = this.doSignSuperCoolGet(GET_SCENE_SIGN, params);

		if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Reached only when the code is "00000"; querySceneSign turns the content into one
		// SceneSign.
		return JsonParser.querySceneSign(result.getRetContent());
	}

	/**
	 * 铃音赠送
	 * 
	 * @param pNum
	 * @param psw
	 * @param cpNum
	 * @param musicType
	 * @param musicID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult sendPresentInfo(String pNum, String psw, String cpNum,
			int musicType, String musicID) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);
		params.putString("calledMsisdn", cpNum);
		params.putString("musicType", musicType + "");
		// Here musicID goes in with putString, while buyRingTong stores the same kind of value
		// with putSerializable.
		params.putString("musicID", musicID);

		NetResult result = this.doSuperCoolPost(PRESENT_RING_TONG_PAGE, params);

		// An empty reply text counts as failure before the code is examined.
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 系统彩铃
	 * 
	 * @param pNum
	 * @param psw
	 * @return
	 * @throws IOException
	 * @throws NoConnectException
	 * @throws ParserException
	 */
	public List<SystemRing> querySystemRing(String pNum, String psw)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		// Encoded password, same endpoint as queryMyRingSettings; the two differ only in the
		// parser applied to the reply.
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));

		NetResult result = this.doSuperCoolGet(QUERY_RING_SETTING, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return JsonParser.querySystemRings(result.getRetContent());
	}

	/**
	 * 查询个性化设置
	 * 
	 * @param pNum
	 * @param psw
	 * @throws IOException
	 * @throws NoConnectException
	 * @throws ParserException
	 */
	public void queryMyRingSettings(String pNum, String psw)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));

		NetResult result = this.doSuperCoolGet(QUERY_RING_SETTING, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Returns nothing: whatever JsonParser.queryMyRingSettings does with the content is the
		// only effect of this call.
		JsonParser.queryMyRingSettings(result.getRetContent());
	}

	/**
	 * 基本彩铃设置
	 * 
	 * @param pNum
	 * @param psw
	 * @param musicID
	 * @param settingID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult setBasicRing(String pNum, String psw, String musicID,
			String settingID) throws NoConnectException, ParserException,
			IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("musicID", musicID);
		// The key is all lower case "settingid", while modifySettingRingzone and
		// modifySettingRingDIY send "settingId".
		params.putString("settingid", settingID);

		NetResult result = this.doSuperCoolPost(SETTING_BASIC_RING, params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 特殊号码设置
	 * 
	 * @param pNum
	 * @param psw
	 * @param callerNum
	 * @param musicID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult sendSpecialNumberInfo(String pNum, String psw,
			String callerNum, String musicID) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		// The keys CallerNum, Day, StartTime and EndTime are sent capitalised exactly as written
		// here; the matching server fields use these spellings.
		params.putString("CallerNum", callerNum);
		params.putString("musicID", musicID);

		NetResult result = this.doSuperCoolPost(SETTING_CALLE_PAGE, params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 特殊日期
	 * 
	 * @param pNum
	 * @param psw
	 * @param day
	 * @param musicID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult sendSpecialDayInfo(String pNum, String psw, int day,
			String musicID) throws NoConnectException, ParserException,
			IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		// The int day is turned into its decimal text, so 15 goes out as "15".
		params.putString("Day", day + "");
		params.putString("musicID", musicID);

		NetResult result = this.doSuperCoolPost(SETTING_SPECIAL_DAY_PAGE,
				params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 时段彩铃设置
	 * 
	 * @param pNum
	 * @param psw
	 * @param startTime
	 * @param endTime
	 * @param musicID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult sendTimeSettingInfo(String pNum, String psw,
			String startTime, String endTime, String musicID)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("StartTime", startTime);
		params.putString("EndTime", endTime);
		params.putString("musicID", musicID);

		NetResult result = this.doSuperCoolPost(SETTING_SPECIAL_TIME_PAGE,
				params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 删除定制
	 * 
	 * @param pNum
	 * @param psw
	 * @param settingid
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult delRingSetting(String pNum, String psw, String settingid)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("settingid", settingid);

		// POST to DelRingSetting.do read with parseNetResult; delRingSettings reaches the same
		// page by GET.
		NetResult result = this.doSuperCoolPost(DEL_RING_SETTING, params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 轮换彩铃
	 * 
	 * @param pNum
	 * @param psw
	 * @param musicType
	 * @param musicIDs
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult sendRotateTabInfo(String pNum, String psw, int musicType,
			String musicIDs, String settingId) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);
		params.putString("musicType", musicType + "");
		// musicIDs is passed through unchanged; building a multi-ID string is left to the caller,
		// unlike setDefaultRing, which joins an array itself.
		params.putString("musicIDs", musicIDs);

		// The setting ID is optional: null and "" both leave the key out of the request, so the
		// server receives no settingid at all.
		if (settingId != null && !settingId.equals("")) {
			params.putString("settingid", settingId);
		}

		NetResult result = this.doSuperCoolPost(ADD_ROTATTE_TAB_PAGE, params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 查询天气
	 * 
	 * @param city
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 * @throws JSONException
	 */
	public WeatherInfo queryWeatherInfo(String city, WeatherInfo weatherInfo)
			throws NoConnectException, IOException, ParserException,
			JSONException {
		Bundle params = new Bundle();

		params.putString("city", city);

		// The city name is sent unencoded through doSuperCoolGet, so the weather page is reached
		// under /music/api/weather/.
		NetResult result = this.doSuperCoolGet(QUERY_WEATHER_INFO, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// The caller's WeatherInfo is passed to the parser, and what the parser returns is handed
		// back.
		return JsonParser.queryWeatherInfo(result.getRetContent(), weatherInfo);
	}

	/**
	 * 铃音删除
	 * 
	 * @param pNum
	 * @param psw
	 * @param musicType
	 * @param musicID
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult deltRingTong(String pNum, String psw, int musicType,
			String musicID) throws NoConnectException, ParserException,
			IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);
		params.putString("musicType", musicType + "");
		// A single ID is stored under the plural key "musicIDs" with putSerializable and sent
		// through doPost.
		params.putSerializable("musicIDs", musicID);

		NetResult result = this.doPost(DELT_RING_TONG_PAGE, params);

		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 查询密码
	 * 
	 * @param pnum
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult queryPassword(String pnum) throws NoConnectException,
			IOException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pnum);

		// Uses sendpw.do with only the number; the code check follows the usual "0" rule.
		NetResult result = this.doSuperCoolGet(QUERY_PASSWORD_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 修改密码
	 * 
	 * @param pnum
	 * @param opsw
	 * @param npsw
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult modifyPassword(String pnum, String opsw, String npsw)
			throws NoConnectException, IOException, IOException,
			ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pnum);
		// Old and new passwords go out unencoded under "oldpw" and "newpw".
		params.putString("oldpw", opsw);
		params.putString("newpw", npsw);

		NetResult result = this.doSuperCoolGet(MODIFY_PASSWORD_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 添加设置安全级别
	 * 
	 * @param pNum
	 * @param psw
	 * @param ringId
	 * @param settingType
	 * @param settingContent
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public RingSetting addSettingZone(String pNum, String psw, String ringId,
			String settingType, String settingContent)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);
		params.putString("ringId", ringId);
		params.putString("settingType", settingType);
		params.putString("settingContent", settingContent);

		// Builds the bundle and hands it to the Bundle overload, so callers with a prepared bundle
		// get the same check and parsing.
		return addSettingZone(params);

	}

	public RingSetting addSettingZone(Bundle params) throws NoConnectException,
			ParserException, IOException {
		// Shared path for zone settings: a GET, the "0" check, then getRingBaseSetting to build
		// the RingSetting.
		NetResult result = this.doSuperCoolGet(ADD_SETTING_ZONE_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		RingSetting zone = JsonParser.getRingBaseSetting(result
				.getRetContent());
		Log.i("addSettingZone", result.toString());
		return zone;
	}

	/**
	 * 个性DIY
	 * 
	 * @param pNum
	 * @param psw
	 * @param ringContent
	 * @param voiceType
	 * @param voiceSpeed
	 * @param voiceVolume
	 * @param stallStyle
	 * @param settingType
	 * @param settingContent
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public RingSetting addSettingDiy(String pNum, String psw,
			String ringContent, String voiceType, String voiceSpeed,
			String voiceVolume, String stallStyle, String settingType,
			String settingContent) throws NoConnectException, IOException,
			ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", psw);
		params.putString("ringContent", ringContent);
		params.putString("voiceType", voiceType);
		params.putString("voiceSpeed", voiceSpeed);
		params.putString("voiceVolume", voiceVolume);
		params.putString("stallStyle", stallStyle);
		params.putString("settingType", settingType);
		params.putString("settingContent", settingContent);
		// Logs the DIY fields at verbose level; the phone number and password are left out of this
		// line.
		Log.v("DIY:", "ringContent:" + ringContent + "|voiceType:" + voiceType
				+ "|voiceSpeed:" + voiceSpeed + "|voiceVolume:" + voiceVolume
				+ "|stallStyle:" + stallStyle + "|settingType:" + settingType
				+ "|settingContent:" + settingContent);
		return addSettingDiy(params);
	}

	public RingSetting addSettingDiy(Bundle params) throws NoConnectException,
			ParserException, IOException {
		// Same shape as the zone overload but on addsettingdiy.do; both return a RingSetting from
		// getRingBaseSetting.
		NetResult result = this.doSuperCoolGet(ADD_SETTING_DIY_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		RingSetting diy = JsonParser.getRingBaseSetting(result
				.getRetContent());
		// 日志中不输出密码
		Bundle logParams = new Bundle(params);
		logParams.remove("psw");
		Log.i("DIY", logParams.toString());
		return diy;
	}

	/**
	 * 查询保存的设置结果
	 * 
	 * @param pNum
	 * @param type
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public List<RingSetting> queryRingSettings(String pNum, String type)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("type", type);
		// The number and a type filter are sent; no password is needed for this query.
		NetResult result = this.doSuperCoolGet(USER_RING_SETTINGS_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return JsonParser.queryRingSettings(result.getRetContent());
	}

	/**
	 * 上报试听
	 * 
	 * @param songid
	 *            试听的铃音ID
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public void reportAudition(String songid) throws NoConnectException,
			IOException, ParserException {

		// Fire-and-forget report: the reply's error code is not checked, so only connection, IO or
		// parse exceptions reach the caller.
		Bundle params = new Bundle();

		params.putString("songid", songid);
		Log.v("reportAudition Bundle:", songid);

		doSuperCoolGet(REPORT_PAGE, params);
	}

	/**
	 * 删除保存的设置结果
	 * 
	 * @param pNum
	 * @param psw
	 * @param settingId
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult delRingSettings(String pNum, String psw, String settingId)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("settingid", settingId);
		// Runs as a GET through doSuperCoolGet with the encoded password; delGroup calls this to
		// drop a group's ring setting before it deletes the group.
		NetResult result = doSuperCoolGet(DELETE_RING_SETTING_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 修改彩铃定制
	 * 
	 * @param pNum
	 * @param psw
	 * @param settingId
	 * @param ringId
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult modifySettingRingzone(String pNum, String psw,
			String settingId, String ringId) throws NoConnectException,
			ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("settingId", settingId);
		params.putString("ringId", ringId);
		// The fixed "type" of "1" is added by this convenience form only; callers of the Bundle
		// overload must supply it themselves.
		params.putString("type", "1");

		return modifySettingRingzone(params);
	}

	public NetResult modifySettingRingzone(Bundle params)
			throws ParserException, NoConnectException, IOException {
		// The Bundle overload does the request and the "0" check, so any bundle passed in must
		// already hold every field.
		NetResult result = this
				.doSuperCoolGet(MODIFY_SETTING_RINGZONE_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 修改保存的设置结果
	 * 
	 * @param pNum
	 * @param psw
	 * @param settingId
	 * @param ringContent
	 * @param voiceType
	 * @param voiceSpeed
	 * @param voiceVolume
	 * @param stallStyle
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult modifySettingRingDIY(String pNum, String psw,
			String settingId, String ringContent, String voiceType,
			String voiceSpeed, String voiceVolume, String stallStyle)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("settingId", settingId);
		params.putString("ringContent", ringContent);
		params.putString("voiceType", voiceType);
		params.putString("voiceSpeed", voiceSpeed);
		params.putString("voiceVolume", voiceVolume);
		params.putString("stallStyle", stallStyle);
		// As in the zone form, "type" is always "1" and the password is URL-encoded.
		params.putString("type", "1");
		Log.v("DIY:", "ringContent:" + ringContent + "|voiceType:" + voiceType
				+ "|voiceSpeed:" + voiceSpeed + "|voiceVolume:" + voiceVolume
				+ "|stallStyle:" + stallStyle);
		return modifySettingRingDIY(params);
	}

	public NetResult modifySettingRingDIY(Bundle params)
			throws NoConnectException, ParserException, IOException {
		// Shared path for DIY changes; it returns the raw NetResult rather than a RingSetting.
		NetResult result = this
				.doSuperCoolGet(MODIFY_SETTING_RINGDIY_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 试听DIY
	 * 
	 * @param pNum
	 * @param content
	 * @param voiceType
	 * @param voiceSpeed
	 * @param voiceVolume
	 * @param stallStyle
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public String tryDIY(String pNum, String content, String voiceType,
			String voiceSpeed, String voiceVolume, String stallStyle)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("content", content);
		params.putString("voiceType", voiceType);
		params.putString("voiceSpeed", voiceSpeed);
		params.putString("voiceVolume", voiceVolume);
		params.putString("stallStyle", stallStyle);

		// The text to be spoken goes under "content"; this call only previews and saves nothing.
		NetResult result = this.doSuperCoolGet(TRY_DIY_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Returns the string JsonParser.tryDiy pulls from the content, which callers use to play
		// the sample.
		return JsonParser.tryDiy(result.getRetContent());
	}

	/**
	 * 通讯录获取
	 * 
	 * @param pNum
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public List<String> copyRingHistory(String pNum) throws NoConnectException,
			IOException, ParserException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);

		NetResult result = this
				.doSuperCoolGet(COPY_RING_HISTORY_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// copyRingHistory and copyRingRecs both read a phone list with copyRingPhoneList, so the
		// two pages share one reply layout.
		return JsonParser.copyRingPhoneList(result.getRetContent());
	}

	/**
	 * 推荐数据
	 * 
	 * @param pNum
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<String> copyRingRecs(String pNum) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		NetResult result = this.doSuperCoolGet(COPY_RING_RECOMEND_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return JsonParser.copyRingPhoneList(result.getRetContent());
	}

	/**
	 * 增加关注人
	 * 
	 * @param pNum
	 * @param attNum
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult addAttention(String pNum, String attNum)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		// The other person's number travels as "copyNum", the same key copyRing uses.
		params.putString("copyNum", attNum);
		NetResult result = this.doSuperCoolGet(ADD_ATTENTION_NO_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 删除关注人
	 * 
	 * @param pNum
	 * @param attNum
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult delAttention(String pNum, String attNum)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("copyNum", attNum);
		NetResult result = this.doSuperCoolGet(DEL_ATTENTION_NO_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// Logs the success message at error level after the check has passed.
		Log.e("delete Attention:>>>>", result.getErrorMessage());
		return result;
	}

	/**
	 * 设置抄数定制
	 * 
	 * @param pNum
	 * @param attNum
	 * @param settingType
	 * @param settingContent
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public RingSetting copyRing(String pNum, String attNum, String settingType,
			String settingContent) throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("copyNum", attNum);
		params.putString("settingType", settingType);
		params.putString("settingContent", settingContent);
		NetResult result = this.doSuperCoolGet(COYP_RING_ACTION_PAGE, params);
		// The success branch returns the parsed setting directly; 300027 gets a fixed message, and
		// every other code falls through to the server message.
		if (result.getErrorCode().equals("0")) {
			return JsonParser.getRingBaseSetting(result.getRetContent());
		} else if (result.getErrorCode().equals("300027")) {
			throw new ParserException("不是同省号码，不能做超炫复制操作");
		} else {
			throw new ParserException(result.getErrorMessage());
		}
	}

	/**
	 * 绑定微博
	 * 
	 * @param pNum
	 * @param psw
	 * @param settingType
	 * @param settingContent
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public void bindWeibo(String pNum, String psw, String settingType,
			String settingContent) throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		// The method's parameter names do not match the keys: settingType is sent as wbUserName
		// and settingContent as wbPassword.
		params.putString("wbUserName", settingType);
		params.putString("wbPassword", settingContent);
		NetResult result = this.doSuperCoolGet(BIND_WEIBO_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
	}

	public void unbindWeibo(String pNum, String psw) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));

		NetResult result = this.doSuperCoolGet(UNBIND_WEIBO_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
	}

	public boolean queryBindWeibo(String pNum, String psw) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));

		Log.v("WeiBo", "???start");
		NetResult result = this.doSuperCoolGet(QUERY_BIND_WEIBO_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// Returns whatever boolean queryBindWeibo reads from the content.
		return JsonParser.queryBindWeibo(result.getRetContent());
	}

	/**
	 * 新建分组
	 * 
	 * @param pNum
	 * @param psw
	 * @param groupName
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public String createGroup(String pNum, String psw, String groupName)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("groupName", groupName);
		NetResult result = this.doSuperCoolGet(NEW_GROUP_ACTION_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Returns the string that JsonParser.newGroup pulls from the reply.
		return JsonParser.newGroup(result.getRetContent());
	}

	/**
	 * 删除分组
	 * 
	 * @param pNum
	 * @param psw
	 * @param groupId
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult delGroup(String pNum, String psw, String groupId)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		// The encoded password is used only in this bundle; the raw psw is passed on to
		// delRingSettings, which encodes it itself, so it is encoded once.
		String s = URLEncoder.encode(psw, "utf-8");
		params.putString("psw", s);
		params.putString("groupId", groupId);
		// Scans the shared calling-group list for the first setting tied to this group; the group
		// ID is compared as text via "" + getGroupId(), so an ID of 7 matches "7".
		List<RingSetting> sss = ShortCut.getCallingGroupList();
		for (RingSetting s1 : sss) {
			if (groupId.equals("" + s1.getGroupId())) {
				// The ring setting is deleted before the group; if that call throws, the group
				// request below is never sent.
				delRingSettings(pNum, psw, s1.getSettingID());
				// The entry is also removed from the shared ShortCut list so later readers do not
				// see the removed setting.
				ShortCut.getCallingGroupList().remove(s1);
				// The break stops iteration right after the remove; only the first matching
				// setting is handled.
				break;
			}
		}

		NetResult result = this.doSuperCoolGet(DEL_GROUP_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 组改名
	 * 
	 * @param pNum
	 * @param psw
	 * @param groupId
	 * @param groupName
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult renameGroup(String pNum, String psw, String groupId,
			String groupName) throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("groupId", groupId);
		params.putString("groupName", groupName);
		NetResult result = this.doSuperCoolGet(RENAME_GROUP_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 分组列表
	 * 
	 * @param pNum
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<Group> getGroups(String pNum) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();

		params.putString("msisdn", pNum);

		// Reads the group list with only the number; getGroupList turns the content into Group
		// objects.
		NetResult result = this.doSuperCoolGet(USER_GROUPS_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return JsonParser.getGroupList(result.getRetContent());

	}

	/**
	 * 增加组成员
	 * 
	 * @param pNum
	 * @param psw
	 * @param groupId
	 * @param mems
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult addGroupMember(String pNum, String psw, String groupId,
			Map<String, String> mems) throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("groupId", groupId);
		// The member map is flattened into one string by membersMapToString before being posted.
		params.putString("mems", membersMapToString(mems));
		// Sent by POST, read with parseNetResult and checked against "0" like the GET settings
		// calls.
		NetResult result = this.doSuperCoolPost(GROUP_ADD_MEMBER_PAGE, params);
		// 日志中不输出密码
		Bundle logParams = new Bundle(params);
		logParams.remove("psw");
		Log.v("POST:", logParams.toString());
		if (!result.getErrorCode().equals("0")) {
			// Logs the failing code as the tag before rethrowing, which makes rejected member
			// lists easy to find in the log.
			Log.i(result.getErrorCode(), result.getErrorMessage());
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * Appends separator, value, separator and key for each entry, then drops the leading
	 * separator; {"k1"="v1","k2"="v2"} yields v1\nk1\nv2\nk2 with literal backslash-n. Entries
	 * follow the map's key iteration order, so a HashMap gives no fixed order. An empty map makes
	 * substring(2) throw StringIndexOutOfBoundsException, so at least one member is required.
	 */
	private String membersMapToString(Map<String, String> map) {
		String str = "";
		Set<String> keys = map.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			String key = i.next();
			str += MEMBER_SPLIT_SIGN + map.get(key) + MEMBER_SPLIT_SIGN + key;
		}
		Log.v("post_str", str.substring(2));
		return str.substring(2);
	}

	/**
	 * 删除组成员
	 * 
	 * @param pNum
	 * @param psw
	 * @param groupId
	 * @param memname
	 * @param memnumber
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult delGroupMember(String pNum, String psw, String groupId,
			String memname, String memnumber) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("groupId", groupId);
		// Member fields go out as "memName" and "memNumber"; modifyGroupMember sends the same
		// pair.
		params.putString("memName", memname);
		params.putString("memNumber", memnumber);
		NetResult result = this.doSuperCoolGet(GROUP_DEL_MEMBER_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 修改分组成员信息
	 * 
	 * @param pNum
	 * @param psw
	 * @param groupId
	 * @param memname
	 * @param memnumber
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult modifyGroupMember(String pNum, String psw,
			String groupId, String memname, String memnumber)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("groupId", groupId);
		params.putString("memName", memname);
		params.putString("memNumber", memnumber);
		NetResult result = this.doSuperCoolGet(GROUP_MODIFY_MEMBER_PAGE,
				params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	/**
	 * 天天换
	 * 
	 * @param pNum
	 * @param psw
	 * @param typeId
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult tth(String pNum, String psw, String typeId)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		// The chosen type goes out as "typeId", while getTtyRings sends its type as lower-case
		// "typeid".
		params.putString("typeId", typeId);
		NetResult result = this.doSuperCoolGet(TIANTIANHUAN_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return result;
	}

	public List<TthType> getTtyTypes() throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		// Sends an empty bundle; the type list needs no user fields.
		NetResult result = this.doSuperCoolGet(TIANTIANHUAN_TYPE_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		return JsonParser.parseQueryTTHTypes(result.getRetContent());
	}

	/**
	 * 分类下的铃音
	 * 
	 * @param typeid
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<TthRingInfo> getTtyRings(String typeid) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("typeid", typeid);
		NetResult result = this.doSuperCoolGet(TIANTIANHUAN_RINGS_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Lists rings of one type for display; subscribing is done by tth.
		return JsonParser.parseTthRings(result.getRetContent());
	}

	/**
	 * 唤铃类型
	 * 
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<ZoneType> getZoneTypes() throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		Log.v("get Zone", "uye");

		NetResult result = this.doSuperCoolGet(SUPER_COOL_ZONETYPES_PAGE,
				params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// Sends nothing but the page; parseZoneTypes builds the ZoneType list.
		return JsonParser.parseZoneTypes(result.getRetContent());
	}

	/**
	 * 唤铃列表
	 * 
	 * @param typeid
	 * @param page
	 * @param size
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<ZoneRingInfo> getZoneRings(String typeid, int page, int size)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();

		params.putString("typeid", typeid);
		NetResult result = this.doSuperCoolGet(SUPER_COOL_ZONERINGS_PAGE,
				params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Only typeid is put in the bundle, so the reply is parsed as one list.
		return JsonParser.parseZoneRings(result.getRetContent());
	}

	public List<Singer> getSingers(String typeid, int page) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("typeid", typeid);
		params.putString("pagenum", page + "");

		NetResult result = this.doMusicOnlineGet(SINGER_LIST_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// This point is reached only when the code is "0", so Integer.parseInt always yields 0
		// here and ShortCut's shared list-item count is set to 0.
		ShortCut.setListItemCountNumber(Integer.parseInt(result.getErrorCode()));
		return JsonParser.parseSingers(result.getRetContent());
	}

	public List<SongDetail> getSingerSongs(String singerId, String singerName,
			int page) throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("id", singerId);
		params.putString("pagenum", page + "");
		Log.v("getSingerSongs", singerId + "|" + page);
		// Posted rather than fetched; the singer's ID and name are handed to parseSingerSongs so
		// each SongDetail can carry them.
		NetResult result = this
				.doMusicOnlinePost(SINGER_SONG_LIST_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		ShortCut.setListItemCountNumber(Integer.parseInt(result.getErrorCode()));
		return JsonParser.parseSingerSongs(singerId, singerName,
				result.getRetContent());
	}

	public List<SongDetail> getAlbum(String albumId, int page)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("id", albumId);
		// Only the album ID is sent, so the album comes back as one list.
		NetResult result = this.doMusicOnlineGet(ALBUM_DETAILS_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return JsonParser.parseAlbumSongs(result.getRetContent());
	}

	/**
	 * 分类子类（背景音乐，影视经典。。。）
	 * 
	 * @param categoryId
	 * @param page
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<SongDetail> getCategorySongs(String categoryId, int page)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("rowID", categoryId);
		params.putString("pagenum", page + "");
		// "lastModifyTime" of "0" is sent by every list request here that includes it; it is never
		// set to another value in this class.
		params.putString("lastModifyTime", "0");
		NetResult result = this
				.doMusicOnlinePost(CATEGORY_SONGS_PAGE, params);
		// doMusicOnlinePost returns null for an empty body; this check turns that into a
		// ParserException before the code is read.
		if (result == null) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		ShortCut.setListItemCountNumber(Integer.parseInt(result.getErrorCode()));
		// Category songs are parsed with parseRecommendSongs, the same reader getRecommend uses.
		return JsonParser.parseRecommendSongs(result.getRetContent());
	}

	/**
	 * 单曲详情
	 * 
	 * @param id
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public SongDetail getSongDetail(String id) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("songid", id);
		NetResult result = this.doMusicOnlineGet(SONG_DETAILS_PAGE, params);
		// The null check maps an empty reply to a ParserException with a fixed message instead of
		// failing on getErrorCode.
		if (result == null) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return JsonParser.parseSongDetail(result.getRetContent());
	}

	/**
	 * 推荐
	 * 
	 * @param rowID
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<SongDetail> getRecommend(String rowID, int pagenum)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();

		params.putString("rowID", rowID);
		params.putString("pagenum", "" + pagenum);
		params.putString("lastModifyTime", "0");
		NetResult result = this.doMusicOnlinePost(RECOMMEND_SUB_SONGS_PAGE,
				params);
		List<SongDetail> list = new ArrayList<SongDetail>();

		if (result == null) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// The parsed items are copied into a fresh ArrayList, so the caller always gets a new list
		// of its own.
		List<SongDetail> listlist = JsonParser.parseRecommendSongs(result
				.getRetContent());
		list.addAll(listlist);

		return list;
	}

	/**
	 * 获取热门铃音库推荐列表
	 * 
	 * @param rowID
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<SongDetail> getboxSub(String rowID, int pagenum)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();

		params.putString("rowID", rowID);
		params.putString("pagenum", "" + pagenum);
		params.putString("lastModifyTime", "0");
		NetResult result = this.doMusicOnlinePost(BOX_SONG_PAGE, params);
		List<SongDetail> list = new ArrayList<SongDetail>();

		if (result == null) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		List<SongDetail> listlist = JsonParser
				.parseBox(result.getRetContent());
		list.addAll(listlist);

		return list;

	}

	/**
	 * 获取热门铃音库每项子项单曲
	 * 
	 * @param boxID
	 * @param rowID
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<SongDetail> getBoxDetail(String boxID, String rowID)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		// Both IDs are needed: boxID picks the music box and rowID picks the entry within the
		// hot-box list.
		params.putString("boxID", boxID);// 盒子ID
		params.putString("rowID", rowID);// 热门盒子每项ID

		NetResult result = this.doMusicOnlineGet(BOX_DETAIL_PAGE, params);
		List<SongDetail> list = new ArrayList<SongDetail>();
		if (result == null) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		List<SongDetail> listlist = JsonParser.parseBoxDetail(result
				.getRetContent());
		list.addAll(listlist);
		return list;

	}

	/**
	 * 首页顶层
	 * 
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<HashMap<String, Object>> getFirstType() throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("lastModifyTime", "0");

		NetResult result = this.doMusicOnlinePost(RECOMMEND_SONGS_PAGE, params);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The null test comes first so the short-circuit keeps getRetContent from being called on
		// a null result.
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// Top-level entries come back as maps; getPicture later adds a "picture" key to each one.
		List<HashMap<String, Object>> listlist = JsonParser
				.parseFirstType(result.getRetContent());
		list.addAll(listlist);
		Log.d("cc", "netEngine list====" + list.size());
		return list;
	}

	public List<HashMap<String, Object>> getPicture(
			List<HashMap<String, Object>> list) throws IOException,
			ParserException, NoConnectException {
		// Changes the caller's maps in place and returns the same list, fetching one image per
		// entry. "" + turns a missing pictureURL into the text "null", while a missing rowID makes
		// toString throw NullPointerException.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put(
					"picture",
					NetUtils.GetURLBitmap(
							"" + list.get(i).get("pictureURL"),
							RECOMMEND_SONGS_PAGE, list.get(i).get("rowID")
									.toString()));

		}
		return list;
	}

	/**
	 * 获取铃音分类
	 * 
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<HashMap<String, Object>> getLingYinType() throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("lastModifyTime", "0");
		NetResult result = this.doMusicOnlinePost(SONG_TYPE_PAGE, params);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		List<HashMap<String, Object>> listlist = JsonParser
				.parseFirstType(result.getRetContent());
		list.addAll(listlist);
		return list;
	}

	public HashMap<String, Object> ToneDownloadInfo(String songid,
			String pNum, String psw) throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();

		params.putString("songid", songid);
		params.putString("msisdn", pNum);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		NetResult result = this.doMusicOnlinePost(
				"ToneDownloadInfo.do", params);
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		// Returns the map that parseTone builds; the local map above is not what the caller
		// receives.
		return JsonParser.parseTone(result.getRetContent());
	}

	/**
	 * 获取音乐盒分类
	 * 
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<HashMap<String, Object>> getYinYueHeType() throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("lastModifyTime", "0");
		// Sent by GET through doMusicOnlineGet, while the song-type list is posted.
		NetResult result = this.doMusicOnlineGet(BOX_TYPE_PAGE, params);
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		List<HashMap<String, Object>> listlist = JsonParser
				.parseFirstType(result.getRetContent());
		list.addAll(listlist);
		return list;
	}

	/**
	 * 获取每个分类下的项子项列表
	 * 
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<HashMap<String, String>> getSongSubType(String rowID)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("rowID", rowID);
		params.putString("lastModifyTime", "0");
		NetResult result = this.doMusicOnlineGet(SONG_SUB_TYPE, params);
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能从服务器获取内容。");
		}

		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		List<HashMap<String, String>> listlist = JsonParser
				.parseSongSubType(result.getRetContent());
		list.addAll(listlist);
		return list;
	}

	/**
	 * 关键词搜索
	 * 
	 * @param content
	 * @param page
	 * @return
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public List<SongDetail> doCommonSearch(String content, int page)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("pagenum", "" + page);
		// Goes through doMusicSeachGet, so the body is read by parseSeachMusicResult, and the code
		// test below follows that parser's convention.
		NetResult result = doMusicSeachGet(BASIC_SEARCH_PAGE, params);
		List<SongDetail> list = new ArrayList<SongDetail>();
		if (result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		} else {
			list = JsonParser.parseSearchSongs(result.getRetContent());
		}
		int ss = list.size();
		return list;
	}

	/**
	 * 语音搜索
	 * 
	 * @param record
	 *            要上传的bytes数据
	 * @return
	 * @throws ParserException
	 * @throws NoConnectException
	 * @throws IOException
	 */
	public List<SongDetail> doVoiceSearch(byte[] record)
			throws ParserException, NoConnectException, IOException {
		Bundle params = new Bundle();
		// Two bundles: params only carries the page number for the query string, while parameter
		// carries the recorded bytes under "data" for the POST body.
		Bundle parameter = new Bundle();
		parameter.putByteArray("data", record);
		params.putString("pagenum", "1");
		String param = NetUtils.encodeUrl(params);
		// The encoded query text is glued straight onto the page name, so any separator must come
		// from NetUtils.encodeUrl.
		String url = VOICE_SEARCH_PAGE + param;
		// The upload goes through NetUtils.doMusicVoiceSearch, not openUrl, and the reply is read
		// with parseMusicResult.
		NetResult result = JsonParser.parseMusicResult(NetUtils.doMusicVoiceSearch(MUSIC_ONLINE_BASIC_URL + url, "post", parameter, context));
		List<SongDetail> list = new ArrayList<SongDetail>();
		if (result.getErrorCode().equals("0")) {
			list = JsonParser.parseSearchSongs(result.getRetContent());
			return list;
		} else {
			// 777777 means no match and gets a fixed message; other codes pass on the server
			// message.
			if (result.getErrorCode().equals("777777")) {
				throw new ParserException("没有搜索结果");
			} else {
				throw new ParserException(result.getErrorMessage());
			}
		}
	}

	/**
	 * 语音搜索
	 * 
	 * @param keywords
	 *            要上传的文本内容
	 * @param pageNum
	 *            页数
	 * @return
	 * @throws ParserException
	 * @throws NoConnectException
	 * @throws IOException
	 */
	public List<SongDetail> doVoiceSearch(String keywords, String pageNum)
			throws ParserException, NoConnectException, IOException {
		Bundle params = new Bundle();
		params.putString("keywords", keywords);
		params.putString("pagenum", pageNum);

		// The text form of voice search is a plain GET with the keywords and the caller's page
		// string.
		NetResult result = this.doMusicOnlineGet(VOICE_SEARCH_PAGE, params);
		List<SongDetail> list = new ArrayList<SongDetail>();
		if (result.getErrorCode().equals("0")) {
			list = JsonParser.parseSearchSongs(result.getRetContent());
		} else {
			throw new ParserException(result.getErrorMessage());
		}
		return list;
	}

	/**
	 * 习唱搜索
	 * 
	 * @param record
	 *            要上传的bytes数据
	 * @return
	 * @throws ParserException
	 * @throws NoConnectException
	 * @throws IOException
	 */
	public List<SongDetail> doSingSearch(byte[] record)
			throws ParserException, NoConnectException, IOException {
		Bundle params = new Bundle();
		Bundle parameter = new Bundle();
		parameter.putByteArray("data", record);
		params.putString("pagenum", "1");
		String param = NetUtils.encodeUrl(params);
		String url = SING_SEARCH_PAGE + param;
		// Same upload path as doVoiceSearch, aimed at the sing-search page.
		NetResult result = JsonParser.parseMusicResult(NetUtils.doMusicVoiceSearch(MUSIC_ONLINE_BASIC_URL + url, "post", parameter, context));
		List<SongDetail> list = new ArrayList<SongDetail>();
		if (result.getErrorCode().equals("0")) {
			list = JsonParser.parseSearchSongs(result.getRetContent());
			int ss = list.size();
			return list;
		} else {
			// Like voice search, 777777 is reported as no results and any other failing code
			// carries the server text.
			if (result.getErrorCode().equals("777777")) {
				throw new ParserException("没有搜索结果");
			} else {
				throw new ParserException(result.getErrorMessage());
			}
		}
	}

	/**
	 * 习唱搜索
	 * 
	 * @param keywords
	 *            要上传的文本内容
	 * @param pageNum
	 *            页数
	 * @return
	 * @throws ParserException
	 * @throws NoConnectException
	 * @throws IOException
	 */
	public List<SongDetail> doSingSearch(String keywords, String pageNum)
			throws ParserException, NoConnectException, IOException {
		Bundle params = new Bundle();
		params.putString("keywords", keywords);
		params.putString("pagenum", pageNum);

		// Text form of sing search; it succeeds on "0" and parses with parseSearchSongs.
		NetResult result = this.doMusicOnlineGet(SING_SEARCH_PAGE, params);
		List<SongDetail> list = new ArrayList<SongDetail>();
		if (result.getErrorCode().equals("0")) {
			list = JsonParser.parseSearchSongs(result.getRetContent());
		} else {
			throw new ParserException(result.getErrorMessage());
		}
		return list;
	}

	/**
	 * 反馈相关接口
	 * 
	 * @param content
	 *            反馈内容
	 * @param email
	 *            联系方式
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public void doFeedback(String content, String email)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("contact", email);
		String url = FEEDBACK_BASIC_URL;
		// The reply is not parsed, so only connection or IO exceptions from openUrl can reach the
		// caller.
		NetUtils.openUrl(url, "get", params, context);
	}

	public List<SongDetail> getSubcribedSongs(String msisdn, String psw,
			String lastModifyTime) throws IOException, ParserException,
			NoConnectException, JSONException

	{
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", "" + URLEncoder.encode(psw, "utf-8"));
		params.putString("lastModifyTime", lastModifyTime);
		List<SongDetail> list;
		// Serves from the local database once any "my rings" call has set the static flag; a
		// non-null list, even an empty one, returns without a network call.
		if (ShortCut.hasGotMyring) {
			Log.d(TAG, "获取数据库我的铃音");
			SuperCoolDatabase database = new SuperCoolDatabase(context);
			list = database.getSubcribedSongs();
			database.close();
			if (list != null)
				return list;
		}
		// Only a first call, or a database returning null, reaches the network.
		NetResult result = this.doMyRingGet(MYRING_LIST_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		list = JsonParser.parseMyRings(result.getRetContent());
		// The same content is parsed twice: once for single rings and once for boxes, so both
		// tables can be refilled from one request.
		List<SongDetail> boxlist = JsonParser.parseMyBoxes(result
				.getRetContent());

		SuperCoolDatabase database = new SuperCoolDatabase(context);
		// initMyrings comes before the two buy calls, and the flag is set only after both writes,
		// so a failure part-way leaves the flag false and the next call fetches again.
		database.initMyrings();
		database.buyNewSongs(list);
		database.buyNewBoxes(boxlist);
		ShortCut.hasGotMyring = true;
		database.close();
		return list;
	}

	public List<SongDetail> getSubcribedSongsAndPubData(String msisdn,
			String psw, String lastModifyTime) throws IOException,
			ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", "" + URLEncoder.encode(psw, "utf-8"));
		params.putString("lastModifyTime", lastModifyTime);
		List<SongDetail> list;
		if (ShortCut.hasGotMyring) {
			SuperCoolDatabase database = new SuperCoolDatabase(context);
			list = database.getSubcribedSongs();
			database.close();
			if (list != null)
				return list;
		}
		NetResult result = this
				.doMyRingAndDataGet(MYRINGANDDATA_LIST_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// This variant needs the Context because parseMyRingsAndData also handles the public data
		// in the reply.
		list = JsonParser.parseMyRingsAndData(result.getRetContent(), context);
		List<SongDetail> boxlist = JsonParser.parseMyBoxes(result
				.getRetContent());

		SuperCoolDatabase database = new SuperCoolDatabase(context);
		database.initMyrings();
		database.buyNewSongs(list);
		database.buyNewBoxes(boxlist);
		ShortCut.hasGotMyring = true;
		database.close();
		return list;
	}

	public List<SongDetail> getSubcribedBoxes(String msisdn, String psw,
			String lastModifyTime) throws IOException, ParserException,
			NoConnectException, JSONException {
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", "" + URLEncoder.encode(psw, "utf-8"));
		params.putString("lastModifyTime", lastModifyTime);
		List<SongDetail> list;
		if (ShortCut.hasGotMyring) {
			SuperCoolDatabase database = new SuperCoolDatabase(context);
			// The cache branch reads boxes rather than songs, so this method and getSubcribedSongs
			// can each be answered from the shared tables.
			list = database.getSubcribedBoxes();
			database.close();
			if (list != null)
				return list;
		}
		Log.i(TAG, "ShortCut.hasGotMyring is false!");
		NetResult result = this.doMyRingGet(MYBOX_LIST_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		} else {
			// Runs only on code "0", so the shared list-item count is set to 0 here as well.
			ShortCut.setListItemCountNumber(Integer.parseInt(result
					.getErrorCode()));
		}

		List<SongDetail> boxlist = JsonParser.parseMyBoxes(result
				.getRetContent());
		list = JsonParser.parseMyRings(result.getRetContent());

		Log.i(TAG, "box list .size = " + boxlist.size());

		SuperCoolDatabase database = new SuperCoolDatabase(context);
		database.initMyrings();
		database.buyNewSongs(list);
		database.buyNewBoxes(boxlist);
		ShortCut.hasGotMyring = true;
		database.close();
		// Both lists are saved but only the boxes are returned, which is the reverse of
		// getSubcribedSongs.
		return boxlist;

	}

	public String[] getHotWords() throws IOException, ParserException,
			NoConnectException {

		Bundle params = new Bundle();
		params.isEmpty();
		// The error code is not checked here; the content goes straight to parseHotWords.
		NetResult result = this.doHotWordsGet(HOTWORDS, params);
		String[] str = JsonParser.parseHotWords(result.getRetContent());
		Log.i("hotwords0:", str.toString());
		return str;
	}

	/**
	 * 获取活动链地址
	 * 
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public void getActivityUrl() throws IOException, ParserException,
			NoConnectException {
		Bundle params = new Bundle();
		params.isEmpty();
		NetResult result = this.doActUrlPost(ACT_URL, params);
		Boolean blc = false;
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		} else {
			// parseActUrls reports success as a boolean; its effect stays inside the parser, and
			// false is turned into a ParserException carrying the reply's message.
			blc = JsonParser.parseActUrls(result.getRetContent());
			if (!blc) {
				throw new ParserException(result.getErrorMessage());
			}
		}
	}

	/**
	 * 获取公共数据
	 * 
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public void getPublicData() throws IOException, ParserException,
			NoConnectException {
		Log.i(TAG, "into getPublicData");
		Bundle params = new Bundle();
		params.isEmpty();
		// Public timestamps come through the same activity helper, so they are read by
		// parseActResult first.
		NetResult result = this.doActUrlPost(PUBLICDATA_URL, params);
		Boolean str = false;
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		Log.i(TAG, "before parsePublicData");
		// The parser needs the Context to store what it reads; a false return is reported with the
		// reply's message.
		str = JsonParser.parsePublicData(result.getRetContent(), context);
		Log.i(TAG, "after parsePublicData");
		if (!str) {
			throw new ParserException(result.getErrorMessage());
		}
	}

	// 账户相关
	public List<SongDetail> getRegisterInfo(String number) throws IOException,
			ParserException, NoConnectException, JSONException {
		Bundle params = new Bundle();
		params.putString("number", number);
		List<SongDetail> list;
		// Uses the same database cache and static flag as the subscription methods, so once one
		// has run this returns the cached songs without asking for registration data.
		if (ShortCut.hasGotMyring) {
			SuperCoolDatabase database = new SuperCoolDatabase(context);
			list = database.getSubcribedSongs();
			database.close();
			if (list != null)
				return list;
		}
		NetResult result = this.doRegInfoGet(REG_INFO_PAGE, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}

		// Reads rings and boxes from the registration reply and refills the tables exactly as
		// getSubcribedSongs does.
		list = JsonParser.parseMyRings(result.getRetContent());
		List<SongDetail> boxlist = JsonParser.parseMyBoxes(result
				.getRetContent());

		SuperCoolDatabase database = new SuperCoolDatabase(context);
		database.initMyrings();
		database.buyNewSongs(list);
		database.buyNewBoxes(boxlist);
		ShortCut.hasGotMyring = true;
		database.close();
		return list;
	}

	public NetResult SetSelfRing(String msisdn, String psw, String switchs)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		// The on/off value goes out under the key "switch" and is sent as the caller gives it.
		params.putString("switch", switchs);
		NetResult result = this
				.doSetDefaultGet("SetSelfRing.do", params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	public NetResult ToneDownloaded(String msisdn, String psw, String toneid)
			throws IOException, ParserException, NoConnectException {
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("toneid", toneid);
		NetResult result = this
				.doSetDefaultGet("ToneDownloaded.do", params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 设置默认彩铃
	 * 
	 * @throws IOException
	 * @throws ParserException
	 * @throws NoConnectException
	 */
	public NetResult setDefaultRing(String msisdn, String psw,
			String musicType, String[] musicIDs) throws IOException,
			ParserException, NoConnectException {
		// Joins the IDs with commas and no spaces, putting a comma before each element after the
		// first, so {"101","205"} becomes "101,205" and an empty array sends "".
		String musicIDString = "";
		for (int i = 0; i < musicIDs.length; i++) {
			if (i > 0) {
				musicIDString += ",";
			}
			musicIDString += musicIDs[i];
		}
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", URLEncoder.encode(psw, "utf-8"));
		params.putString("musicType", musicType);
		params.putString("musicIDs", musicIDString);
		NetResult result = this.doSetDefaultGet(MYRING_SET_DEFAULT_PAGE,
				params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 更新版本检测
	 * 
	 * @param type
	 * @param version
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult getUpdateVersion(String type, String version)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();
		params.putString("type", type);
		params.putString("version", version);
		// No code check: the raw NetResult is returned and the caller decides what its code means.
		NetResult result = doOtherSuperCoolGet(APPUPDATE_URL, params);
		return result;
	}

	/**
	 * 提交意见
	 * 
	 * @param contactInfo
	 * @param comment
	 * @return
	 * @throws NoConnectException
	 * @throws IOException
	 * @throws ParserException
	 */
	public NetResult subComment(String contactInfo, String comment)
			throws NoConnectException, IOException, ParserException {
		Bundle params = new Bundle();
		params.putString("contactInfo", contactInfo);
		params.putString("comment", comment);
		// Like getUpdateVersion, this returns the result unchecked, so a server-side failure is
		// not turned into an exception.
		NetResult result = doOtherSuperCoolPost(COMMENT_URL, params);
		return result;
	}

	/**
	 * 场景模式设置
	 * 
	 * @param msisdn
	 * @param psw
	 * @param sceneType
	 * @param musicID
	 * @return
	 * @throws ParserException
	 * @throws NoConnectException
	 * @throws IOException
	 */
	public NetResult setSceneRingTong(String msisdn, String psw,
			String sceneType, String musicID) throws ParserException,
			NoConnectException, IOException {
		Bundle params = new Bundle();
		params.putString("msisdn", msisdn);
		params.putString("psw", psw);
		params.putString("sceneType", sceneType);
		params.putString("musicID", musicID);
		// Scene rings use the music prefix and the "0" rule, while scene signatures use the
		// signature prefix and "00000".
		NetResult result = this.doSuperCoolGet(SET_SCENCE_RINGTONG, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	};

	/**
	 * 场景模式列表
	 * 
	 * @return
	 * @throws ParserException
	 * @throws NoConnectException
	 * @throws IOException
	 */
	public List<ArrayList<HashMap<String, Object>>> getSceneRingList()
			throws ParserException, NoConnectException, IOException {
		List<ArrayList<HashMap<String, Object>>> list = new ArrayList<ArrayList<HashMap<String, Object>>>();
		Bundle params = new Bundle();
		// Sends an empty bundle; parseSceneRingList returns the nested lists grouped by scene.
		NetResult result = this.doSuperCoolGet(GET_SCENCE_RINGLIST, params);
		if (!result.getErrorCode().equals("0")) {
			throw new ParserException(result.getErrorMessage());
		}
		return JsonParser.parseSceneRingList(result.getRetContent());
	}

	public NetResult doNumberServicePost(String page, Bundle params)
			throws NoConnectException, IOException, ParserException {
		// Same URL and parser as doSignSuperCoolPost; used only by getNumberServiceInfo.
		String url = BSAE_URL + "/sxcy/api/signature/" + page;
		NetResult result = new NetResult();
		result = JsonParser.parseNetResult(NetUtils.openUrl(url, "post",
				params, context));
		Log.i(page, result.toString());
		return result;
	};

	public List<NumberServiceInfo> getNumberServiceInfo(Context mContext)
			throws ParserException, NoConnectException, IOException,
			JSONException {
		List<NumberServiceInfo> result = new ArrayList<NumberServiceInfo>();
		List<NumberServiceInfo> list = new ArrayList<NumberServiceInfo>();
		Bundle params = new Bundle();
		// The request body comes entirely from DbUtil.getNumberJsonBundle, built with the mContext
		// argument rather than the stored field.
		params = DbUtil.getNumberJsonBundle(mContext);
		NetResult netresult = this.doNumberServicePost(GET_USER_STATE, params);
		// The number-service page answers on the signature family, so success is "00000".
		if (!netresult.getErrorCode().equals("00000")) {
			throw new ParserException(netresult.getErrorMessage());
		}
		// The content is read as a JSON object with org.json; content that is not an object throws
		// JSONException, which the method declares.
		JSONObject obj = new JSONObject(netresult.getRetContent());
		if (obj.has("numberList")) {
			String numberlist = obj.getString("numberList");
			// numberList is taken as text and handed to fastjson's JSON.parseArray; without that
			// key the empty list made at the start is returned.
			result = JSON.parseArray(numberlist,
					NumberServiceInfo.class);
		}
		return result;
	}

	/**
	 * 场景彩印设置
	 * @param pNum 手机号码
	 * @param psw 密码
	 * @param scen 场景
	 * @param signature 彩印内容
	 * @param phoneNums 号码
	 * @param time 时间
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult addSceneSignSetting(String pNum, String psw, String scen, String signature,
										 String phoneNums, String time)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		// The password is sent as given; phone numbers and time are passed through in the caller's
		// format.
		params.putString("psw", psw);
		params.putString("scen", scen);
		params.putString("signature", signature);
		params.putString("phoneNums", phoneNums);
		params.putString("time",time);

		// 日志中不输出密码
		Bundle logParams = new Bundle(params);
		logParams.remove("psw");
		Log.v("addSceneSignSetting", logParams.toString());

		NetResult result = this.doSignSuperCoolPost(ADD_SCENE_SIGN, params);

		// An empty reply gets a fixed failure message, while a non-"00000" code uses the server
		// message.
		if (result == null || result.getRetContent().length() == 0) {
			throw new ParserException("未能设置成功");
		} else if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}

	/**
	 * 删除场景彩印设置
	 * @param pNum
	 * @param psw
	 * @return
	 * @throws NoConnectException
	 * @throws ParserException
	 * @throws IOException
	 */
	public NetResult deleteSceneSignSetting(String pNum, String psw)
			throws NoConnectException, ParserException, IOException {
		Bundle params = new Bundle();
		params.putString("msisdn", pNum);
		params.putString("psw", psw);

		// Deletion sends only number and password, so it removes the user's scene signature
		// setting without naming one.
		NetResult result = this.doSignSuperCoolPost(DELETE_SCENE_SIGN, params);

		if (result == null || result.getRetContent().length() == 0) {
			// Uses the same two-step check as addSceneSignSetting: an empty reply first, then any
			// code other than "00000".
			throw new ParserException("未能设置成功");
		} else if (!result.getErrorCode().equals("00000")) {
			throw new ParserException(result.getErrorMessage());
		}
		return result;
	}
}
