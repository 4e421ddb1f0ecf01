/*
 * Downloads a song file over HTTP in a background thread, resuming from the bytes already in the
 * target file, and can make that file the phone's default ringtone. The run method checks the
 * stored progress for the song in SuperCoolDatabase: a complete file goes straight to the ringtone
 * step, and anything else is downloaded again. Progress and results are posted as message codes to
 * up to two Handlers. Public flags such as running, ifsettone and ifdownfinished are shared with
 * the caller, and running must be true before start() or no bytes are read.
 */
package com.evrovan.shanxisign.net;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 设置来电铃声
 */
public class SettoneThread extends Thread {
	private static String TAG = "SettoneThread";
	public static String errorInfo = "";
	/**
	 * Codes posted through sendMessage; of these, this class sends only DOWNING, GET_ERROR and OK.
	 */
	public static final int FINISHED = 88; // 下载完毕
	public static final int ERROR = 2; // 下载失败
	public static final int FINISHDOWN = 224; // 下载成功
	public static final int GET_ERROR = 3;// 获取下载地址失败
	public static final int DOWNING = 22;// 下载中
	public static final int PLAY = 6531;// 播放
	public static final int DOWNLOAD = 1231;// 下载
	public static final int OK = 11111;// 成功
	public static final int buffer_play_percent = 6; // 缓冲
	public static final int buffer_pause_percent = 6;// 暂停

	private static int REQUEST_MAX_TIME = 50000;
	public static final int progressMax = 100; // 铃声下载总百分比

	/**
	 * Polled by the download loop, which stops as soon as this turns false; the constructor resets
	 * it to false.
	 */
	public boolean running = false;
	public boolean playStarted = false;
	public boolean playing = false;
	public MediaPlayer mMediaPlayer = null;
	/**
	 * Set once the file is complete, either found on disk in run or written in full by
	 * startDownload; setMyRingtone applies the ringtone only when this is true.
	 */
	public boolean ifdownfinished = false;
	/**
	 * When true, the ringtone is applied as soon as the download finishes; setMyRingtone sets it
	 * so that a later finish still applies it.
	 */
	public boolean ifsettone = false;
	public boolean ifshiting = false;

	public int playDuration;
	public int playPosition;
	public int playProgress;
	public int downProgress;
	public int music_length;
	public boolean isContinue;
	private Handler playHandler;
	private Handler downHandler;

	private Context con;
	private SongDetail currentSong;

	/**
	 * Both handlers start null, so messages sent before setPlayHandler or setDownHandler are
	 * dropped.
	 */
	public SettoneThread(Context context, SongDetail detail, boolean ifshiting,
			boolean ifsettone) {
		super();
		con = context;
		currentSong = detail;
		running = false;
		playStarted = false;
		isContinue = false;
		playing = false;
		playDuration = 0;
		playPosition = 0;
		playProgress = 0;
		downProgress = 0;
		playHandler = null;
		downHandler = null;
		this.ifshiting = ifshiting;
		this.ifsettone = ifsettone;
	}

	public String getThreadId() {
		return currentSong.getId();
	}
	
	public Handler getPlayHandler() {
		return this.playHandler;
	}
	
	public Context getContext(){
		return this.con;
	}

	public void setPlayHandler(Handler hand) {
		this.playHandler = hand;
	}

	public void setDownHandler(Handler hand) {
		this.downHandler = hand;
	}

	/**
	 * Posts the same code to each handler that is set, so a play screen and a download screen can
	 * both follow one thread.
	 */
	public void sendMessage(int what) {
		if (playHandler != null)
			playHandler.sendEmptyMessage(what);
		if (downHandler != null)
			downHandler.sendEmptyMessage(what);
	}

