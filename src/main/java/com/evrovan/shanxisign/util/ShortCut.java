/*
 * Holds the app's shared state in static fields. This covers the logged-in user, the items being
 * edited, ring-setting lists split by kind, group lists, song lists for playing, downloading and
 * favorites, and the running download and tone threads. Many list getters fall back to an empty
 * list when nothing has been set, so callers can iterate without a null check. Some setters also
 * derive state: setTheChaoXuanGroups splits groups using the current calling-group list,
 * setTheChaoXuanTthTypes rebuilds the flipper items, and the memo-date and time-range setters sort
 * in place. didAddRingSetting and didDeleteRingSetting edit the settings list and refresh the
 * registered personal settings view. emptyPlayingSongList stops every download thread before it
 * clears the playing list and its position.
 */
package com.evrovan.shanxisign.util;

import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.Group;
import com.evrovan.shanxisign.model.GroupMember;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.MobileUser;
import com.evrovan.shanxisign.model.Mode;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SceneSign;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.TthRingInfo;
import com.evrovan.shanxisign.model.TthType;
import com.evrovan.shanxisign.model.WeatherInfo;
import com.evrovan.shanxisign.model.ZoneType;
import com.evrovan.shanxisign.net.MusicDownPlayThread;
import com.evrovan.shanxisign.net.SettoneThread;
import com.evrovan.shanxisign.ring.SuperCoolPersonalSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShortCut {
	/**
	 * CheckGroupSize reports the groups as full only when the full group list size equals this
	 * value exactly.
	 */
	public static final int Group_max = 10;

	public static int musicType = 0;// 0表示默认的歌曲，1表示收藏盒里的歌曲

	public static boolean ifdemo = false;

	public static List<LocalContact> contactslist;

	public static boolean diaLog = false;

	public static Map<String, String> contactParam = new HashMap<String, String>();

	public static int selected = 0;
	public static int all = 0;
	public static String subtitle;
	public static String title;

	public static long startTime = 0;

	public static String currentSign = "";

	public static WeatherInfo mWeatherInfo;

	public static String[] arrayModeName = { "正常", "忙碌", "休息", "开车", "会议",
			"自定义" };

	public static int currentModeId = 0;

	public static Mode currentMode = new Mode();

	public static List<ArrayList<HashMap<String, Object>>> defaultSceneRingList = new ArrayList<ArrayList<HashMap<String, Object>>>();

	/**
	 * Holds one canned JSON text with errorCode "0", an error message and five arrays, list0 to
	 * list4, each holding a single song entry with songid, name, playURL and recommand fields.
	 */
	public static String[] falseModeList = { "{\"errorCode\":\"0\",\"errorMessage\":\"出错啦！！！！\","
			+ "\"list0\":"
			+ "[{\"songid\":\"500902000008454585\",\"name\":\"我爱的人\",\"playURL\":\"http://mp3.kolstudio.com/share/2012/11/20//c9b386271c9677b5fd1eea6919028b01.mp3\",\"recommand\":\"yes\"}],"
			+ "\"list1\":"
			+ "[{\"songid\":\"600902000008454585\",\"name\":\"牛仔很忙\",\"playURL\":\"http://mp3.kolstudio.com/share/2012/11/20//c9b386271c9677b5fd1eea6919028b01.mp3\",\"recommand\":\"yes\"}],"
			+ "\"list2\":"
			+ "[{\"songid\":\"700902000008454585\",\"name\":\"我的世界\",\"playURL\":\"http://mp3.kolstudio.com/share/2012/11/20//c9b386271c9677b5fd1eea6919028b01.mp3\",\"recommand\":\"yes\"}],"
			+ "\"list3\":"
			+ "[{\"songid\":\"800902000008454585\",\"name\":\"头文字D\",\"playURL\":\"http://mp3.kolstudio.com/share/2012/11/20//c9b386271c9677b5fd1eea6919028b01.mp3\",\"recommand\":\"yes\"}],"
			+ "\"list4\":"
			+ "[{\"songid\":\"900902000008454585\",\"name\":\"天黑黑\",\"playURL\":\"http://mp3.kolstudio.com/share/2012/11/20//c9b386271c9677b5fd1eea6919028b01.mp3\",\"recommand\":\"yes\"}]}" };

	public static boolean isAppOpen = true;

	public static boolean ifSD = true;

	// 探测准备好没
	public static boolean threadflag = false;

	public static boolean isPageOpen = false;

	// vitamio指示器
	public static boolean vitamioReady = false;

	public static SceneSign currentSceneSign = null;

	public static SceneSign originalSecneSign;

	// 广告URL
	public static String hightlightAdd = "";
	public static String BigAdPicAdd = "";
	public static String SmallAdPicAdd = "";

	public static String Keyid = "";
	public static String Key = "";

	public static String tempuser = "";
	public static String temppwd = "";

	public static boolean hasGotMyring = false;

	public static boolean DEMO = true;

	public static boolean ifplaying = false;

	public static boolean ifPause = true;

	public static Boolean ifLingYin = true;

	public static boolean changed = false;

	// 缓存的实例

	private static Group theEditingGroup = null;
	private static SuperCoolUser theCurrentUser = null;
	private static GroupMember theEditingGroupMember = null;
	private static MobileUser theMobileUser = null;
	private static List<Group> theChaoXuanGroupsAll;
	private static List<Group> theRestChaoXuanGroups;
	/**
	 * These zero-capacity lists are the fallbacks returned while the real lists are unset. Every
	 * call returns the same object, so anything added to one is seen by every later caller of that
	 * getter.
	 */
	private static List<Group> defaultRestChaoXuanGroups = new ArrayList<Group>(
			0);
	private static List<Group> defaultChaoXuanGroupsAll = new ArrayList<Group>(
			0);
	private static List<TthType> theChaoXuanTthTypes;
	private static List<RingSetting> theSettings;
	private static List<RingSetting> defaultSettings = new ArrayList<RingSetting>(
			0);
	private static List<ZoneType> theZoneTypes;
	private static List<ZoneType> defaultZoneTypes = new ArrayList<ZoneType>(0);
	private static int theSettingEditingType;
	private static Object theEditingRingInfo = null;
	private static SuperCoolPersonalSetting thePersonnalSettingView = null;
	private static String theCopyNum;
	private static BaseActivity theEditingActivity = null;
	private static RingSetting theEditingSetting = null;
	private static List<Map<String, String>> flipperItems = null;
	/**
	 * A single fallback shared by getCallingNumList, getCallingGroupList, getMemoDateList,
	 * getTimeRangeList and getDefaultList, so all five return the same empty object while unset.
	 */
	private static List<RingSetting> defaultRingSettingList = new ArrayList<RingSetting>(
			0);
	private static List<RingSetting> callingNumList = null;
	private static List<RingSetting> callingGroupList = null;
	private static List<RingSetting> memoDateList = null;
	private static List<RingSetting> timeRangeList = null;
	private static List<RingSetting> defaultList = null;
	/**
	 * Built once at class load from the external storage directory. It ends with a separator so
	 * file names can be appended directly.
	 */
	private static String defaultStorgePath = Environment
			.getExternalStorageDirectory() + File.separator + "GanSuRing"
			+ File.separator;
	public static boolean logout = false;
	private static List<Map<String, String>> focusListItems = null;
	private static Group selectedGroup = null;
	public static String listLength = null;
	public static SongDetail settoneSong;// 彩铃铃音

	private static List<SongDetail> playingSongList = null;
	/**
	 * Index into playingSongList read by getPlayingSong; emptyPlayingSongList resets it to 0.
	 */
	private static int playingPosition = 0;

	public static boolean closeRecorder = false;

	public static boolean isServiceShowing = false;

	public static boolean hasUpdateContacts = false;
	
	public static boolean isQueryingState=false;
	public static String queryingInfo="正在查询联系人业务状态，请稍等...";
	public static boolean istaskRunning=false;
	
	public static boolean isUpdateTaskRunning=false;
	
	public static boolean isContactsActiviyRunning=false;
	
	public static boolean isNeedUpdateContact=false;
	public static String needUpdateContactid="";
	
	public static boolean isNeedUpdateAllContacts=false;
	public static void setplaying(boolean v){
		ifplaying = v;
	}
	
	public static boolean getplaying(){
		return ifplaying;
	}
	
	public static void setPause(boolean b){
		ifPause = b;
	}
	
	public static boolean getPause(){
		return ifPause;
	}

	public static TthType getTheViewingTthType() {
		return theViewingTthType;
	}

	public static void setTheViewingTthType(TthType theViewingTthType) {
		ShortCut.theViewingTthType = theViewingTthType;
	}

	private static TthType theViewingTthType = null;

	public static String getListLength() {
		return listLength;
	}

	public static void setListLength(String LL) {
		ShortCut.listLength = LL;
	}

	public static GroupMember getTheEditingGroupMember() {
		return theEditingGroupMember;
	}

	public static void setTheEditingGroupMember(GroupMember gm) {
		ShortCut.theEditingGroupMember = gm;
	}

	public static MobileUser getTheMobileUser() {
		return theMobileUser;
	}

	public static void setTheMobileUser(MobileUser mu) {
		ShortCut.theMobileUser = mu;
	}

	public static Group getTheEditingGroup() {
		return theEditingGroup;
	}

	public static void setTheEditingGroup(Group g) {
		ShortCut.theEditingGroup = g;
	}

	public static SuperCoolPersonalSetting getThePersonnalSettingView() {
		return thePersonnalSettingView;
	}

	public static void setThePersonnalSettingView(SuperCoolPersonalSetting pv) {
		ShortCut.thePersonnalSettingView = pv;
	}

	public static SuperCoolUser getTheCurrentUser() {
		return theCurrentUser;
	}

	/**
	 * A non-null user clears logout; passing null leaves logout as it was.
	 */
	public static void setTheCurrentUser(SuperCoolUser theCurrentUser) {
		if (theCurrentUser != null) {

			logout = false;
		}
		ShortCut.theCurrentUser = theCurrentUser;
	}

	/**
	 * Returns the full group list, or the shared empty fallback before setTheChaoXuanGroups has
	 * run.
	 */
	public static List<Group> getTheChaoXuanGroups() {
		return theChaoXuanGroupsAll == null ? defaultChaoXuanGroupsAll
				: theChaoXuanGroupsAll;
	}

	/**
	 * Returns the groups left after removing those named by group ring settings, or the shared
	 * empty fallback if unset.
	 */
	public static List<Group> getRestChaoXuanGroups() {
		return theRestChaoXuanGroups == null ? defaultRestChaoXuanGroups
				: theRestChaoXuanGroups;
	}

	/**
	 * This compares the full group list against Group_max, not the rest list.
	 */
	public static boolean CheckGroupSize() {
		Log.v("group size", String.valueOf(getRestChaoXuanGroups().size()) + "|"
				+ String.valueOf(getCallingGroupList().size()));
		// Uses an equality test, so with Group_max at 10, lists of 9 or 11 groups both return
		// false.
		if (getTheChaoXuanGroups().size() == Group_max)
			return true;
		return false;
	}

	// 给超炫小组collectionview使用的资料来源
	public static void setTheChaoXuanGroups(ArrayList<Group> chaoXuanGroups) {
		// The shallow clone keeps the full list with the same Group objects. The argument itself
		// is then trimmed in place and stored as the rest list, so the caller's list changes too.
		theChaoXuanGroupsAll = (ArrayList<Group>) chaoXuanGroups.clone();
		// Which groups count as taken depends on the calling-group list at this moment. Later
		// changes to that list are not reflected until this method runs again.
		List<RingSetting> groupsettings = getCallingGroupList();
		if (groupsettings != null && groupsettings.size() != 0) {
			// 去掉已设置了铃音的组，剩下的组
			for (RingSetting s : groupsettings) {
				String name = s.getGroupName();

				Log.i("ALL", name);
				// Scans backwards and stops at the first match, so each setting removes at most
				// one group with that name. For example, groups A, B, A with one setting for A
				// become A, B.
				for (int i = chaoXuanGroups.size() - 1; i >= 0; i--) {
					if (name.equals(chaoXuanGroups.get(i).getGroupName())) {
						Log.i("remove", "" + name);
						chaoXuanGroups.remove(i);
						break;
					}
				}

			}
		}
		theRestChaoXuanGroups = chaoXuanGroups;
	}

	/**
	 * True if any group in the full list has this id; false before the groups have been set.
	 */
	public static boolean checkGroupId(String id) {
		if (theChaoXuanGroupsAll == null)
			return false;
		for (Group t : theChaoXuanGroupsAll) {
			if (t.getGroupId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	public static boolean noChaoXuanGroup(String groupId) {

		// A group counts only if it is in the full list and still in the rest list, that is, no
		// group setting matched its name when the lists were last set. Unknown ids and unset lists
		// give false.
		if (theRestChaoXuanGroups == null || !checkGroupId(groupId))
			return false;
		for (Group t : theRestChaoXuanGroups) {
			if (t.getGroupId().equals(groupId)) {
				return true;
			}
		}
		return false;
	}

	public static void setTheSlectedGroup(Group g) {
		selectedGroup = g;
	}

	public static Group getTheSlectedGroup() {
		return selectedGroup;
	}

	/** Null until TthLoader has loaded the types; SuperCoolTthMenu waits for them. */
	public static List<TthType> getTheChaoXuanTthTypes() {
		return theChaoXuanTthTypes;
	}

	public static void setTheChaoXuanTthTypes(
			List<TthType> chaoXuanTthTypes) {
		// The argument is stored before the loop, so a null list is kept and then the call to size
		// throws.
		theChaoXuanTthTypes = chaoXuanTthTypes;
		List<Map<String, String>> objs = new ArrayList<Map<String, String>>();
		// Time.month is zero-based, which is why both formats below add 1.
		Time t = new Time();
		t.setToNow(); // 把字符串格式化成和时间更配得上。
		for (int i = 0; i < chaoXuanTthTypes.size(); i++) {
			TthType type = chaoXuanTthTypes.get(i);
			for (int m = 0; m < type.getRings().size(); m++) {
				// The cast requires every ring to be a TthRingInfo; any other type throws
				// ClassCastException.
				TthRingInfo info = (TthRingInfo) type.getRings().get(m);
				// Ring dates are compared as year followed by two-digit month and day. With
				// t.month 2 and t.monthDay 5 the key ends in "0305", and the stored date ends in
				// "-03-05".
				if (info.getDate().equals(
						t.year + String.format("%02d", t.month + 1)
								+ String.format("%02d", t.monthDay))) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", info.getContent());
					map.put("type", type.getTypeName());
					map.put("date", String.format("%04d-%02d-%02d", t.year,
							t.month + 1, t.monthDay));
					objs.add(map);
				}
			}
		}
		// Replaces the flipper items on every call, so they hold only matches from the latest type
		// list, or an empty list when no ring falls on the current day.
		setFlipperItems(objs);
	}

	public static List<RingSetting> getTheSettings() {
		return theSettings == null ? defaultSettings : theSettings;
	}

	/**
	 * Stored as given, not copied; didAddRingSetting and didDeleteRingSetting then edit this same
	 * list in place.
	 */
	public static void setTheSettings(ArrayList<RingSetting> theSettings) {
		ShortCut.theSettings = theSettings;
	}

	public static List<ZoneType> getTheZoneTypes() {
		return theZoneTypes == null ? defaultZoneTypes : theZoneTypes;
	}

	public static void setTheZoneTypes(List<ZoneType> theZoneTypes) {
		ShortCut.theZoneTypes = theZoneTypes;
	}

	public static int getTheSettingEditingType() {
		return theSettingEditingType;
	}

	public static void setTheSettingEditingType(int theSettingEditingType) {
		ShortCut.theSettingEditingType = theSettingEditingType;
	}

	public static Object getTheEditingRingInfo() {
		return theEditingRingInfo;
	}

	public static void setTheEditingRingInfo(Object theEditingRingInfo) {
		ShortCut.theEditingRingInfo = theEditingRingInfo;
	}

	public static String getTheCopyNum() {
		return theCopyNum;
	}

	public static void setTheCopyNum(String theCopyNum) {
		ShortCut.theCopyNum = theCopyNum;
	}

	public static BaseActivity getTheEditingActivity() {
		return theEditingActivity;
	}

	public static void setTheEditingActivity(BaseActivity theEditingActivity) {
		ShortCut.theEditingActivity = theEditingActivity;
	}

	public static RingSetting getTheEditingSetting() {
		return theEditingSetting;
	}

	public static void setTheEditingSetting(RingSetting theEditingSetting) {
		ShortCut.theEditingSetting = theEditingSetting;
	}

	public static void setFlipperItems(List<Map<String, String>> nav) {
		flipperItems = nav;
	}

	public static List<Map<String, String>> getFlipperItems() {
		return flipperItems;
	}

	public static void didAddRingSetting(RingSetting setting) {
		// If the settings list was never set, the new setting is not kept and no refresh happens.
		if (theSettings != null) {
			// Setting types must be numeric text; otherwise parseInt throws NumberFormatException
			// before the list is touched.
			int settingType = Integer.parseInt(setting.getSettingType());
			for (int i = 0; i < theSettings.size(); i++) {
				RingSetting obj = theSettings.get(i);
				int objType = Integer.parseInt(obj.getSettingType());
				// An existing type 7 entry with the same calling number is replaced by the new
				// one.
				if (objType == settingType && settingType == 7) {
					if (obj.getCallingNumber().equals(
							setting.getCallingNumber())) {
						theSettings.remove(i);
						// Stepping i back after a removal makes the loop check the element that
						// shifted into slot i.
						i--;
					}
				} else if (objType == settingType && settingType == 6) {
					// Type 6 entries are never removed here, so several can exist side by side.
					continue;
				} else if (objType == settingType && settingType == 3) {
					// A type 3 entry is replaced when year, month and day all match.
					if (obj.getMemorialDayYear() == setting
							.getMemorialDayYear()
							&& obj.getMemorialDayMonth() == setting
									.getMemorialDayMonth()
							&& obj.getMemorialDayDay() == setting
									.getMemorialDayDay()) {
						theSettings.remove(i);
						i--;
					}
				} else if (objType == settingType && settingType == 8) {
					if (obj.getGroupId() == setting.getGroupId()) {
						theSettings.remove(i);
						i--;
					}
				} else if (objType == settingType && settingType == 9) {
					theSettings.remove(i);
					i--;
				}
			}
			// Appended after the removals, so a replaced entry moves to the end of the list.
			theSettings.add(setting);
			if (thePersonnalSettingView != null) {
				thePersonnalSettingView.refreshSettings();
			}
		}
	}

	public static void didDeleteRingSetting(RingSetting setting) {
		if (theSettings != null) {
			for (int i = 0; i < theSettings.size(); i++) {
				RingSetting obj = theSettings.get(i);
				// Matches by setting id and removes only the first hit; the view is refreshed even
				// when nothing matched.
				if (obj.getSettingID().equals(setting.getSettingID())) {
					theSettings.remove(i);
					break;
				}
			}
			if (thePersonnalSettingView != null) {
				thePersonnalSettingView.refreshSettings();
			}
		}
	}

	public static void setCallingNumList(List<RingSetting> ringList) {
		callingNumList = ringList;
	}

	public static List<RingSetting> getCallingNumList() {
		return callingNumList == null ? defaultRingSettingList : callingNumList;
	}

	public static void setCallingGroupList(List<RingSetting> ringList) {
		callingGroupList = ringList;
	}

	public static List<RingSetting> getCallingGroupList() {
		return callingGroupList == null ? defaultRingSettingList
				: callingGroupList;
	}

	/**
	 * Removes only the first entry with the same id, and only from the calling-group list.
	 * theSettings and the rest group list keep their contents until setTheChaoXuanGroups runs
	 * again.
	 */
	public static void deleteSettingFromCallingGroupList(RingSetting setting) {
		if (setting != null && callingGroupList != null
				&& callingGroupList.size() != 0) {
			for (int i = 0; i < callingGroupList.size(); i++) {
				if (callingGroupList.get(i).getSettingID()
						.equals(setting.getSettingID())) {
					callingGroupList.remove(i);
					return;
				}
			}
		}

	}

	public static void setMemoDateList(List<RingSetting> ringList) {
		memoDateList = ringList;

		// Sorts the given list in place, so the caller sees the new order and the list must be
		// non-null and modifiable. The order is ascending by year, then month, then day.
		Collections.sort(memoDateList, new Comparator<RingSetting>() {
			@Override
			public int compare(RingSetting arg0, RingSetting arg1) {
				int reValue = 1;
				int startY0 = arg0.getMemorialDayYear();
				int startM0 = arg0.getMemorialDayMonth();
				int startD0 = arg0.getMemorialDayDay();

				int startY1 = arg1.getMemorialDayYear();
				int startM1 = arg1.getMemorialDayMonth();
				int startD1 = arg1.getMemorialDayDay();

				// Example with equal years: month 3 against month 5 gives -1. Swapped, the first
				// test fails and the value stays 1. Equal year, month and day give 0.
				if (startY0 <= startY1) {
					if (startY0 < startY1) {
						reValue = -1;
					} else if (startM0 <= startM1) {
						if (startM0 < startM1) {
							reValue = -1;
						} else if (startD0 <= startD1) {
							if (startD0 < startD1) {
								reValue = -1;
							} else {
								reValue = 0;
							}
						}
					}

				}
				return reValue;

			}

		});
	}

	public static List<RingSetting> getMemoDateList() {
		return memoDateList == null ? defaultRingSettingList : memoDateList;
	}

	public static void setTimeRangeList(List<RingSetting> ringList) {
		timeRangeList = ringList;
		// Sorts in place, ascending by start hour and then start minute. For example, 8:30 against
		// 8:45 gives -1, 9:00 against 8:45 keeps 1, and equal times give 0.
		Collections.sort(timeRangeList, new Comparator<RingSetting>() {
			@Override
			public int compare(RingSetting arg0, RingSetting arg1) {
				int reValue = 1;
				int startH0 = arg0.getStartTimeHour();
				int startM0 = arg0.getStartTimeMinute();

				int startH1 = arg1.getStartTimeHour();
				int startM1 = arg1.getStartTimeMinute();

				if (startH0 <= startH1) {
					if (startH0 < startH1) {
						reValue = -1;
					} else if (startM0 <= startM1) {
						if (startM0 < startM1) {
							reValue = -1;
						} else {
							reValue = 0;
						}
					}

				}
				return reValue;

			}

		});
	}

	public static List<RingSetting> getTimeRangeList() {
		return timeRangeList == null ? defaultRingSettingList : timeRangeList;
	}

	public static void setDefaultList(List<RingSetting> ringList) {
		defaultList = ringList;
	}

	public static List<RingSetting> getDefaultList() {
		return defaultList == null ? defaultRingSettingList : defaultList;
	}

	public static void setFocusNumberList(List<Map<String, String>> listItem) {
		focusListItems = listItem;
	}

	public static List<Map<String, String>> getFocusNumberList() {
		return focusListItems;
	}

	/**
	 * mkdir creates only the last folder. If the parent is missing or creation fails, the method
	 * returns null, which callers must handle.
	 */
	public static String getStorgePath() {
		File dir = new File(defaultStorgePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir.exists() ? defaultStorgePath : null;

	}

	// 正在下载的列表
	private static List<SongDetail> downloadingSongList = null;

	public static void setDownloadingSongList(List<SongDetail> songList) {
		downloadingSongList = songList;
	}

	public static List<SongDetail> getDownloadingSongList() {
		// Here the fallback is a new list on each call and is not stored, so adding to it changes
		// nothing held by this class.
		return downloadingSongList == null ? new ArrayList<SongDetail>()
				: downloadingSongList;
	}

	// 收藏歌曲列表
	private static List<SongDetail> favoriteSongList = null;

	public static void setFavoriteSongList(List<SongDetail> songList) {
		favoriteSongList = songList;
	}

	public static List<SongDetail> getFavoriteSongList() {
		return favoriteSongList == null ? new ArrayList<SongDetail>()
				: favoriteSongList;
	}
	
	// 收藏盒歌曲列表
		private static List<SongDetail> favorBoxList = null;

		public static void setFavorBoxList(List<SongDetail> songList) {
			
			favorBoxList = songList;
			
		}

		/**
		 * Unlike the other song-list getters, this one returns null while unset.
		 */
		public static List<SongDetail> getFavorBoxList() {
			return favorBoxList;
		}

	// 默认歌曲列表
	private static List<SongDetail> defaultSongList = null;

	public static void setDefaultSongList(List<SongDetail> songList) {
		defaultSongList = songList;
	}

	public static List<SongDetail> getDefaultSongList() {
		return defaultSongList == null ? new ArrayList<SongDetail>()
				: defaultSongList;
	}

	public static SongDetail box = null;

	// 是否取默认歌曲列表的歌曲
	private static boolean defaultSongisRing = false;

	public static void setDefaultSongisRing(boolean defaultSongisRing) {
		ShortCut.defaultSongisRing = defaultSongisRing;
	}

	public static boolean isDefaultSongisRing() {
		return defaultSongisRing;
	}

	public static String rowID;

	public static int playPosition = 0;

	// 列表长度,歌名条数(服务器查询，本地查询，)
	private static int listItemCountNumber = 0;

	public static void setListItemCountNumber(int length) {
		listItemCountNumber = length;
	}

	public static int getListItemCountNumber() {
		return listItemCountNumber;
	}

	// MusicDownPlayThread (用于管理歌曲下载暂停的)
	private static List<MusicDownPlayThread> downingSongList = null;

	/**
	 * The thread list is created on first use; duplicates are not checked.
	 */
	public static void addDownloadThread(MusicDownPlayThread down) {
		if (downingSongList == null)
			downingSongList = new ArrayList<MusicDownPlayThread>();
		downingSongList.add(down);
	}

	/**
	 * Returns the first thread whose id equals the given one, or null if none matches or no thread
	 * was ever added.
	 */
	public static MusicDownPlayThread getDownloadThread(String id) {
		if (downingSongList != null) {
			for (MusicDownPlayThread down : downingSongList) {
				if (down.getThreadId().equals(id)) {
					return down;
				}
			}
		}
		return null;
	}

	public static void stopDownloadThread(String id) {
		if (downingSongList != null && downingSongList.size() != 0) {
			for (MusicDownPlayThread down : downingSongList) {
				if (down.getThreadId().equals(id)) {
					// The thread leaves the list before it is stopped. The break right after is
					// needed because the for-each iterator would throw
					// ConcurrentModificationException on its next step.
					downingSongList.remove(down);
					down.running = false;
					down.isContinue = false;
					// The player is released and then cleared, so later code sees null rather than
					// a released player.
					if (down.mMediaPlayer != null)
						down.mMediaPlayer.release();
					down.mMediaPlayer = null;
					break;
				}
			}
		}
	}

	private static List<SettoneThread> toneList = null;

	public static void addToneThread(SettoneThread tone) {
		if (toneList == null)
			toneList = new ArrayList<SettoneThread>();
		toneList.add(tone);
	}

	// 停止列表中的所有线程
	public static void stopAllToneDown() {
		if (toneList != null && toneList.size() != 0) {
			// Every thread is stopped, then the list is emptied, finished threads included.
			for (SettoneThread down : toneList) {
				down.running = false;
				down.isContinue = false;
			}
			toneList.clear();
		}
	}

	// 只停止列表中的第一个线程
	public static void stopAllDownloadThread() {
		if (downingSongList != null && downingSongList.size() != 0) {
			for (MusicDownPlayThread down : downingSongList) {
				// Only the first thread is removed and stopped; the break exits before the
				// modified list is iterated again.
				downingSongList.remove(down);
				down.running = false;
				down.isContinue = false;
				if (down.mMediaPlayer != null) {
					Log.d("qq", "release");
					down.mMediaPlayer.release();
				}
				down.mMediaPlayer = null;
				break;
			}
		}
	}

	/**
	 * Returns 0 before any thread has been added.
	 */
	public static int downloadThreadSize() {
		int len = 0;
		if (downingSongList != null) {
			len = downingSongList.size();
		}
		return len;
	}

	public static void emptyPlayingSongList() {
		// Does nothing while the playing list has never been created, even if download threads are
		// running.
		if (playingSongList != null) {
			if (downingSongList != null) {
				Iterator<MusicDownPlayThread> iterator = downingSongList.iterator();
				while (iterator.hasNext()) {
					MusicDownPlayThread thread = iterator.next();
					// Removing through the iterator lets every thread leave the list during the
					// loop without a ConcurrentModificationException.
					iterator.remove();
					thread.running = false;
					thread.isContinue = false;
					if (thread.mMediaPlayer != null)
						thread.mMediaPlayer.release();
					thread.mMediaPlayer = null;
				}
			}
			// clear keeps the same list object, so references obtained from getPlayingSongList now
			// see it empty.
			playingSongList.clear();
			playingPosition = 0;
		}
	}

	/**
	 * The index must lie between 0 and the current size: with 3 songs, 0 to 3 are valid and 3
	 * appends. playingPosition is not shifted, so inserting before it changes which song
	 * getPlayingSong returns.
	 */
	public static void addPlayingSong(SongDetail song, int index) {
		if (playingSongList == null)
			playingSongList = new ArrayList<SongDetail>();
		Log.v("Add Play Song - " + index, song.getName());
		playingSongList.add(index, song);
	}

	public static void addPlayingSong(SongDetail song) {
		if (playingSongList == null)
			playingSongList = new ArrayList<SongDetail>();
		// Passing the current size makes the two-argument overload append at the end.
		addPlayingSong(song, playingSongList.size());
		Log.d("dd", "add song" + song.getName());
	}

	/**
	 * Requires the playing list to exist, through addPlayingSong or getPlayingSongList. An
	 * out-of-range index leaves the position unchanged and returns false. With 3 songs, 2 is
	 * accepted and 3 is rejected.
	 */
	public static boolean setPlayingListPosition(int po) {
		boolean success = false;
		if (po < playingSongList.size() && po >= 0) {
			playingPosition = po;
			success = true;
		}
		return success;
	}

	public static int getPlayingListPosition() {
		return playingPosition;
	}

	public static SongDetail getPlayingSong() {
		// A list that exists but is empty makes get throw
		// IndexOutOfBoundsException.
		return playingSongList == null ? null : playingSongList
				.get(playingPosition);
	}

	public static List<SongDetail> getPlayingSongList() {
		// Created and stored here, so callers can add to the returned list and getPlayingSong will
		// see those songs.
		if (playingSongList == null) {
			playingSongList = new ArrayList<SongDetail>();
		}
		return playingSongList;
	}
}
