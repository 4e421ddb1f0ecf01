/*
 * Downloads a file from a URL on a background thread, resuming a partial download when the local
 * download database already reports that URL as loading. The outer AsyncTask takes a URL, a target
 * directory and a file name, hands them to the inner DownLoad helper, and turns its result code
 * into toasts; on success it opens the saved file with a view intent. While bytes are written,
 * DownLoad reports a percentage through the outer task's publishProgress, which builds a progress
 * dialog on first use. After each buffer it also stores the byte count in the download database so
 * a later run can resume from it.
 */
package com.evrovan.shanxisign.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.evrovan.shanxisign.datasource.LoadDBHelper;
import com.evrovan.shanxisign.model.LoadInfo;
import com.evrovan.shanxisign.net.CustomURLConnection;
import com.evrovan.shanxisign.view.CustomLoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BrokenDownloader extends AsyncTask<String, Integer, Integer>{

	private String TAG = "BrokenDownloader";
	private Context mContext = null;
	private DownLoad mDownLoad;
	private CustomLoadingDialog mLoadingDialog = null;
	private String mUrl = null;
	private String mFileName = null;
	private String mPath = null;
	/**
	 * Appended to the external storage root when no directory is passed.
	 */
	private String DOWNLOAD_FILE = "/ShanxiSign/DownLoad";
	
	/**
	 * mPath is the storage root only when external storage is mounted; otherwise it stays null
	 * here.
	 */
	public BrokenDownloader(Context context) {
		mContext = context;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			mPath = sdCardDir.toString();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i(TAG, "onPreExecute");
		Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		mUrl = params[0];
		if (params[1] != null) {
			mPath = params[1];
		}else {
			mPath = mPath + DOWNLOAD_FILE;
		}
		Log.i(TAG, "mPath:" + mPath);
		if (params[2] != null) {
			mFileName = params[2]; 
		}
		
		mDownLoad = new DownLoad(mContext);
		// Starts at the error code, so an IOException or an index error reaches onPostExecute as a
		// failure.
		int result = -1;
		try {
			result =  mDownLoad.downLoadFile(mUrl, mPath, mFileName);
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.i(TAG, "onProgressUpdate");
		// The dialog is built on the first progress update rather than earlier because the file
		// name may only be known once the background thread has read the response header.
		if (mLoadingDialog == null) {
			if(mFileName == null || mFileName == ""){
				mFileName = mDownLoad.getFileName();
			}
			String title = mFileName == null ? "" : mFileName;
			Log.i(TAG, "title" + title);
			// A name that starts with "/" has every slash removed, so "/a.pdf" becomes "a.pdf".
			if (title.startsWith("/")) {
				title = title.replace("/", "");
			}
			title = title + " 下载进度";
			Log.i(TAG, "title" + title);
			mLoadingDialog = new CustomLoadingDialog(mContext,title);
		}
		
			int mProgress = values[0];
			mLoadingDialog.setProgress(mProgress);
			Log.i(TAG, "mProgress:" + mProgress);
			mLoadingDialog.show();
			// At 100 percent the dialog is dismissed right after show.
			if (mProgress >= 100 && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
	}
	
	/**
	 * Builds mPath + "/" + name, asks FileTools for the MIME type and starts a viewer;
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
	 */
	private void openFile(){
		if (mFileName == null || mFileName == "") {
			mFileName = mDownLoad.getFileName();
		}
		File file = new File(mPath + "/" +mFileName);
		String type = FileTools.getMIMEType(file);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		Log.i(TAG, "onPostExecute");
		// Codes are DownLoad's ERROR (-1), SUCCESS (0) and ISEXIST (1); any other value is
		// ignored.
		switch (result) {
		case -1:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
			break;
		case 0:
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			Log.i(TAG, "下载成功");
			Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
			openFile();
			break;
		case 1:
			Toast.makeText(mContext, "文件已存在", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Inner, non-static class so its write loops can call the outer task's publishProgress.
	 */
	class DownLoad{
		private String TAG = "DownLoad";
		private String mUrl = null;
		private String mPath = null;
		private String mFileName = null;
		/**
		 * Bytes written so far, not a percentage; mLength is the total in bytes and mStart the
		 * resume offset.
		 */
		private int mProgress = 0;
		private int mLength = 0;
		
		private int mStart = 0;
		private Context mContext = null;
		public static final int  ERROR = -1;
		public static final int  SUCCESS = 0;
		public static final int  ISEXIST = 1;
		
		
		public DownLoad(Context context) {
			mContext = context;
		}

		public String getFileName(){
	    	return mFileName;
		}
		
		/**
		 * Runs after every buffer, so each 4 KB chunk causes one database write carrying url,
		 * path, name, bytes written and total.
		 */
		private void updateLoadDb(){
			LoadDBHelper mDBHelper = new LoadDBHelper(mContext);
			mDBHelper.getWritableDatabase();
			LoadInfo mLoadInfo = new LoadInfo(mUrl, mPath,mFileName,mProgress, mLength, 0); 
			mDBHelper.addLoad(mLoadInfo);
			mDBHelper.close();
		}
		
		/**
		 * Takes the text between the first pair of double quotes, URL-decodes it as UTF-8 and
		 * keeps only the last path part, e.g. filename="docs%2Fa%20b.pdf" gives "docs/a b.pdf" and
		 * then "a b.pdf". A header without a quote throws ArrayIndexOutOfBoundsException, which
		 * doInBackground catches as a failure. A name found here replaces the caller's.
		 */
		private void setFileName(String head){
			if (head != null) {
				Log.i("urlconn.getContent()", "head:" + head);
				mFileName = head.split("\"")[1];
				try {
					mFileName = URLDecoder.decode(mFileName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mFileName = new File(mFileName).getName();
				Log.i("urlconn.getContent()", "mFileNameFromHead:" + mFileName);
			}
		}
		
		/**
		 * A length of zero or less, as when the server sends none, leaves mLength at 0 and
		 * getProgress then reports 0.
		 */
		private void setFileLength(int length){
			Log.i(TAG, "setFileLength:" + length);
			if (length > 0) {
				mLength = length;
			}
		}
		
		private int getProgress() {
			int mProgress = 0;
			if (mLength != 0) {
				// Byte count times 100 is done in long; for example 1,048,576 of 2,097,152 bytes
				// gives 50.
				mProgress = (int) ((long) this.mProgress * 100 / mLength);
			}
			return mProgress;
		}
		
		/**
		 * Creates the whole directory chain when missing; the mkdirs result is only logged.
		 */
		private void isLoadFileExit(String filePath){
			Log.i(TAG, "isLoadFileExit" + filePath);
			File file = new File(filePath);
			if (!file.exists()) {
				Log.i(TAG, "!file.exists()");
				boolean mk = file.mkdirs();
				Log.i(TAG, "mk" + mk);
			}
		}
		
		/**
		 * Chooses between a fresh download and a resume. A fresh one opens the connection first,
		 * then checks whether the file already exists, then writes from byte 0; a resume restores
		 * offset, total and name from the stored record and writes from that offset.
		 */
		public int downLoadFile(String urlStr, String path, String fileName)
				throws IOException {
			InputStream input = null;
			Log.i(TAG, "downFile");
			mUrl = urlStr;
			mPath = path;
			mFileName = fileName;
			isLoadFileExit(mPath);
			LoadDBHelper mLoadDBHelper = new LoadDBHelper(mContext);
			mLoadDBHelper.getReadableDatabase();
			if (!mLoadDBHelper.isLoading(urlStr)) {
				mLoadDBHelper.close();
				if ((input = getInputStreamFromUrl(urlStr)) == null) {
					Log.i(TAG, "下载失败");
					return ERROR;
				}

				// Checked only after the connection is open because the name may come from the
				// Content-Disposition header.
				if (isFileExist(path + "/" + mFileName)) {
					Log.i(TAG, "文件已经存在");
					return ISEXIST;
				}
				
				if ((writeDataToFile(path, mFileName, input)) == null) {
					Log.i(TAG, "下载失败");
					return ERROR;
				}

			} else {
				
				LoadInfo mLoadInfo = mLoadDBHelper.getLoad(urlStr);
				mLoadDBHelper.close();
				mStart = mLoadInfo.getDownload();
				mLength = mLoadInfo.getTotal();
				mFileName = mLoadInfo.getFileName();
				Log.i(TAG, "断点续传 断点位置：" + mStart);
				// Total comes from the stored record, not from the new response.
				input = getInputStreamFromUrl(urlStr, mStart, mLoadInfo.getTotal());
				if (input == null) {
					Log.i(TAG, "下载失败");
					return ERROR;
				}
				if ((writeDataToFile(path, mFileName, input, mStart)) == null) {
					Log.i(TAG, "下载失败");
					return ERROR;
				}
			}

			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "下载成功");
			return SUCCESS;
		}
		
		private InputStream getInputStreamFromUrl(String urlstr) throws IOException{
			Log.i(TAG, "getInputStreamFromUrl");
			CustomURLConnection urlconn = new CustomURLConnection(urlstr);
			InputStream is = urlconn.getInputStream();
			String head = urlconn.getHeaderField("Content-Disposition");
			setFileName(head);
			setFileLength(urlconn.getContentLength());
			return is;
		}
		
		/**
		 * Reads no headers: on resume, name and length already come from the database record.
		 */
		private InputStream getInputStreamFromUrl(String urlstr, int start, int total) throws IOException{
			Log.i(TAG, "getInputStreamFromUrl");
			// Passes the start offset and total - 1, e.g. 400 and 999 for a stored total of 1000.
			CustomURLConnection urlconn = new CustomURLConnection(urlstr, start, total - 1);
			InputStream is = urlconn.getInputStream();
			urlconn.getHeaderField("Content-Disposition");
			Log.i(TAG, "urlconn.getContentLength():" + urlconn.getContentLength());
			return is;
		}
		
		private boolean isFileExist(String fileName){
			Log.i(TAG, "isFileExist");
			boolean isisExist =  false;
			File file = new File(fileName);
			isisExist = file.exists();
			Log.i(TAG, "isFileExist:" + isisExist);
			return isisExist;
		}

		/**
		 * FileOutputStream starts the file from empty; each read adds its length to mProgress,
		 * publishes the percentage and updates the record. The output is closed in finally, but
		 * the input is left for the caller to close.
		 */
		private File writeDataToFile(String path, String fileName,
				InputStream input) throws IOException {

			Log.i(TAG, "writeDataToFile");
			OutputStream output = null;
			File file = null;

			try {
				file = new File(path + "/" + fileName);
				output = new FileOutputStream(file);

				byte buffer[] = new byte[4 * 1024];

				int length = 0;

				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
					mProgress += length;
					publishProgress(getProgress());
					updateLoadDb();
				}

				if (output != null) {
					output.flush();
				}
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return file;
		}

		/**
		 * "rwd" mode writes file content synchronously to storage; seeking to start keeps the
		 * bytes already on disk. Callers only check the returned File for null.
		 */
		private File writeDataToFile(String path, String fileName,
				InputStream input, int start) throws IOException {
			RandomAccessFile raFile = null;
			File file;
			Log.i(TAG, "writeDataToFile:start " + start);
			// Counting from start keeps the percentage continuous, e.g. start 500 of 1000 reports
			// 50 before any new bytes.
			mProgress = start;
			try {
				raFile = new RandomAccessFile(path + "/" + fileName, "rwd");
				raFile.seek(start);
				byte buffer[] = new byte[1 * 4 * 1024];
				int temp = 0;
				while ((temp = input.read(buffer)) != -1) {
					raFile.write(buffer, 0, temp);
					mProgress += temp;
					publishProgress(getProgress());
					updateLoadDb();
				}
			} finally {
				try {
					if (raFile != null) {
						raFile.close();
					}
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			file = new File(path+fileName);
			return file;
		}
	}
	
}