	@Override
	public void run() {
		Log.d(TAG, "开始run");

		/**
		 * 获取当前路径
		 */
		File file = new File(currentSong.getSettonePath(
				currentSong.getPlayURL(), con));
		SuperCoolDatabase data = new SuperCoolDatabase(con);
		// Only a stored value of exactly 1.0 counts as a complete file below.
		float downprogress = data.getSongToneProgress(currentSong.getId());
		data.close();
		try {
			if (file.exists() && (downprogress == 1.0f)) {
				ifdownfinished = true;
				Log.d(TAG, "判断ifdownfinished=" + ifdownfinished);
				if (ifsettone) {
					setMyRingtone();
				}
			} else {
				ifdownfinished = false;
				Log.d(TAG, "判断ifdownfinished=" + ifdownfinished);
				// An incomplete file is removed, so startDownload reopens an empty file and its
				// Range offset becomes 0.
				if (file.exists())
					file.delete();
				startDownload();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startDownload() throws MalformedURLException, IOException,
			FileNotFoundException {
		Log.d(TAG, "开始下载歌曲");
		if (currentSong.getPlayURL() != null
				&& currentSong.getPlayURL().length() != 0) {
			// 定义下载操作
			Log.d("url",
					"currentSong.getPlayURL())==" + currentSong.getPlayURL());
			URL url = new URL(currentSong.getPlayURL().toString());

			Log.v("Thread url", url.toString());
			HttpClient httpclient;
			// The HTTPS client gets 60 second connect and read timeouts; a plain http URL uses a
			// default client.
			if (url.toString().startsWith("https")) {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 8443));

				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 60000);
				HttpConnectionParams.setSoTimeout(params, 60000);
				params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
				params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
						new ConnPerRouteBean(30));
				params.setParameter("http.protocol.expect-continue", false);
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				ClientConnectionManager cm = new SingleClientConnManager(
						params, schemeRegistry);
				httpclient = new DefaultHttpClient(cm, params);
			} else {
				httpclient = new DefaultHttpClient();
			}

			HttpGet httpRequest = new HttpGet(url.toString());

			// 得到带有下载地址的url，进行断点续传的保存
			BufferedInputStream bis = null;
			int fileSize = -1;
			File download_file = new File(currentSong.getSettonePath(
					currentSong.getPlayURL(), con));
			RandomAccessFile fos = new RandomAccessFile(download_file, "rw");
			// The bytes already on disk come from available() on a fresh stream; the writer is
			// positioned just past them, and the Range header asks the server to start there.
			FileInputStream fis = new FileInputStream(download_file);
			int total_read = fis.available();
			int before_read = total_read;
			fos.seek(before_read);

			try {
				HttpResponse response;
				// 设置header
				String sProperty = "bytes=" + total_read + "-";
				httpRequest.addHeader("User-Agent", "NetFox");
				httpRequest.addHeader("Range", sProperty);// 设置续传的起始次序

				response = httpclient.execute(httpRequest); // 发送请求
				// Only 206 Partial Content is accepted; any other status, 200 included, reports
				// GET_ERROR.
				if (response.getStatusLine().getStatusCode() == 206) {
					Header[] headers = response
							.getHeaders(HTTP.CONTENT_LEN /* "Content-Length" */);
					if (headers.length > 0) {
						fileSize = Integer.parseInt(headers[0].getValue());
						Log.d(TAG, "the fileSize is " + fileSize);
					}
					bis = new BufferedInputStream(response.getEntity()
							.getContent());
					// Content length here is the size of the remaining part, not the whole file,
					// so before_read is added back below.
					music_length = (int) response.getEntity()
							.getContentLength();
					Log.i(TAG, "Thread length :" + music_length);
					byte[] buf = new byte[100 * 1024];
					int readLength = 0;
					SuperCoolDatabase database = new SuperCoolDatabase(con);
					while (readLength != -1 && running) {
						if (running) {
							readLength = bis.read(buf);
							if (readLength > 0) {
								fos.write(buf, 0, readLength);
								total_read += readLength;
							}
							// Example: with 200 bytes already on disk and 800 remaining,
							// total_read reaches 600 after 400 more bytes, giving 600 * 100 / 1000
							// = 60 percent.
							downProgress = total_read * progressMax
									/ (music_length + before_read);
							Log.i(TAG, "downProgress :" + downProgress + "%");
							sendMessage(DOWNING);
							// The zero check avoids dividing by zero before playback has a
							// duration.
							if (playDuration == 0) {
								playProgress = 0;
							} else {
								playProgress = playPosition * progressMax
										/ playDuration;
							}

							// Completion requires the byte count to match exactly, for example 200
							// + 800 = 1000 in the case above.
							if (total_read == music_length + before_read) {
								Log.d(TAG, "下载完毕=");
								ifdownfinished = true;
								if (ifsettone) {
									setMyRingtoneDetail();
									Log.d(TAG,
											"setMyRingtoneDetail 下载完毕处");
								}
								// The same value is passed as the done and total counts, and the
								// ringtone is applied before the progress is saved.
								database.saveSongToneProgress(currentSong.getId(),
										total_read,
										total_read);
								// The streams are closed here and readLength is forced to -1 so
								// the loop ends on this pass.
								fos.close();
								bis.close();
								fis.close();
								running = false;
								readLength = -1;
							}
						}

					}
					database.close();
				} else {
					Log.d("xx", response.getStatusLine().getStatusCode()
							+ "code");
					sendMessage(GET_ERROR);
				}
			} catch (Exception e) {

				e.printStackTrace();
				sendMessage(GET_ERROR);
			}

		} else {
			// A null or empty play URL ends the attempt at once with GET_ERROR.
			isContinue = false;
			sendMessage(GET_ERROR);
		}
	}

	/**
	 * Sets ifsettone first, so if the download is still running the loop applies the ringtone when
	 * it completes.
	 */
	public void setMyRingtone() {
		Log.d(TAG, "ifdownfinished==" + ifdownfinished);
		ifsettone = true;
		if (ifdownfinished) {
			setMyRingtoneDetail();
			Log.d(TAG, "setMyRingtoneDetail setMyRingtone处");
		}
	}

	/**
	 * Inserts a MediaStore audio row for the downloaded file, marked as a ringtone only, then
	 * makes the returned URI the default ringtone and posts OK.
	 */
	public void setMyRingtoneDetail() {
		// 只为当前选中设置铃声的歌曲设置
		if (ShortCut.settoneSong.equals(currentSong)) {
			String filePath = currentSong.getSettonePath(
					currentSong.getPlayURL(), con);

			Log.d(TAG, "filePath==" + filePath);
			File sdfile = new File(filePath);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
					.getAbsolutePath());
			// The URI from the insert becomes the default ringtone.
			Uri newUri = con.getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(con,
					RingtoneManager.TYPE_RINGTONE, newUri);
			Log.d(TAG, "设置来电铃声成功！");
			sendMessage(OK);
		}
	}

}
