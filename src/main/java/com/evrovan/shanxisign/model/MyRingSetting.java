/*
 * Keeps the user's ring settings as process-wide static state: a basic ring, lists of caller,
 * special-time and special-day rings, a routing ring, a cop ring, the self ring, scene ring ids, a
 * selected-song map and a song-detail list used for name lookup. The constructors and setters
 * overwrite that shared state, and the add, delete and lookup helpers work on the same lists, so
 * each list must be assigned before those helpers touch it. deletSetting sends a delete request on
 * a background task and reports the outcome on the UI thread through deleteFlg, a toast or an
 * error dialog.
 */
package com.evrovan.shanxisign.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRingSetting {

	static BasicRing basicRing;
	static List<CallerRing> callerRing;
	static RoutingRing routingRing;
	static List<SpecialTimeRing> specialTimeRing;
	static List<SpecialDayRing> specialDayRing;
	static CopRing copRing;
	static String selfRing;
	/**
	 * Set to false when deletSetting starts and to true only once the server has returned a
	 * NetResult, so a reader sees the outcome only after that task's onPostExecute has run.
	 */
	public static boolean deleteFlg = false;
	static String sceneRingID;
	static String sceneRingSongid;
	public static Map<String, String> selectedSongMap;

	/**
	 * Searched by getSongName to turn a song id into its display name.
	 */
	public static ArrayList<SongDetail> ringDetailList = new ArrayList<SongDetail>();

	/**
	 * Clears five of the static fields; routingRing, selfRing, the scene fields and
	 * selectedSongMap keep whatever they held.
	 */
	public MyRingSetting() {
		basicRing = null;
		callerRing = null;
		specialTimeRing = null;
		specialDayRing = null;
		copRing = null;
	}

	/**
	 * Every assignment here writes a shared static field, so creating one object replaces the
	 * settings seen by all callers.
	 */
	public MyRingSetting(BasicRing basicRing,
			List<CallerRing> php, RoutingRing routingRing,
			List<SpecialTimeRing> specialTimeRing,
			List<SpecialDayRing> specialDayRing, CopRing cop) {
		super();
		this.basicRing = basicRing;
		this.callerRing = php;
		this.routingRing = routingRing;
		this.specialTimeRing = specialTimeRing;
		this.specialDayRing = specialDayRing;
		this.copRing = cop;
	}

	public static void setBasicRing(BasicRing basic) {
		basicRing = basic;
	}

	public static BasicRing getBasicRing() {
		return basicRing;
	}

	public static void setCallerRing(List<CallerRing> caller) {
		callerRing = caller;
	}

	public static List<CallerRing> getCallerRing() {
		return callerRing;
	}
	
	
	/**
	 * Removes caller rings whose setting id equals settingID; callerRing must be non-null, and
	 * each element's setting id must be non-null or equals throws.
	 */
	public static void deleteCallerRing(String settingID) {
		for (int i = 0; i < callerRing.size(); i++) {
			if (callerRing.get(i).getSettingId().equals(settingID)) {
				callerRing.remove(i);
			}
		}
	}

	public static void setRoutingRing(RoutingRing routtingRing) {
		routingRing = routtingRing;
	}

	public static RoutingRing getRoutingRing() {
		return routingRing;
	}

	public static void setSpecialTimeRing(List<SpecialTimeRing> special) {
		specialTimeRing = special;
	}

	public static List<SpecialTimeRing> getSpecialTimeRing() {
		return specialTimeRing;
	}

	public static void setSelectedSongMap(Map<String, String> selected) {
		selectedSongMap = selected;
	}

	public static Map<String, String> getSelectedSongMap() {
		return selectedSongMap;
	}

	/**
	 * Same matching rule as deleteCallerRing, applied to the special-time list.
	 */
	public static void deleteSpecialTimeRing(String settingID) {
		for (int i = 0; i < specialTimeRing.size(); i++) {
			if (specialTimeRing.get(i).getSettingId().equals(settingID)) {
				specialTimeRing.remove(i);
			}
		}
	}

	public static void setSpecialDayRing(List<SpecialDayRing> specialday) {
		specialDayRing = specialday;
	}

	public static List<SpecialDayRing> getSpecialDayRing() {
		return specialDayRing;
	}

	public static void setcopRing(CopRing cop) {
		copRing = cop;
	}

	public static CopRing getcopRing() {
		return copRing;
	}

	public static String getSelfRing() {
		return selfRing;
	}

	public static void setSelfRing(String self) {
		selfRing = self;
	}
	
	public static String getSceneRingID() {
		return sceneRingID;
	}
	public static void setSceneRingID(String sceneID) {
		sceneRingID = sceneID;
	}
	public static String getSceneRingSongid() {
		return sceneRingSongid;
	}
	public static void setSceneRingSongid(String sceneSid) {
		sceneRingSongid = sceneSid;
	}

	/**
	 * Dispatches on the exact runtime class, so a subclass instance or any other type is ignored;
	 * duplicates are skipped by the element's equals, and a new special-time ring goes to the
	 * front of its list while the other two kinds are appended.
	 */
	public static void add(Object ring) {
		if (ring.getClass().equals(CallerRing.class)) {
			if (!callerRing.contains(ring)) {
				callerRing.add((CallerRing) ring);
			}
		}
		else if (ring.getClass().equals(SpecialTimeRing.class)) {
			if (!specialTimeRing.contains(ring)) {
				specialTimeRing.add(0, (SpecialTimeRing) ring);
			}
		}
		else if (ring.getClass().equals(SpecialDayRing.class)) {
			if (!specialDayRing.contains(ring)) {
				specialDayRing.add((SpecialDayRing) ring);
			}
		}
	}
	
	/**
	 * Mirror of add: exact class match, then removal of the first element equal to ring; nothing
	 * happens if it is absent.
	 */
	public static void delete(Object ring) {
		if (ring.getClass().equals(CallerRing.class)) {
			if (callerRing.contains(ring)) {
				callerRing.remove((CallerRing) ring);
			}
		}
		else if (ring.getClass().equals(SpecialTimeRing.class)) {
			if (specialTimeRing.contains(ring)) {
				specialTimeRing.remove((SpecialTimeRing) ring);
			}
		}
		else if (ring.getClass().equals(SpecialDayRing.class)) {
			if (specialDayRing.contains(ring)) {
				specialDayRing.remove((SpecialDayRing) ring);
			}
		}
	}

	/**
	 * Linear scan comparing each special-day ring's DoW with day, stopping at the first match; an
	 * empty list gives false.
	 */
	public static boolean dayContains(String day) {
		boolean i = false;
		for (int temp = 0; temp < specialDayRing.size(); temp++) {
			SpecialDayRing sp = specialDayRing.get(temp);
			if (sp.DoW.equals(day)) {
				i = true;
				break;
			}
		}
		return i;
	}

	public static SpecialDayRing getSpecialDayRing(String day) {
		SpecialDayRing sp = null;
		for (int i = 0; i < specialDayRing.size(); i++) {
			sp = specialDayRing.get(i);
			if (sp.DoW.equals(day)) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Returns null when no day matches, otherwise a new map with keys ringID and settingid taken
	 * from the first matching ring.
	 */
	public static Map<String, String> dayGetRingID(String day) {
		Map<String, String> map = null;
		for (int i = 0; i < specialDayRing.size(); i++) {
			SpecialDayRing sp = specialDayRing.get(i);
			if (sp.DoW.equals(day)) {
				map = new HashMap<String, String>();
				map.put("ringID", sp.songid);
				map.put("settingid", sp.settingid);
				break;
			}
		}
		return map;
	}

	/**
	 * Returns the empty string when no entry in ringDetailList has this id.
	 */
	public static String getSongName(String id) {
		String name = "";
		for (int i = 0; i < ringDetailList.size(); i++) {
			if (ringDetailList.get(i).getId().equals(id)) {
				name = ringDetailList.get(i).getName();
				break;
			}
		}
		return name;
	}

	public static void deletSetting(final String settingId,
			final Context context, final boolean showResult) {
		deleteFlg = false;
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... arg0) {
				NetResult nr = new NetResult();
				// 由于返回类型可能为String,也可能为NetResult，因此将这个返回值的类型写为Object
				Object output = "1985732875.234asdgw2351664643d";
				// 默认为网络错误
				try {
					NetEngine ne = new NetEngine(context);
					// Credentials are read from the current user when the task runs, not when
					// deletSetting is called.
					SuperCoolUser spUser = ShortCut.getTheCurrentUser();
					nr = ne.delRingSettings(spUser.getpNum(),
							spUser.getPsw(), settingId);
					output = nr;
				} catch (ParserException ee) {
					output = ee.getMessage();
				} catch (NoConnectException ee) {
					output = NetUtils.TIME_OUT;
				} catch (IOException ee) {

				}
				// After an IOException, output still holds the initial marker literal, so the
				// reference comparison in onPostExecute matches it and the network-error dialog
				// appears.
				return output;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.getClass().equals(String.class)) {
						if ((String) result == "1985732875.234asdgw2351664643d") {
							showErrorDialog(
									"提示",
									"网络错误或者无法连接服务器，请检查网络设置",
									context);
						} else if ((String) result == NetUtils.TIME_OUT) {
							showErrorDialog("提示", "您的网络不太好，连接超时了！",
									context);
						} else {
							showErrorDialog("提示", (String) result, context);
						}
					} else {
						// Any non-String result, that is a NetResult, counts as success;
						// showResult only decides whether the toast appears.
						deleteFlg = true;
						if (showResult) {
							Toast.makeText(context, "删除设置成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Builds an alert whose only button just dismisses it; nothing else reacts to the choice.
	 */
	protected static void showErrorDialog(String title, String msg,
			Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setNegativeButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	};
}
