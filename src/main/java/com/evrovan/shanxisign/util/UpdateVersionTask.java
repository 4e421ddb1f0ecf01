/*
 * Checks a server for a newer build of the app and offers to download it, as an AsyncTask.
 * onPreExecute deletes a previously downloaded package from external storage on the UI thread.
 * doInBackground sends the installed versionName to NetEngine and parses the reply into mDesc,
 * mUrl and mName. onPostExecute then turns the Boolean result into an update dialog or a toast.
 * The fields written in the background are read on the UI thread only after doInBackground has
 * returned, an order AsyncTask guarantees.
 */
package com.evrovan.shanxisign.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.net.NetEngine;

import java.io.File;

import org.json.JSONObject;

public class UpdateVersionTask extends AsyncTask<Void, Void, Boolean> {

	String TAG = "UpdateVersionTask";
	private Context mContext;
	/**
	 * Defaults that hold only until a successful reply overwrites them in doInBackground; the
	 * dialog's update button reads mUrl and mName.
	 */
	private String mUrl = NetEngine.BSAE_URL + "/123/ShanxiSign.apk";
	private String mName = "ShanxiSign.apk";
	private String mDesc = "可升级到新版本，修复了以下问题：";
	/**
	 * When true, the "check failed" and "already latest" toasts are suppressed; the update dialog
	 * is shown either way.
	 */
	boolean mStart = false;

	public UpdateVersionTask(Context context) {
		mContext = context;
	}

	/**
	 * 检查更新构造函数
	 * 
	 * @param context
	 * @param start
	 *            start是否是用户点击启动检查更新
	 */
	public UpdateVersionTask(Context context, boolean start) {
		mContext = context;
		mStart = start;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//更新之前删除同名文件
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Runs only when external storage is mounted; the path is fixed to ShanxiSign.apk
			// whatever mName later becomes.
			String back = Environment.getExternalStorageDirectory().toString();
			back = back + "/ShanxiSign/DownLoad/ShanxiSign.apk";
			File f = new File(back);
			if (f.exists()) {
				f.delete();
			}
		}

	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		Log.i(TAG, "doInBackground");
		// Null is the failure state, for a non-success error code or any exception; true or false
		// come only from the server's update flag.
		Boolean isUpdate = null;
		try {

			NetResult nr;
			NetEngine ne = new NetEngine(mContext);
			nr = ne.getUpdateVersion("android", getCurrentVersion());
			Log.i(TAG, "nr:" + nr);
			// "00000" is treated as success; any other code logs the error message and leaves
			// isUpdate null.
			if (nr.getErrorCode().equals("00000")) {
				Log.e(TAG, "nr.getRetContent()=" + nr.getRetContent());
				// Expects a content object with update, desc and updateurl; a missing key throws
				// JSONException, caught below, so the task reports failure even if mDesc was
				// already replaced.
				JSONObject obj = new JSONObject(nr.getRetContent())
						.getJSONObject("content");
				Log.e(TAG, "content=" + obj);
				int update = obj.getInt("update");
				mDesc = obj.getString("desc");
				mUrl = obj.getString("updateurl");

				// Example: an updateurl ending in "/dl/app2.apk" gives mName "app2.apk"; with no
				// slash lastIndexOf returns -1 and the whole string is kept.
				int index = mUrl.lastIndexOf("/");
				mName = mUrl.substring(index + 1);

				Log.i(TAG, "mDesc" + mDesc);
				Log.i(TAG, "mUrl:" + mUrl);

				Log.i(TAG, "mName:" + mName);

				// Any value other than 1, such as 0 or 2, counts as no update.
				if (update == 1) {
					isUpdate = true;
				} else
					isUpdate = false;

			} else {
				Log.e(TAG, nr.getErrorMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isUpdate;
	}

	/**
	 * 判断客服端和服务器端版本那个新
	 * 
	 * @param newVersion
	 *            : 1.3.0
	 * @param currentVersion
	 *            : 1.3.4
	 * @return true if any part of newVersion is greater than the same part of currentVersion, false otherwise
	 */
	private boolean VersionUpdate(String newVersion, String currentVersion) {
		// Example: "1.3.0" against "1.3.4" compares 1>1, 3>3, 0>4, all false, so it returns false;
		// "2.0" against "1.5" returns true at the first part.
		boolean isUpdate = false;
		if (currentVersion == null || newVersion == null)
			return isUpdate;

		String[] newVersionArray = newVersion.split("\\.");
		String[] currentArray = currentVersion.split("\\.");
		// Parts are compared by position over newVersion's length; a non-numeric part makes
		// parseInt throw NumberFormatException, which this method does not catch.
		for (int i = 0; i < newVersionArray.length; i++) {
			if (Integer.parseInt(newVersionArray[i]) > Integer
					.parseInt(currentArray[i])) {
				isUpdate = true;
				break;
			}
		}
		Log.i(TAG, "VersionUpdate   newVersion:" + newVersion
				+ ",currentVersion:" + currentVersion + "isUpdate:" + isUpdate);
		return isUpdate;
	}

	/**
	 * 获取新版本的版本号
	 * 
	 * @param versionNum
	 * @return
	 */
	private int getNewVersion(String versionNum) {
		// replace "."
		int newVersion = 0;
		// Drops every dot, so "1.3.4" becomes 134; a result that does not parse leaves 0 through
		// the empty catch.
		String version = versionNum.replace(".", "");
		try {
			newVersion = Integer.parseInt(version);

		} catch (NumberFormatException e) {
		}
		Log.i(TAG, "newVersion:" + newVersion);
		return newVersion;

	}

	/**
	 * 获得当前应用的versionName
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				mContext.getPackageName(), 0);
		// Unlike getCurrentVersion, a NameNotFoundException propagates to the caller here.
		String version = packInfo.versionName;
		return version;
	}

	private String getCurrentVersion() {
		String version = null;
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// On NameNotFoundException the version stays null, and that null is what doInBackground
		// sends to the server.
		Log.i(TAG, "getCurrentVersion:" + version);
		return version;
	}

	@Override
	protected void onPostExecute(Boolean isUpdate) {
		Log.i(TAG, "onPostExecute");
		// 更新 是否自动检测版本更新
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"com.evrovan.shanxisign", Context.MODE_PRIVATE);
		// The flag is cleared on every outcome; commit writes synchronously on the UI thread.
		sharedPreferences.edit().putBoolean("isUpdateVersion", false).commit();
		
		// A duration of 0 is Toast.LENGTH_SHORT.
		if (isUpdate == null) {
			if (!mStart)
				Toast.makeText(mContext, "检查版本更新失败", 0).show();
		} else if (isUpdate) {
			AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(mContext);
			aboutBuilder.setTitle("发现新版本").setIcon(R.drawable.icon)
					.setMessage(mDesc)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							//取消,不做处理
						}
						
					})
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The download starts only from this button, with the URL and file
							// name taken from the server reply.
							BrokenDownloader down = new BrokenDownloader(mContext);
							down.execute(mUrl, null, mName);
						}
					});
			AlertDialog aboutAlert = aboutBuilder.create();
			aboutAlert.show();
		} else {
			if (!mStart)
				Toast.makeText(mContext, "已经是最新版本", 0).show();
		}
	}

}
