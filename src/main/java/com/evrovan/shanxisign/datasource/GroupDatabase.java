/*
 * SQLite store for contact groups in mytable (gname, phone, name) and call records in
 * myrecordtable, where each record is a set of rows sharing a start_time. Query methods return
 * rows flattened into strings with commas as separators. Several queries also refill the parallel
 * caches mNames and mNumbers. Later calls read those caches: AddGroupContact, GetPeopleName(int),
 * GetPeopleNumber, DeletePeople and getCurrentGroupNumbers. Their results therefore depend on
 * which query ran last. thedb and the caches are set only in onOpen, so the helper must be opened
 * before any other method is called.
 */
package com.evrovan.shanxisign.datasource;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class GroupDatabase extends SQLiteOpenHelper {

	/**
	 * Maximum member count a destination group may reach in GroupCopy or MoveContact; going past
	 * it rolls the change back.
	 */
	public static int groupLimit = 100;
	/**
	 * Names paired index by index with the phone list from GetNumbers, or a clone of mNames made
	 * by getCurrentGroupNumbers; GetNames returns it.
	 */
	public ArrayList<String> mColorRingNames;
	/**
	 * Cache of names from the last group or record query; entry i pairs with mNumbers entry i.
	 */
	ArrayList<String> mNames;
	ArrayList<String> mNumbers;
	/**
	 * Set in onOpen; every other method uses this handle rather than opening the database itself.
	 */
	public SQLiteDatabase thedb;

	public GroupDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		Log.d("ColorRingC", "ColorRingDbase constructor!");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.d("ColorRingC", "database opened.");
		// Every open starts with empty caches, so index-based getters fail until a query fills
		// them.
		thedb = db;
		mNumbers = new ArrayList<String>();
		mNames = new ArrayList<String>();
	}

	public void onCreate(SQLiteDatabase db) {
		// Neither table has a key or unique constraint, so identical rows can accumulate;
		// DeleteSameRecord collapses them for mytable.
		db.execSQL("CREATE TABLE mytable (gname varchar(22), phone varchar(22), name varchar(22));");
		db.execSQL("CREATE TABLE myrecordtable (start_time varchar(22),length varchar(20), phone varchar(22), name varchar(22));");
		Log.d("ColorRingC", "creat table!");
		Log.d("ColorRingC", "creat table!");
	}

	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	// delete those same record
	public void DeleteSameRecord() {

		// Copies the distinct rows out, recreates mytable and copies them back. For example, two
		// rows ("A","123","Bob") end up as one. myrecordtable is not touched.
		thedb.execSQL("CREATE TABLE temptable (gname varchar(22), phone varchar(22), name varchar(22));");
		thedb.execSQL("INSERT INTO temptable(gname, phone, name ) SELECT DISTINCT gname,phone,name FROM mytable;");
		thedb.execSQL("DROP TABLE mytable");
		thedb.execSQL("CREATE TABLE mytable (gname varchar(22), phone varchar(22), name varchar(22));");
		thedb.execSQL("INSERT INTO mytable(gname, phone, name ) SELECT DISTINCT gname,phone,name FROM temptable;");
		thedb.execSQL("DROP TABLE temptable");
	}

	public void AddGroupContact(String aGroupName, String aNumber,
			String aContactName) {
		// The duplicate check reads the cached lists, not the database, and ignores the group
		// name. The cache should therefore hold the target group's members, as GetGroupPeople
		// leaves it.
		int counter = mNames.size();
		int index;
		for (index = 0; index < counter; index++) {
			if ((mNames.get(index).compareTo(aContactName) == 0)
					&& (mNumbers.get(index).compareTo(aNumber) == 0)) {
				Log.d("ColorRingC", " the " + index + "th is equal.");
				break;
			}
		}

		// index reaches counter only when no cached name-and-number pair matched, so a match means
		// nothing is inserted.
		if (index >= counter) {
			thedb.execSQL("INSERT INTO mytable (gname, phone, name )"
					+ "VALUES (?,?,? )", new Object[] {
					String.valueOf(aGroupName), String.valueOf(aNumber),
					String.valueOf(aContactName) });
			Log.i("DB-AddGroupContact", aGroupName + "-" + aContactName);
			DeleteSameRecord();
		}

	}

	/**
	 * Runs the same CREATE statements as onCreate, but on the already-open handle.
	 */
	public void newtable() {
		thedb.execSQL("CREATE TABLE mytable (gname varchar(22), phone varchar(22), name varchar(22));");
		thedb.execSQL("CREATE TABLE myrecordtable (start_time varchar(22),length varchar(20), phone varchar(22), name varchar(22));");
		Log.d("ColorRingC", "creat table!");
		Log.d("ColorRingC", "creat table!");

	}

	/**
	 * Inserts one row per participant, all sharing start_time and length. The loop count comes
	 * from name, so phone needs at least as many entries.
	 */
	public void AddRecord(String start_time, String length,
			ArrayList<String> phone, ArrayList<String> name) {
		int counter = name.size();
		for (int i = 0; i < counter; i++) {
			thedb.execSQL("INSERT INTO myrecordtable (start_time, length,phone, name )"
					+ "VALUES (?,?,?,? )", new Object[] {
					String.valueOf(start_time), String.valueOf(length),
					String.valueOf(phone.get(i)), String.valueOf(name.get(i)) });
		}

		Log.d("ColorRingC", "insert record" + counter);

	}

	public void DeleteGroup(String aName) {
		thedb.execSQL("DELETE FROM mytable WHERE gname = ?",
				new Object[] { String.valueOf(aName) });
	}

	/**
	 * The literal "all" clears every record; any other value is matched against start_time.
	 */
	public void DeleteRecord(String aName) {
		if (aName.equals("all")) {
			thedb.execSQL("DELETE FROM myrecordtable");
		} else {
			thedb.execSQL("DELETE FROM myrecordtable WHERE start_time = ?",
					new Object[] { aName });
		}
	}

	/**
	 * Each entry has the form "name,,phone" with a double comma. The method also refills the
	 * caches with the same rows.
	 */
	public String[] GetRecordByName(String aName) {
		String thesql = "SELECT name,phone FROM myrecordtable WHERE start_time = ?";
		Cursor result = thedb.rawQuery(thesql,
				new String[] { String.valueOf(aName) });
		int groupcount = result.getCount();
		if (groupcount == 0) {
			String[] ret = new String[0];
			result.close();
			return ret;
		}

		String[] ret = new String[groupcount];
		result.moveToFirst();
		int index = 0;
		mNames.clear();
		mNumbers.clear();
		while (!result.isAfterLast()) {
			mNames.add(result.getString(0));
			mNumbers.add(result.getString(1));
			ret[index] = mNames.get(index) + ",," + mNumbers.get(index);
			index++;
			result.moveToNext();
		}
		result.close();

		return ret;
	}

	/**
	 * GROUP BY yields each group name once. The caches are cleared even when no group exists.
	 */
	public String[] GetGroupName() {
		String thesql = "SELECT gname FROM mytable GROUP BY gname";
		Cursor result = thedb.rawQuery(thesql, null);
		int groupcount = result.getCount();
		Log.d("ColorRingC", "There are " + groupcount + "group in database.");

		mNames.clear();
		mNumbers.clear();
		if (groupcount == 0) {
			String[] ret = new String[0];
			result.close();
			return ret;
		}

		String[] ret = new String[groupcount];
		result.moveToFirst();
		int index = 0;
		while (!result.isAfterLast()) {
			ret[index++] = result.getString(0);
			result.moveToNext();
		}
		result.close();

		return ret;
	}

	public String[] GetRecordName() {
		// The outer query yields one row per start_time, newest first. Each entry starts
		// "start_time,length", and the inner query then appends ",name,phone" for every row with
		// that start_time, for example "t,30,Bob,123,Ann,456".
		String thesql = "SELECT * FROM (SELECT * FROM myrecordtable ORDER BY start_time DESC)GROUP BY start_time  order by start_time desc  ";

		Cursor result = thedb.rawQuery(thesql, null);
		int groupcount = result.getCount();
		Log.d("ColorRingC", "There are " + groupcount + "group in database.");

		mNames.clear();
		mNumbers.clear();
		if (groupcount == 0) {
			String[] ret = new String[0];
			result.close();
			return ret;
		}

		String[] ret = new String[groupcount];
		result.moveToFirst();
		int index = 0;
		String thesql2;
		while (!result.isAfterLast()) {

			ret[index] = result.getString(0) + "," + result.getString(1);
			thesql2 = "SELECT * FROM myrecordtable WHERE start_time = ?;";
			Cursor result2 = thedb.rawQuery(thesql2,
					new String[] { String.valueOf(result.getString(0)) });
			int groupcount2 = result.getCount();
			if (groupcount2 != 0) {
				result2.moveToFirst();
				while (!result2.isAfterLast()) {
					ret[index] = ret[index] + "," + result2.getString(3) + ","
							+ result2.getString(2);
					result2.moveToNext();
				}
			}
			result2.close();

			index++;
			result.moveToNext();
		}
		result.close();
		for (int i = 0; i < ret.length; i++) {
			Log.d("ColorRingC", ret[i]);
		}
		return ret;
	}

	/**
	 * Copies source's members into destgname, skipping any name-and-number pair already in the
	 * destination or already copied. Returns 0 if source is empty, 1 if the result fits groupLimit
	 * and is committed, and -1 otherwise. For example, 95 members plus 10 new ones gives 105 >
	 * 100, so it returns -1 and rolls back.
	 */
	public int GroupCopy(String destgname, String source) {

		int returnResult = 0;
		String thesql = "SELECT name, phone FROM mytable WHERE gname = ?";
		Cursor result = thedb.rawQuery(thesql,
				new String[] { String.valueOf(destgname) });
		mNames.clear();
		mNumbers.clear();
		int groupcount = result.getCount();
		if (groupcount != 0) {
			result.moveToFirst();
			while (!result.isAfterLast()) {
				// Fills the cleared cache with the destination's members, so they count as
				// already present.
				mNames.add(result.getString(0));
				mNumbers.add(result.getString(1));
				result.moveToNext();
			}
		}
		result.close();

		String thesql1 = "SELECT name, phone FROM mytable WHERE gname = ?";
		Cursor result1 = thedb.rawQuery(thesql1,
				new String[] { String.valueOf(source) });
		int groupcount1 = result1.getCount();
		if (groupcount1 != 0) {
			result1.moveToFirst();
			int index1 = 0;
			String destName, destNumber;
			// The inserts run in a transaction so they can all be undone when the limit check
			// fails.
			thedb.beginTransaction();
			try {
				while (!result1.isAfterLast()) {
					destName = result1.getString(0);
					destNumber = result1.getString(1);

					int counter1 = mNames.size();
					for (index1 = 0; index1 < counter1; index1++) {
						if ((mNames.get(index1).compareTo(destName) == 0)
								&& (mNumbers.get(index1).compareTo(destNumber) == 0)) {
							break;
						}
					}

					// index1 equals counter1 only when the inner loop found no match.
					if (index1 == counter1) {
						thedb.execSQL("INSERT INTO mytable (gname, phone, name )"
								+ "VALUES (?,?,? )", new Object[] {
								String.valueOf(destgname),
								String.valueOf(destNumber),
								String.valueOf(destName) });
						mNames.add(destName);
						mNumbers.add(destNumber);
					}

					result1.moveToNext();
				}

				// Runs inside the open transaction, so the count includes the uncommitted inserts.
				// It also refills the caches with the destination's members.
				String[] groupPeople = GetGroupPeople(destgname);
				if (groupPeople.length <= groupLimit) {
					thedb.setTransactionSuccessful();
					returnResult = 1;
				} else {
					returnResult = -1;
				}

			} finally {
				thedb.endTransaction();
			}
		}

		result1.close();

		// Runs after the transaction ends, on committed or rolled-back data.
		DeleteSameRecord();

		int counter1 = mNames.size();
		String[] ret = new String[counter1];
		for (int index1 = 0; index1 < counter1; index1++) {
			ret[index1] = mNames.get(index1) + "    号码：" + mNumbers.get(index1);
		}

		return returnResult;

	}

	/**
	 * Entries have the form "name,,phone". The refilled caches line up with the entries, so
	 * GetPeopleName(i) and GetPeopleNumber(i) refer to entry i.
	 */
	public String[] GetGroupPeople(String aGroupName) {
		String thesql = "SELECT name, phone FROM mytable WHERE gname = ?";
		Cursor result = thedb.rawQuery(thesql,
				new String[] { String.valueOf(aGroupName) });
		int groupcount = result.getCount();
		if (groupcount == 0) {
			String[] ret = new String[0];
			result.close();
			return ret;
		}

		String[] ret = new String[groupcount];
		result.moveToFirst();
		int index = 0;
		mNames.clear();
		mNumbers.clear();

		while (!result.isAfterLast()) {
			mNames.add(result.getString(0));
			mNumbers.add(result.getString(1));
			ret[index] = mNames.get(index) + ",," + mNumbers.get(index);
			index++;
			result.moveToNext();
		}
		result.close();

		return ret;
	}

	/**
	 * Every row of gName is relabeled, so renaming to an existing group's name merges the two
	 * groups.
	 */
	public void RenameGroup(String gName, String newName) {
		thedb.execSQL("UPDATE mytable SET gname = ? WHERE gname = ?",
				new Object[] { String.valueOf(newName), String.valueOf(gName) });
	}

	/**
	 * Moves the matching row by changing its gname. It commits and returns 1 only if the
	 * destination then has at most groupLimit members; otherwise it rolls back and returns 0. If
	 * the contact was already in the destination, DeleteSameRecord collapses the two rows.
	 */
	public int MoveContact(String groupName, String number,
			String contactName, String destination) {
		int result = 0;
		String sql = "UPDATE mytable SET gname = ? where gname = ? and name = ? and phone = ?";
		thedb.beginTransaction();
		thedb.execSQL(sql, new Object[] { String.valueOf(destination),
				String.valueOf(groupName), String.valueOf(contactName),
				String.valueOf(number) });
		DeleteSameRecord();
		String[] groupPeople = GetGroupPeople(destination);
		if (groupPeople.length <= groupLimit) {
			thedb.setTransactionSuccessful();
			result = 1;
		}
		thedb.endTransaction();
		return result;
	}

	/**
	 * Returns the live cache list itself and snapshots the names into mColorRingNames, so GetNames
	 * pairs with these numbers.
	 */
	public ArrayList<String> getCurrentGroupNumbers() {
		mColorRingNames = (ArrayList<String>) mNames.clone();
		return mNumbers;
	}

	/**
	 * Fills mColorRingNames with names in the same order as the returned phones; mNames and
	 * mNumbers stay as they were.
	 */
	public ArrayList<String> GetNumbers(String aGroupName) {
		String thesql = "SELECT phone, name FROM mytable WHERE gname = ?";
		Cursor result = thedb.rawQuery(thesql,
				new String[] { String.valueOf(aGroupName) });
		int groupcount = result.getCount();

		ArrayList<String> ret = new ArrayList<String>();
		mColorRingNames = new ArrayList<String>();
		if (groupcount == 0) {
			result.close();
			return ret;
		}

		result.moveToFirst();
		int index = 0;
		while (!result.isAfterLast()) {
			ret.add(result.getString(0));
			mColorRingNames.add(result.getString(1));
			index++;
			result.moveToNext();
		}
		result.close();

		return ret;
	}

	public ArrayList<String> GetNames() {
		return mColorRingNames;
	}

	/**
	 * Removes every row with this phone, in every group.
	 */
	public void myNumberChanged(String aNewNumber) {

		thedb.execSQL("DELETE FROM mytable WHERE phone = ?",
				new Object[] { String.valueOf(aNewNumber) });

	}

	/**
	 * Deletes the row matching all three values. The returned array comes from the caches, which
	 * this method does not reload.
	 */
	public String[] DeletePeople(String aName, String aMemName, String aMemPhone) {

		thedb.execSQL("DELETE FROM mytable WHERE gname = ? and phone = ? and name = ?",
				new Object[] { String.valueOf(aName), String.valueOf(aMemPhone),
						String.valueOf(aMemName) });

		int counter = mNames.size();

		String[] ret = new String[counter];
		for (int index = 0; index < counter; index++) {
			ret[index] = mNames.get(index) + "    号码：" + mNumbers.get(index);
		}

		return ret;
	}

	/**
	 * Index into the cache from the most recent query that filled it.
	 */
	public String GetPeopleNumber(int aIndex) {
		return mNumbers.get(aIndex);
	}

	public String GetPeopleName(int aIndex) {
		return mNames.get(aIndex);
	}

	public void ListDataBase() {
		String thesql = "SELECT gname, name, phone FROM mytable";
		Cursor result = thedb.rawQuery(thesql, null);
		int groupcount = result.getCount();
		if (groupcount != 0) {
			result.moveToFirst();
			int index = 0;
			while (!result.isAfterLast()) {
				Log.d("ColorRingC", "The" + index++ + "th, gname:"
						+ result.getString(0) + ". name:" + result.getString(1)
						+ ". phone:" + result.getString(2) + ".");
				result.moveToNext();
			}
		}
		result.close();
	}

	/**
	 * Returns the first matching name, or the passed number itself when no row matches.
	 */
	public String GetPeopleName(String mGroupName, String number) {
		String thesql = "SELECT name FROM mytable WHERE gname = ? and phone = ?";
		Cursor result = thedb.rawQuery(thesql, new String[] {
				String.valueOf(mGroupName), String.valueOf(number) });
		int groupcount = result.getCount();
		if (groupcount != 0) {
			result.moveToFirst();
			number = result.getString(0);
		}
		result.close();
		return number;

	}

}
