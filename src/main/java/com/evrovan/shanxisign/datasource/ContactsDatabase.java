/*
 * Keeps a local SQLite copy of the phone's contacts and answers contact searches against it.
 * loadSystemContact and getSystemContact read rows from the system Phone content provider, clean
 * the numbers and derive pinyin and initials. updateLocalContact or updateContact then write those
 * rows, merging rows that share a cid so that one stored row carries several numbers joined by
 * "##". The schema comes from string resources executed line by line in onCreate and dropped
 * wholesale on upgrade. updateContactState clears the caiyin and cailing columns and refills them
 * from a list of NumberServiceInfo, and the getContactsBy methods turn user input into LIKE
 * queries over numbers, pinyin, names or T9 columns.
 */
package com.evrovan.shanxisign.datasource;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.MyNumber;
import com.evrovan.shanxisign.model.MynumberList;
import com.evrovan.shanxisign.model.NumberServiceInfo;
import com.evrovan.shanxisign.util.ConverChineseCharToEn;
import com.evrovan.shanxisign.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ContactsDatabase extends SQLiteOpenHelper {
	private static final String TAG = "ContactsDatabase";

	private static final String DATABASE_NAME = "Contacts";

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops every table and
	 * recreates it, so all stored rows are lost.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * 首次进入app到进入主页面加载的数据
	 */
	public static final String TABLE_LOCAL = "localcontact";// 联系人
	public static final String TABLE_BOXES = "boxes";// 彩信盒子

	/**
	 * 主页面菜单栏中数据，用于进一步查询
	 */
	public static final String TABLE_SONGS = "songs";// 所有上传素材歌曲
	public static final String TABLE_RANK = "ranklist";
	public static final String TABLE_MYRINGS = "myrings";// 我的铃声
	public static final String TABLE_FAVOURITES = "favorites";// 歌曲收藏夹

	/**
	 * 用于下一次快速加载到主页面的默认数据，在加载其他数据时同时也对它们逐页加载并保存在数据库中，应对经常变动数据
	 * 如：通讯录.
	 */
	public static final String TABLE_DEFAULT = "defaults";// 配置表
	public static final String TABLE_DEFAULT_TYPE = "defaulttype";// 默认素材分类,基本不变，即使变了也没关系
	public static final String TABLE_RLTimeStamps = "RLTimeStamps";

	public static final String RANK_RECOMMEND = "recommend";// 给页推荐_榜单
	public static final String RANK_ORIGINAL = "original";// 原创
	public static final String RANK_WHOLE = "whole";// 全站
	public static final String RANK_POP = "pop";// 流行
	public static final String RANK_SOUND = "sound";// 有声音乐
	public static final String RANK_CLASSIC = "classic";// 经典
	public static final String RANK_MONTH = "month";// 当月
	public static final String RANK_PROVINCE = "province";// 各省
	public static final String RANK_INTEREST = "interest";// 趣味
	public static final String RANK_CHEAP = "cheap";// 低费
	public static final String RANK_WEEK = "week";// 当周
	public static final String RANK_YEAR = "year";// 当年
	public static final String RANK_OTHERS = "others";// 其他

	public static final String TABLE_FAVOR_BOX = "favoriteboxes";// 盒子收藏
	public static final String TABLE_MYBOX = "myboxes";//彩信盒子--自己的主题

	public static final String DEFAULT_TYPE = "defaulttype";// 默认分类
	public static final String DEFAULT_RING = "0";// 默认铃声
	public static final String DEFAULT_BOX = "1";// 默认彩信
	public static final String TABLE_SONGSINBOX = "songsinboxes";//彩信列表表格

	public static final String REMEMBER_PWD_YES = "1";
	public static final String REMEMBER_PWD_NO = "0";

	/**
	 * Needed only to read the create and remove SQL string resources in onCreate and dropDatabase.
	 */
	private final Context mContext;

	public ContactsDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The resource holds one SQL statement per line, so each statement must fit on a single
		// line. Blank lines are skipped by execSQLs.
		String[] sql = mContext.getString(R.string.Contacts_onCreate).split(
				"\n");
		// If any statement throws SQLException, setTransactionSuccessful is skipped and
		// endTransaction rolls back every table already created in this call. The exception is not
		// rethrown.
		db.beginTransaction();
		try {
			// Create tables
			execSQLs(db, sql);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
		Log.i(TAG, "Create database");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "Update database");
		// Dropping before recreating means upgrades keep no data; the tables are rebuilt empty
		// from the create resource.
		dropDatabase(db);
		onCreate(db);
	}

	private void dropDatabase(SQLiteDatabase db) {
		String[] sql = mContext.getString(R.string.Contacts_onRemove).split(
				"\n");
		db.beginTransaction();
		try {
			// Remove tables
			execSQLs(db, sql);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			return;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs each non-blank line as its own execSQL call, in order, because execSQL executes one
	 * statement at a time. A failing line stops the loop and throws to the caller's transaction.
	 */
	private void execSQLs(SQLiteDatabase db, String[] sql) {
		for (String s : sql) {
			if (s.trim().length() > 0) {
				Log.i(TAG, s);
				db.execSQL(s);
			}
		}
	}

	/**
	 * 向SQ数据库中添加一行联系人数据
	 * 
	 * @param db
	 * @param cid
	 *            联系人标识
	 * @param phonenum
	 *            号码
	 * @param name
	 *            名称
	 * @param quanpin
	 *            全拼音
	 * @param firstletter
	 *            首字母
	 * @param photoid
	 *            照片标识
	 */

	public void addContact(SQLiteDatabase db, String cid, String phonenum,
			String name, String quanpin, String firstletter, String photoid,
			String email) {

		// A null cid makes the call a no-op. With a non-null cid, phonenum must be non-null
		// because replace is called on it.
		if (cid != null) {
			String numbersString = phonenum;
			String temp = numbersString.replace(" ", "");
			String sql;
			Cursor cursor = db
					.rawQuery(
							"SELECT phonenum ,email FROM localcontact WHERE cid = ?",
							new String[] { cid });
			// An existing row for this cid means another number of the same contact, so the new
			// number is merged into that row instead of inserting a second one.
			if (cursor != null && cursor.getCount() > 0) {
				String tempphonenum;
				String tempemail;

				cursor.moveToFirst();
				// Numbers starting with "1" go in front. For example, a stored "02088888888" plus
				// a new "13800000000" gives "13800000000##02088888888"; a new "02066666666" is
				// appended instead.
				if (temp.startsWith("1")) {// 号码
					tempphonenum = temp + "##" + cursor.getString(0);
				} else {
					tempphonenum = cursor.getString(0) + "##" + temp;
				}

				// The email is always appended, and string concatenation turns a null into the
				// text "null". For example, a stored "" plus a null email gives "##null". Name,
				// pinyin, photo and T9 columns keep their first-inserted values.
				tempemail = cursor.getString(1) + "##" + email;// 邮箱
				sql = "UPDATE localcontact SET phonenum = ?, email  = ? WHERE cid = ?  ";
				Object[] args = { tempphonenum, tempemail, cid };
				// getWritableDatabase returns the helper's open instance, so when db came from
				// this helper the write joins any transaction open on it, as in
				// updateLocalContact.
				this.getWritableDatabase().execSQL(sql, args);
			} else {
				// The T9 columns are filled only when the row is created; getContactsByT9String
				// searches them.
				String t9quanpin = Utility.changetoT9Numbers(quanpin);
				String t9fisrtletter = Utility.changetoT9Numbers(firstletter);

				sql = "INSERT INTO localcontact (cid ,phonenum ,name ,quanpin ,firstletter ,photoid ,email ,caiyin,cailing,t9quanpin,t9firstletter)"
						+ "VALUES (?,?,?,?,?,?,?,'','',?,?)";
				// 以文本绑定，null 值与拼接时一样保存为 "null"
				Object[] args = { cid, temp, String.valueOf(name),
						String.valueOf(quanpin), String.valueOf(firstletter),
						String.valueOf(photoid), String.valueOf(email),
						String.valueOf(t9quanpin),
						String.valueOf(t9fisrtletter) };
				this.getWritableDatabase().execSQL(sql, args);
			}
			cursor.close();
		}
	}

	/**
	 * Unlike addContact, an existing row for the cid is overwritten completely: the number is
	 * replaced rather than merged, and caiyin and cailing are reset to empty. A missing row is
	 * inserted exactly as addContact does.
	 */
	public void updateContact(SQLiteDatabase db, String cid, String phonenum,
			String name, String quanpin, String firstletter, String photoid,
			String email) {
		Cursor cursor;
		String t9quanpin;
		String t9fisrtletter;
		if (cid != null) {
			String temp = phonenum.replace(" ", "");
			cursor = db
					.rawQuery(
							"SELECT phonenum ,email FROM localcontact WHERE cid = ?",
							new String[] { cid });
			if (cursor != null && cursor.getCount() > 0) {
				t9quanpin = Utility.changetoT9Numbers(quanpin);
				t9fisrtletter = Utility.changetoT9Numbers(firstletter);

				String sql = "UPDATE localcontact SET phonenum =? ,name =? ,quanpin =? ,firstletter =? ,photoid =? ,email =? ,caiyin =? ,cailing =? ,t9quanpin =? ,t9firstletter =? WHERE cid = ?  ";
				Object[] args = { temp, name, quanpin, firstletter, photoid,
						email, "", "", t9quanpin, t9fisrtletter, cid };
				this.getWritableDatabase().execSQL(sql, args);
			} else {

				t9quanpin = Utility.changetoT9Numbers(quanpin);
				t9fisrtletter = Utility.changetoT9Numbers(firstletter);
				String sql = "INSERT INTO localcontact (cid ,phonenum ,name ,quanpin ,firstletter ,photoid ,email ,caiyin,cailing,t9quanpin,t9firstletter)"
						+ "VALUES (?,?,?,?,?,?,?,'','',?,?)";
				// 以文本绑定，null 值与拼接时一样保存为 "null"
				Object[] args = { cid, temp, String.valueOf(name),
						String.valueOf(quanpin), String.valueOf(firstletter),
						String.valueOf(photoid), String.valueOf(email),
						String.valueOf(t9quanpin),
						String.valueOf(t9fisrtletter) };
				this.getWritableDatabase().execSQL(sql, args);
			}
			cursor.close();
		}
	}

	/**
	 * 更新SQ数据库中用户彩信彩铃状态，即localcontact表中的caiyin和cailing字段
	 * 
	 * @param numbers
	 * @param Ring
	 * @param Sign
	 */
	public void updateDatabaseContactState(String numbers, String Ring,
			String Sign) {
		Cursor cursor = null;
		String sql;
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches any row whose joined phonenum text contains the number, so a number stored as
		// one of several "##"-joined entries is still found.
		cursor = db
				.rawQuery(
						"SELECT cid,caiyin ,cailing FROM localcontact WHERE phonenum LIKE ?",
						new String[] { "%" + numbers + "%" });
		if (cursor != null && cursor.getCount() > 0) {

			// Only the first matching row is updated, even when several contacts contain the
			// number.
			cursor.moveToFirst();
			String cid = cursor.getString(0);
			sql = "UPDATE localcontact SET caiyin = ?, cailing  = ? WHERE cid = ?  ";
			// Sign is written to caiyin and Ring to cailing, matching the column order in the
			// UPDATE.
			Object[] args = { Sign, Ring, cid };
			this.getWritableDatabase().execSQL(sql, args);
		}
		cursor.close();
	}

	/**
	 * 在更新数据库联系人的彩信彩铃状态之前，将现有的彩信彩铃状态清除掉
	 */
	public void clearContactState() {
		// Resets both state columns on every row; getLocalContactInfo and the search methods then
		// report no caiyin or cailing for anyone.
		String sql = "UPDATE localcontact SET caiyin = ?, cailing = ? ";
		Object[] args = { "", "" };
		this.getWritableDatabase().execSQL(sql, args);

	}

	/**
	 * 在本地数据库中删除一行联系人信息
	 */
	public void delContact(String cid) {

		String sql = "DELETE FROM localcontact WHERE cid= ?";
		// String.valueOf turns a null cid into the text "null", so only a row stored with that
		// literal cid would be deleted.
		this.getWritableDatabase().execSQL(sql,
				new Object[] { String.valueOf(cid) });
	}

	/**
	 * 从数据库中获取所有联系人
	 */

	public List<LocalContact> getLocalContactInfo() {

		List<LocalContact> userInfos = new ArrayList<LocalContact>();
		userInfos.clear();
		Cursor cursor = null;
		LocalContact localContact;
		String numbersString;
		String email;
		String caiyin;
		String cailing;
		String cid;
		try {
			// A failed query is logged and leaves cursor null, so the method returns an empty list
			// instead of throwing.
			cursor = this
					.getWritableDatabase()
					.rawQuery(
							"SELECT cid ,phonenum ,name ,quanpin ,firstletter ,photoid,email,caiyin,cailing  FROM localcontact ",
							null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "error = " + e.getMessage());
		}
		if (cursor != null && cursor.getCount() > 0) {
			int num = cursor.getCount();
			Log.i(TAG, "LocalContact size = " + num);
			for (int i = 0; i < num; i++) {
				cursor.moveToNext();
				cid = cursor.getString(0);
				numbersString = cursor.getString(1);
				email = cursor.getString(6);
				caiyin = cursor.getString(7);
				cailing = cursor.getString(8);
				localContact = new LocalContact();
				localContact.setCid(cid);
				localContact.setName(cursor.getString(2));
				localContact.setQuanpin(cursor.getString(3));
				localContact.setFirstLetter(cursor.getString(4));
				localContact.setPhotoid(cursor.getString(5));
				localContact.setNumbers(numbersString);
				localContact.setEmails(email);
				// An empty or null column counts as unset. Rows created by addContact start with
				// '' here, so their flags stay false until updateDatabaseContactState writes a
				// value.
				if (caiyin != null && !caiyin.equals("")) {
					localContact.setCaiyinContent(caiyin);
					localContact.setCaiyin(true);
				}
				if (cailing != null && !cailing.equals("")) {
					localContact.setCailingContent(cailing);
					localContact.setCailing(true);
				}
				localContact.setEmails(email);
				userInfos.add(localContact);
			}
			cursor.close();
		} else {
			Log.e(TAG, "暂时木有联系人!");
			if (cursor!=null)
				cursor.close();
		}

		return userInfos;
	}

	/**
	 * 启动获取联系人信息 插入本地联系人数据库
	 */
	private static long pretime = 0;
	private static long nowtime = 0;
	private static long temppretime = 0;

	/**
	 * The first contact goes through the overwriting updateContact and every later one through the
	 * merging addContact, so a later row with the first row's cid is merged into it. No
	 * transaction is used, and any exception is swallowed and ends the loop early.
	 */
	public void updateContact(Context mContext, List<LocalContact> users) {
		pretime = System.currentTimeMillis();
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			LocalContact user;

			for (int t = 0; t < users.size(); t++) {
				user = users.get(t);
				if (t == 0) {
					updateContact(db, user.getCid(), user.getNumbers(),
							user.getName(), user.getQuanpin(),
							user.getFirstLetter(), user.getPhotoid(),
							user.getEmails());
				} else {
					addContact(db, user.getCid(), user.getNumbers(),
							user.getName(), user.getQuanpin(),
							user.getFirstLetter(), user.getPhotoid(),
							user.getEmails());
				}
			}
			// Closes the database obtained above; later calls reopen it through
			// getWritableDatabase.
			db.close();
		} catch (Exception e) {

		}
		nowtime = System.currentTimeMillis();
		Log.i(TAG, "adddatabaseContact to  use time"
				+ (nowtime - pretime) + "毫秒");
		pretime = nowtime;
	}

	/**
	 * 从系统通讯录中查询指定联系人的号码信息
	 * 
	 * @param mContext
	 */
	public static List<LocalContact> getSystemContact(Context mContext,
			String cid) {
		List<LocalContact> userInfos = new ArrayList<LocalContact>();
		userInfos.clear();
		Cursor phonecursor = null;
		String quanpin;
		String shouzimu;
		String phoneNumber;
		String contactId;
		String name;
		LocalContact user;
		int photoid;

		pretime = System.currentTimeMillis();
		// Each Phone row is one number, so a contact with several numbers yields several rows.
		// Index 4, RAW_CONTACT_ID, is used as the cid rather than CONTACT_ID at index 0.
		String[] phoneNumberProjection = new String[] { Phone.CONTACT_ID,
				Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_ID,
				Phone.RAW_CONTACT_ID };
		// Returns only the phone rows of the raw contact whose id equals cid. String.valueOf turns
		// a null cid into "null".
		phonecursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				phoneNumberProjection, "raw_contact_id=?",
				new String[] { String.valueOf(cid) }, null);
		nowtime = System.currentTimeMillis();
		Log.i(TAG, "查询一个联系人 " + " use time"
				+ (nowtime - pretime) + "毫秒");
		pretime = nowtime;
		if (phonecursor != null) {
			Log.i(TAG, "数据库num = " + phonecursor.getCount());
			int t = 0;
			try {
				// An exception inside the loop stops reading, but the contacts collected so far
				// are still returned. Emails are never filled here.
				while (phonecursor.moveToNext()) {
					contactId = phonecursor.getString(4);// id

					phoneNumber = phonecursor.getString(1);// 号码
					phoneNumber = cleanNumber(phoneNumber);
					name = phonecursor.getString(2);// 名字
					photoid = phonecursor.getInt(3);

					Log.i(TAG, "某个联系人 name = " + name + ",phoneNumber = "
							+ phoneNumber);
					temppretime = System.currentTimeMillis();
					quanpin = ConverChineseCharToEn
							.converterToPingYingHeadUppercase(name);
					nowtime = System.currentTimeMillis();
					temppretime = nowtime;
					shouzimu = ConverChineseCharToEn
							.converterToAllFirstSpellsUppercase(name);
					nowtime = System.currentTimeMillis();
					temppretime = nowtime;
					user = new LocalContact();
					user.setCid(contactId);
					user.setName(name);
					user.setQuanpin(quanpin);
					user.setFirstLetter(shouzimu);
					user.setPhotoid(photoid + "");
					user.setNumbers(phoneNumber);
					userInfos.add(user);
					t++;

				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Exception = " + e.getMessage());
			} finally {
				phonecursor.close();
				phonecursor = null;
				phoneNumberProjection = null;

			}
		}
		nowtime = System.currentTimeMillis();
		return userInfos;

	}

	/**
	 * 更新联系人
	 * 
	 * @param mContext
	 */
	public void updateLocalContact(Context mContext, List<LocalContact> users) {
		// Replaces the whole table. Rows are deleted and re-added inside one transaction, so if
		// anything throws, endTransaction rolls back the delete too and the old contents remain.
		pretime = System.currentTimeMillis();
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			String sql;
			LocalContact user;
			try {
				sql = "DELETE FROM localcontact ";
				db.execSQL(sql);
				for (int t = 0; t < users.size(); t++) {
					user = users.get(t);
					// addContact merges rows with the same cid. For example, two phone rows for
					// cid "5" with "13800000000" and "02088888888" end up as one row with
					// "13800000000##02088888888".
					addContact(db, user.getCid(), user.getNumbers(),
							user.getName(), user.getQuanpin(),
							user.getFirstLetter(), user.getPhotoid(),
							user.getEmails());
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		} catch (Exception e) {

		}
		nowtime = System.currentTimeMillis();
		Log.i(TAG, "adddatabaseContact to  use time"
				+ (nowtime - pretime) + "毫秒");
		pretime = nowtime;
	}

	/**
	 * 启动获取联系人信息
	 */

	public static List<LocalContact> loadSystemContact(Context mContext) {
		Log.i(TAG, "begin loadSystemContact...");
		List<LocalContact> userInfos = new ArrayList<LocalContact>();
		Cursor phonecursor = null;
		String quanpin;
		String shouzimu;
		String phoneNumber;
		String contactId;
		String name;
		LocalContact user;
		// 得到手机通讯录联系人信息
		String[] userinfoStrings = new String[27];
		int photoid;
		// Codes 65 to 90 are 'A' to 'Z', so catachar - 64 maps them to 1 to 26. For example,
		// initials "ZS" give 'Z' = 90, which lands in slot 26.
		char catachar;
		pretime = System.currentTimeMillis();
		String[] phoneNumberProjection = new String[] { Phone.CONTACT_ID,
				Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_ID,
				Phone.RAW_CONTACT_ID };
		// All phone rows are read with no filter or sort order; grouping happens below.
		phonecursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				phoneNumberProjection, null, null, null);
		nowtime = System.currentTimeMillis();
		Log.i(TAG, "查询数据库 " + " use time"
				+ (nowtime - pretime) + "毫秒");
		pretime = nowtime;

		if (phonecursor != null) {
			Log.i(TAG, "数据库num = " + phonecursor.getCount());
			int t = 0;
			try {
				while (phonecursor.moveToNext()) {
					contactId = phonecursor.getString(4);// id
					phoneNumber = phonecursor.getString(1);// 号码
					phoneNumber = cleanNumber(phoneNumber);
					name = phonecursor.getString(2);// 名字
					photoid = phonecursor.getInt(3);

					temppretime = System.currentTimeMillis();
					quanpin = ConverChineseCharToEn
							.converterToPingYingHeadUppercase(name);
					nowtime = System.currentTimeMillis();
					temppretime = nowtime;

					shouzimu = ConverChineseCharToEn
							.converterToAllFirstSpellsUppercase(name);
					nowtime = System.currentTimeMillis();
					temppretime = nowtime;

					// An empty initials string is put in group 0 together with other non-letter
					// initials.
					catachar = shouzimu.length() > 0 ? shouzimu.substring(0, 1)
							.toUpperCase().charAt(0) : ' ';
					// 按首字母 A-Z 分到 1-26 组，其余放在第 0 组
					if (catachar > 64 && catachar < 91) {
						if (userinfoStrings[catachar - 64] == null) {
							userinfoStrings[catachar - 64] = "";
						}
						// Each contact is packed as id##number##photoid##quanpin##initials##name
						// and terminated by "@@". The parse below relies on this field order, with
						// indexes 0 to 5.
						userinfoStrings[catachar - 64] += contactId + "##"
								+ phoneNumber + "##" + photoid + "##" + quanpin
								+ "##" + shouzimu + "##" + name + "@@";
					} else {
						if (userinfoStrings[0] == null) {
							userinfoStrings[0] = "";
						}
						userinfoStrings[0] += contactId + "##" + phoneNumber
								+ "##" + photoid + "##" + quanpin + "##"
								+ shouzimu + "##" + name + "@@";
					}

					t++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Exception = " + e.getMessage());
			} finally {
				phonecursor.close();
				phonecursor = null;
				phoneNumberProjection = null;

			}
		}
		nowtime = System.currentTimeMillis();
		Log.i(TAG, "read to array use time"
				+ (nowtime - pretime) + "毫秒");
		pretime = nowtime;
		// 转换成LocalContact
		String temp;
		String a[];
		String b[];

		userInfos.clear();
		// Unpacks the buckets from slot 0 up to slot 26, rebuilding one LocalContact per packed
		// record with photoid kept as text.
		for (int i = 0; i < userinfoStrings.length; i++) {
			if (userinfoStrings[i] != null && !userinfoStrings[i].equals("")) {
				a = userinfoStrings[i].split("@@");
				for (int j = 0; j < a.length; j++) {
					if (a[j] != null && !a[j].equals("")) {
						b = a[j].split("##");
						contactId = b[0];
						phoneNumber = b[1];
						name = b[5];
						quanpin = b[3];
						shouzimu = b[4];
						temp = b[2];

						user = new LocalContact();
						user.setCid(contactId);
						user.setName(name);
						user.setQuanpin(quanpin);
						user.setFirstLetter(shouzimu);
						user.setPhotoid(temp);
						user.setNumbers(phoneNumber);
						userInfos.add(user);

					}

				}
				// Empties the bucket once it has been converted.
				userinfoStrings[i] = "";
			}

		}
		nowtime = System.currentTimeMillis();
		Log.i(TAG, "convert to LocalContactlist use time"
				+ (nowtime - pretime) + "毫秒");
		pretime = nowtime;

		return userInfos;

	}

	public String getLocalContactNumberJsonString(Context mContext) {

		List<MyNumber> mynumberlist = new ArrayList<MyNumber>();
		List<LocalContact> sourceList = new ArrayList<LocalContact>();

		// Numbers are taken from the stored rows, not from the system contacts, so the local table
		// must already be filled.
		sourceList = getLocalContactInfo();
		for (int i = 0; i < sourceList.size(); i++) {
			// Stored numbers may be several joined by "##". Only 11-character entries starting
			// with "1" are kept, so "13800000000##02088888888" contributes just "13800000000".
			// Duplicates across contacts are kept.
			String[] numberArray = sourceList.get(i).getNumbers().split("##");
			for (int j = 0; j < numberArray.length; j++) {
				if (numberArray[j].length() == 11
						&& numberArray[j].startsWith("1")) {
					mynumberlist.add(new MyNumber(numberArray[j]));
				}
			}
		}
		// Wraps the list in MynumberList before serializing with fastjson.
		String numbersJSONStringtest = JSON.toJSONString(new MynumberList(
				mynumberlist));
		return numbersJSONStringtest;
	}

	/**
	 * Builds the same JSON as getLocalContactNumberJsonString and stores it under the key
	 * "content".
	 */
	public Bundle getLocalContactNumberBundle(Context mContext) {
		List<MyNumber> mynumberlist = new ArrayList<MyNumber>();
		Bundle bundle = new Bundle();
		List<LocalContact> sourceList = new ArrayList<LocalContact>();
		sourceList = getLocalContactInfo();
		for (int i = 0; i < sourceList.size(); i++) {
			String[] numberArray = sourceList.get(i).getNumbers().split("##");
			for (int j = 0; j < numberArray.length; j++) {
				if (numberArray[j].length() == 11
						&& numberArray[j].startsWith("1")) {
					mynumberlist.add(new MyNumber(numberArray[j]));
				}
			}
		}
		String numbersJSONStringtest = JSON.toJSONString(new MynumberList(
				mynumberlist));
		bundle.putString("content", numbersJSONStringtest);
		return bundle;
	}

	/**
	 * 
	 * 将请求过来的联系人彩信彩铃信息更新到本地
	 * 
	 * @param numbersInfos
	 */
	public void updateContactState(List<NumberServiceInfo> numbersInfos) {
		// Clearing first ensures that contacts absent from numbersInfos lose any earlier state.
		// Each entry then writes its S value into caiyin and an empty cailing for the first row
		// containing its N.
		clearContactState();
		for (int i = 0; i < numbersInfos.size(); i++) {
			updateDatabaseContactState(numbersInfos.get(i).getN(), "",
					numbersInfos.get(i).getS());
		}

	}

	/**
	 * 处理用户输入的搜索框的搜索算法
	 */
	public ArrayList<LocalContact> getContactsBySearch(String str) {
		ArrayList<LocalContact> localContactlist = new ArrayList<LocalContact>();
		Log.d(TAG, "getContactsBySearch");
		boolean isNum = false;
		boolean isZi = false;
		String strNum = "\\d*";
		String strZi = "[a-zA-Z]*";
		// matches must cover the whole string. For example, "138" is digits, "zs" is letters, and
		// "张三" or "a1" fall through to the name search. An empty string matches the digit pattern
		// first.
		isNum = str.matches(strNum);
		isZi = str.matches(strZi);
		if (isNum) {
			Log.i(TAG, str + "是 数字");
			localContactlist = getContactsByNum(str);
		} else if (isZi) {
			Log.i(TAG, str + "是 字母");
			localContactlist =getContactsByLetter(str);
		} else {
			Log.i(TAG, str + "不是 数字或者 字母");
			localContactlist = getContactsByName(str);
		}
		return localContactlist;
	}

	public ArrayList<LocalContact> getContactsByNum(String num) {
		ArrayList<LocalContact> mList = new ArrayList<LocalContact>();
		String theSQL = "SELECT cid ,phonenum ,name ,quanpin ,firstletter ,photoid,email,caiyin,cailing FROM localcontact "
				+ "where phonenum LIKE ? ";
		Log.d("sql", theSQL);

		Cursor cursor = getReadableDatabase().rawQuery(theSQL,
				new String[] { "%" + num + "%" });
		int groupcount = cursor.getCount();
		Log.d("EbContact", "There are " + groupcount + " friends in database.");
		// moveToFirst followed by isAfterLast and moveToNext visits each row once; the count check
		// skips the loop when there are no rows.
		if (groupcount != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String cid = cursor.getString(0);
				String phonenum = cursor.getString(1);
				String email = cursor.getString(6);
				String caiyin = cursor.getString(7);
				String cailing = cursor.getString(8);
				LocalContact localContact = new LocalContact();
				localContact.setCid(cid);
				localContact.setName(cursor.getString(2));
				localContact.setQuanpin(cursor.getString(3));
				localContact.setFirstLetter(cursor.getString(4));
				localContact.setPhotoid(cursor.getString(5));
				localContact.setNumbers(phonenum);
				localContact.setEmails(email);
				if (caiyin != null && !caiyin.equals("")) {
					localContact.setCaiyinContent(caiyin);
					localContact.setCaiyin(true);
				}
				if (cailing != null && !cailing.equals("")) {
					localContact.setCailingContent(cailing);
					localContact.setCailing(true);
				}
				localContact.setEmails(email);
				mList.add(localContact);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mList;
	}

	public ArrayList<LocalContact> getContactsByLetter(String letters) {
		ArrayList<LocalContact> mList = new ArrayList<LocalContact>();
		String letter = "";
		// Puts % after each character with no leading %, so quanpin must start with the first
		// letter and contain the rest in order. For example, "zs" becomes "z%s%". SQLite LIKE
		// ignores case for ASCII letters.
		for (int i = 0; i < letters.length(); i++) {
			letter += letters.charAt(i) + "%";
		}
		String theSQL = "SELECT cid ,phonenum ,name ,quanpin ,firstletter ,photoid,email,caiyin,cailing FROM localcontact "
				+ "where quanpin LIKE ? ";
		Log.d("sql", theSQL);

		Cursor cursor = getReadableDatabase().rawQuery(theSQL,
				new String[] { letter });
		int groupcount = cursor.getCount();
		Log.d("EbContact", "There are " + groupcount + " friends in database.");
		if (groupcount != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String cid = cursor.getString(0);
				String phonenum = cursor.getString(1);
				String email = cursor.getString(6);
				String caiyin = cursor.getString(7);
				String cailing = cursor.getString(8);
				LocalContact localContact = new LocalContact();
				localContact.setCid(cid);
				localContact.setName(cursor.getString(2));
				localContact.setQuanpin(cursor.getString(3));
				localContact.setFirstLetter(cursor.getString(4));
				localContact.setPhotoid(cursor.getString(5));
				localContact.setNumbers(phonenum);
				localContact.setEmails(email);
				if (caiyin != null && !caiyin.equals("")) {
					localContact.setCaiyinContent(caiyin);
					localContact.setCaiyin(true);
				}
				if (cailing != null && !cailing.equals("")) {
					localContact.setCailingContent(cailing);
					localContact.setCailing(true);
				}
				localContact.setEmails(email);
				mList.add(localContact);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mList;
	}

	public ArrayList<LocalContact> getContactsByName(String name) {
		ArrayList<LocalContact> mList = new ArrayList<LocalContact>();
		// Starts with % and puts % after every character, so the characters may appear anywhere in
		// the name as long as they stay in order. For example, "张三" becomes "%张%三%".
		String myName = "%";
		for (int i = 0; i < name.length(); i++) {
			myName += name.charAt(i) + "%";
		}
		String theSQL = "SELECT cid ,phonenum ,name ,quanpin ,firstletter ,photoid,email,caiyin,cailing FROM localcontact "
				+ "where name LIKE ? ";
		Log.d("sql", theSQL);

		Cursor cursor = getReadableDatabase().rawQuery(theSQL,
				new String[] { myName });
		int groupcount = cursor.getCount();
		Log.d("EbContact", "There are " + groupcount + " friends in database.");
		if (groupcount != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String cid = cursor.getString(0);
				String phonenum = cursor.getString(1);
				String email = cursor.getString(6);
				String caiyin = cursor.getString(7);
				String cailing = cursor.getString(8);
				LocalContact localContact = new LocalContact();
				localContact.setCid(cid);
				localContact.setName(cursor.getString(2));
				localContact.setQuanpin(cursor.getString(3));
				localContact.setFirstLetter(cursor.getString(4));
				localContact.setPhotoid(cursor.getString(5));
				localContact.setNumbers(phonenum);
				localContact.setEmails(email);
				if (caiyin != null && !caiyin.equals("")) {
					localContact.setCaiyinContent(caiyin);
					localContact.setCaiyin(true);
				}
				if (cailing != null && !cailing.equals("")) {
					localContact.setCailingContent(cailing);
					localContact.setCailing(true);
				}
				localContact.setEmails(email);
				mList.add(localContact);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mList;
	}
	/**
	 * 
	 * 在T9键盘使用者输入数字键进行搜索时，根据输入数字键进行搜索
	 * 
	 * @param t9number
	 */
	public ArrayList<LocalContact> getContactsByT9String(String  t9number ){
		ArrayList<LocalContact> mList = new ArrayList<LocalContact>();
		// The same substring pattern is bound twice, so a row matches when either the T9 form of
		// the full pinyin or that of the initials contains the digits.
		String myNumber="%"+t9number+"%";
		String theSQL = "SELECT cid ,phonenum ,name ,quanpin ,firstletter ,photoid,email,caiyin,cailing FROM localcontact "
				+ "where t9quanpin LIKE ? or t9firstletter LIKE ?";
		Log.d("sql", theSQL);
		Cursor cursor = getReadableDatabase().rawQuery(theSQL,
				new String[] { myNumber, myNumber });
		int groupcount = cursor.getCount();
		Log.d("EbContact", "There are " + groupcount + " friends in database.");
		if (groupcount != 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String cid = cursor.getString(0);
				String phonenum = cursor.getString(1);
				String email = cursor.getString(6);
				String caiyin = cursor.getString(7);
				String cailing = cursor.getString(8);
				LocalContact localContact = new LocalContact();
				localContact.setCid(cid);
				localContact.setName(cursor.getString(2));
				localContact.setQuanpin(cursor.getString(3));
				localContact.setFirstLetter(cursor.getString(4));
				localContact.setPhotoid(cursor.getString(5));
				localContact.setNumbers(phonenum);
				localContact.setEmails(email);
				if (caiyin != null && !caiyin.equals("")) {
					localContact.setCaiyinContent(caiyin);
					localContact.setCaiyin(true);
				}
				if (cailing != null && !cailing.equals("")) {
					localContact.setCailingContent(cailing);
					localContact.setCailing(true);
				}
				localContact.setEmails(email);
				mList.add(localContact);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return mList;
	}

	/**
	 * 用于将+86，86，12520等格式的电话号码变为标准的11位
	 * 
	 * @param s
	 * @return
	 */
	public static String cleanNumber(String s) {
		String t = "";
		// A null input returns an empty string.
		if (s != null) {
			t = s;
			// Only one prefix is stripped, checked in this order. For example, "+86 138-0000-0000"
			// becomes "13800000000", and "12520 13800000000" becomes "13800000000".
			t = t.replaceAll("-", "").replace(" ", "");
			if (t.startsWith("+86")) {
				t = t.substring(3);
			} else if (t.startsWith("86") && t.length() == 13) {
				t = t.substring(2);
			} else if (t.startsWith("12520")) {
				t = t.substring(5);
			}
		}
		return t;
	}

}
