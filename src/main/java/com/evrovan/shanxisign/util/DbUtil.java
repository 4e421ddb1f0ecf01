/*
 * Static helpers that reach the app's contact store by opening a ContactsDatabase, making one call
 * and closing it. Most of them synchronize on the shared Lock so their database calls run one at a
 * time across threads; getPhoto, the two number exports and delLocalContacts run without it. Two
 * update methods also reset pending-update flags on ShortCut once their write finishes.
 */
package com.evrovan.shanxisign.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.evrovan.shanxisign.datasource.ContactsDatabase;
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.model.NumberServiceInfo;

import java.util.List;

public class DbUtil {
	///数据库访问的具体实现都在ContactsDatabase里面。统一的lock，统一的访问控制
	public static String TAG = "DbUtil";
	/**
	 * A string literal, so any code that synchronizes on the same "dblock" literal shares this
	 * monitor.
	 */
	public static String Lock = "dblock";

	//将联系人照片从本地读取出来
	public static byte[] getPhoto(String photo_id, Context mContext) {
		// Returns null when photo_id is null or empty or no row matches, otherwise the first row's
		// photo blob. photo_id is pasted into the selection text, so it has to be a plain numeric
		// id.
		byte[] conTactIcon = null;
		if (photo_id != null && !photo_id.equals("")) {
			String selection = ContactsContract.Data._ID + " = " + photo_id;//条件  
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };//要抓取的字段  
			ContentResolver cr = mContext.getContentResolver();
			Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				conTactIcon = cur.getBlob(0);
				Log.i("util", "conTactIcon:"+conTactIcon);
				cur.close();
			}
		}
		return conTactIcon;
	}

	//	有些地方需要读本地，这里搞一个能读的。
	public static List<LocalContact> getLocalContacts(Context mContext) {
		// The list may be null; it is returned unchanged.
		synchronized (Lock) {
			Log.i(TAG, "getLocalContacts,lock");
			ContactsDatabase mdb = new ContactsDatabase(mContext);
			List<LocalContact> localContacts = mdb.getLocalContactInfo();
			mdb.close();
			Log.i(TAG, "getLocalContacts,unlock");
			if (localContacts == null) {
				Log.i(TAG, "lock");
			}
			return localContacts;
		}
	}

	//	有些地方读本地需要更新一下的，这里直接搞了更新
	public static void updateLocalContacts(Context mContext) {
		// The system contacts are read before the lock is taken, so only the local write is
		// serialized; isNeedUpdateAllContacts is true from before the read until the write ends.
		List<LocalContact> localContacts = ContactsDatabase.loadSystemContact(mContext);
		ShortCut.isNeedUpdateAllContacts = true;
		synchronized (Lock) {
			Log.i(TAG, "updateLocalContacts,lock");
			ContactsDatabase mdb = new ContactsDatabase(mContext);
			mdb.updateLocalContact(mContext, localContacts);
			mdb.close();
			ShortCut.isNeedUpdateAllContacts = false;
			Log.i(TAG, "updateLocalContacts,unlock");
		}
	}
	

	public static void updateTheContact(Context mContext, String cid) {
		// Same pattern for one contact id; afterwards the pending contact id is cleared and its
		// flag reset.
		List<LocalContact> lc = ContactsDatabase.getSystemContact(mContext, cid);
		synchronized (Lock) {
			Log.i(TAG, "updateLocalContact,lock");
			ContactsDatabase mdb = new ContactsDatabase(mContext);
			mdb.updateContact(mContext, lc);
			mdb.close();
			ShortCut.needUpdateContactid = "";
			ShortCut.isNeedUpdateContact = false;
			Log.i(TAG, "updateLocalContact,unlock");
		}
	}
	
	//	取得所有联系人
	public static String getNumberJsonString(Context mContext){
		// Runs without Lock, so it can overlap a locked update.
		ContactsDatabase mdb = new ContactsDatabase(mContext);
		String json = mdb.getLocalContactNumberJsonString(mContext);
		mdb.close();
		
		return json;
	}
	
	//	取得所有联系人
	public static Bundle getNumberJsonBundle(Context mContext){
		Bundle jsonBundle = new Bundle();
		ContactsDatabase mdb = new ContactsDatabase(mContext);
		jsonBundle = mdb.getLocalContactNumberBundle(mContext);
		mdb.close();
		
		return jsonBundle;
	}
	
	//	保存所有联系人和状态
	public static void updateUserState(Context mContext, List<NumberServiceInfo> numbersInfos){
		// Writes each number's service state under the shared lock.
		synchronized (Lock) {
			Log.i(TAG, "updateUserState,lock");
				ContactsDatabase mdb = new ContactsDatabase(mContext);
				mdb.updateContactState(numbersInfos);
				mdb.close();
				Log.i(TAG, "updateUserState,unlock");
		}
	}
	
	//	根据条件查找联系人
	public static List<LocalContact> getLocatContactsbySearch(Context mContext, String msg){
		// Searches under the lock; the result is returned outside it.
		List<LocalContact> locatContactbySearch = null;
		synchronized (Lock) {
			Log.i(TAG, "getLocatContactsbySearch,lock");
			ContactsDatabase mdb = new ContactsDatabase(mContext);
			locatContactbySearch = mdb.getContactsBySearch(msg);
			mdb.close();
		}
		return locatContactbySearch;
	}
	
	//	根据条件查找联系人（T9搜索）
	public static List<LocalContact> getLocatContactsbytT9Search(Context mContext, String t9String){
		List<LocalContact> locatContactbyT9 = null;
		synchronized (Lock) {
			Log.i(TAG, "getLocatContactsbytT9Search,lock");
			ContactsDatabase mdb = new ContactsDatabase(mContext);
			locatContactbyT9 = mdb.getContactsByT9String(t9String);
			mdb.close();
		}
		return locatContactbyT9;
	}

	//	删除联系人
	public static void delLocalContacts(Context mContext, String cid) {
			// Deletes without taking Lock.
			ContactsDatabase mdb = new ContactsDatabase(mContext);
			mdb.delContact(cid);
			mdb.close();
	}
}
