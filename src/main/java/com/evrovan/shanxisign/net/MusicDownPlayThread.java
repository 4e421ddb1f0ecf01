/*
 * Downloads one song into its local storage file and, when asked, plays that same file with a
 * MediaPlayer while it is still being written. run checks the song's saved progress, then either
 * plays a finished file directly or deletes a partial one and calls startDownload. startDownload
 * resumes with an HTTP Range request and reads chunks in a loop, updating downProgress and
 * playProgress as percentages and pausing or resuming playback by how far the download leads.
 * Public flags are shared with other threads and with the player callbacks, and state changes go
 * out as message codes to the play and download handlers.
 */
package com.evrovan.shanxisign.net;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MusicDownPlayThread extends Thread {
	private static String TAG = "MusicDownPlayThread";

	/**
	 * Must be set true before start: the download loop in startDownload runs only while it is
	 * true, and clearing it from another thread stops the download after the current read.
	 */
	public boolean running;
	public boolean playStarted;
	public boolean playing;
	public int music_length;
	public MediaPlayer mMediaPlayer = null;
	public boolean ifdownfinished = false;
	public boolean ifsettone = false;
	/**
	 * ifshiting turns on playback during or after the download; ifsettone makes the finished file
	 * the phone ringtone.
	 */
	public boolean ifshiting = false;	private SongDetail currentSong;

	/**
	 * Both are whole percentages from 0 to 100, compared against each other to decide buffering.
	 */
	public int playProgress;
	public int downProgress;

	public int playDuration;
	public int playPosition;

	private Context con;



	private Handler playHandler;
	private Handler downHandler;

	public final static int START = 123;
	public final static int FINISHED = 88;
	public final static int FINISHDOWN = 224;
	public final static int PLAY = 6531;
	public final static int DOWNLOAD = 1231;
	public final static int ERROR = 2;
	
	public final static int GET_ERROR = 3;
	

	public boolean isContinue;

	public final static int progressMax = 100;
	/**
	 * Both thresholds are 6, and the pause test is checked first, so a lead of exactly 6 points
	 * pauses and playback resumes only once the lead reaches 7.
	 */
	public final static int buffer_pause_percent = 6;
	public final static int buffer_play_percent = 6;

	/**
	 * Static, so every instance shares it; it holds the text of the last exception caught in
	 * onError.
	 */
	public static String errorInfo = "";
	
	private static int REQUEST_MAX_TIME = 5*10000;

	public MusicDownPlayThread(Context con, SongDetail song, boolean ifshiting, boolean ifsettone) {
		this.con = con;
		this.currentSong = song;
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
		this.ifshiting =ifshiting;
		this.ifsettone = ifsettone;
	}

	/**
	 * The song id is the key ShortCut uses to look up and stop download threads.
	 */
	public String getThreadId() {
		return currentSong.getId();
	}

	public Handler getPlayHandler() {
		return playHandler;
	}

	public Context getContext() {
		return con;
	}

	/**
	 * Reloads the player from the local file on every call, so bytes written since the last load
	 * become playable; prepare runs synchronously. Any exception, including a null player before
	 * initMediaPlayer, yields false and clears playing.
	 */
	public boolean playMusic(int position) {
		boolean result = true;
		Log.d(TAG, "playmusic" + position);
		try {
			// 装入文件，准备播放
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(currentSong.getFileStorgePath(currentSong
					.getPlayURL(), con));
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepare();
			if (position > 0) {
				mMediaPlayer.seekTo(position);
			}
			mMediaPlayer.start();
			playing = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			playing = false;
		}
		return result;
	}

	public void setPlayHandler(Handler hand) {
		this.playHandler = hand;
	}

	public void setDownHandler(Handler hand) {
		this.downHandler = hand;
	}

	/**
	 * Each non-null handler receives the same empty message.
	 */
	public void sendMessage(int what) {
		if (playHandler != null)
			playHandler.sendEmptyMessage(what);
		if (downHandler != null)
			downHandler.sendEmptyMessage(what);
	}

	public void initMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion");
				// A completion at position 0 is ignored, as nothing has been played.
				if (mp.getCurrentPosition() == 0) {
					return;
				}
				playPosition = mMediaPlayer.getCurrentPosition();
				if (playPosition == 0) {
					return;
				}
				int length = mMediaPlayer.getDuration();
				Log.d(TAG, "mp.getCurrentPosition() " + playPosition
						+ "  all - length" + length);
				// 结束位置允许1000毫秒的误差
				if (playPosition + 1000 >= length) {
					// 说明是到了曲尾，需要播放下一曲
					int postion = ShortCut.getPlayingListPosition();
					// If ShortCut accepts the next list position, the next song is started;
					// otherwise FINISHED is sent and playback stops at the end of the list.
					if (ShortCut.setPlayingListPosition(postion + 1)) {
						SongDetail nextSong = null;
						// 取得下一曲，开始下载和播放
						Context conn = con;
						// The current song's thread is stopped before the next song's thread is
						// looked up.
						ShortCut.stopDownloadThread(currentSong.getId());
						nextSong = ShortCut.getPlayingSong();
						MusicDownPlayThread download = ShortCut
								.getDownloadThread(nextSong.getId());
						// A new thread for the next song is created with playback on and no
						// ringtone, and is read back from ShortCut after it is registered.
						if (download == null) {
							download = new MusicDownPlayThread(conn, nextSong,
									true, false);
							ShortCut.addDownloadThread(download);
							download = ShortCut.getDownloadThread(nextSong
									.getId());
						}
						// A thread that was never started is started here; one already started
						// is asked to play instead.
						download.running = true;
						download.isContinue = true;
						if (download.getState() == Thread.State.NEW) {
							download.start();
						} else {
							download.setPlay();
						}
						sendMessage(DOWNLOAD);

					} else {
						// 播放至结尾返回列表最开始
						isContinue = false;
						sendMessage(FINISHED);
					}

				} else {
					// A completion before the real end means the player ran out of written data.
					// If this download has stopped, playback should go on and the download leads
					// by at least 6 points, playback resumes at the saved position; for example,
					// 50 against 40 resumes.
					if (running == false && isContinue == true
							&& downProgress - playProgress >= 6) {
						if (!mp.isPlaying()) {
							Log.d(TAG, "1");
							playMusic(playPosition);
						}
					}
				}
			}
		});
		mMediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					// Returning false makes MediaPlayer also call the completion listener after
					// this error.
					public boolean onError(MediaPlayer arg0, int arg1,
							int arg2) {
						try {
							// The player is reset to idle so that playMusic can load it again.
							mMediaPlayer.reset();
							playing = false;
							sendMessage(ERROR);
						} catch (Exception e) {
							errorInfo = e.toString();
							sendMessage(ERROR);
							e.printStackTrace();
						}
						return false;
					}
				});
	}

	// 整个在线播放流程如下，设置MediaPlayer，文本输入输出
	public void run() {
		Log.d(TAG, "开始run");

		sendMessage(START);
		File file = new File(currentSong.getFileStorgePath(currentSong
				.getPlayURL(), con));
		// Only an existing file whose saved progress is exactly 1 counts as a complete download.
		SuperCoolDatabase db = new SuperCoolDatabase(con);
		float downprogress = db.getSongDownloadProgress(currentSong.getId());
		db.close();
		initMediaPlayer();
		try {
			if (file.exists() && downprogress == 1) {
				// 如果存在就不下载，直接播放
				ifdownfinished = true;
				Log.d(TAG, "判断ifdownfinished=" + ifdownfinished);
				if (ifshiting) {
					setPlay();
				}
				if (ifsettone) {
					setMyRingtone();
				}
			} else {
				// 如果发现有文件存在但是缺了，则判断为本文件被破坏，删除
				ifdownfinished = false;
				Log.d(TAG, "判断ifdownfinished=" + ifdownfinished);
				// Any partial file is deleted first, so the download started here begins at byte
				// 0.
				if (file.exists()) {
					file.delete();
				}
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

	/**
	 * 开始下载
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void startDownload() throws MalformedURLException,
			IOException, FileNotFoundException {
		Log.d(TAG, "开始下载歌曲");

		// 判断URL
		if (currentSong.getPlayURL() == null
				|| currentSong.getPlayURL().length() == 0) {
			// 不存在播放的URL，不下载
			isContinue = false;
			sendMessage(GET_ERROR);
			return;
		}
		Log.d("url", "currentSong.getPlayURL())==" + currentSong.getPlayURL());
		URL url = null;
		// In demo mode a fixed file on the base server is fetched instead of the song's own URL.
		if(ShortCut.ifdemo){
			url = new URL(
					NetEngine.BSAE_URL + "/opServer/resources/music/2012/12/15/1570000/2/fj3G6z9IrJPom1569488.mp3");
		}else{
			url = new URL(currentSong.getPlayURL().toString());
		}
		Log.v("Thread url", url.toString());
		HttpClient httpclient = null;
		// https URLs get a client with 60-second connect and socket timeouts, HTTP/1.1 and no
		// Expect-continue; plain http uses a default client.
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
			params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			ClientConnectionManager cm = new SingleClientConnManager(params,
					schemeRegistry);
			httpclient = new DefaultHttpClient(cm, params);
		} else {
			httpclient = new DefaultHttpClient();
		}
		HttpGet httpRequest = new HttpGet(url.toString()); 
		File download_file = new File(currentSong.getFileStorgePath(currentSong
				.getPlayURL(), con));
		// The file is opened for both writing and reading. available on the input stream gives the
		// bytes already on disk, and seeking the writer there makes new bytes append; for example,
		// 300000 existing bytes produce the header bytes=300000-.
		RandomAccessFile fos = new RandomAccessFile(download_file, "rw");
		FileInputStream fis = new FileInputStream(download_file);
		int total_read = fis.available();
		int before_read = total_read;
		fos.seek(before_read);
		try { 
			String sProperty = "bytes=" + total_read + "-";
			httpRequest.addHeader("User-Agent", "NetFox"); 
			httpRequest.addHeader("Range", sProperty); 
			HttpResponse httpResponse = httpclient.execute(httpRequest);  
			
			// Only a 206 partial-content reply is read; a 200 or any other status sends GET_ERROR
			// without writing to the file.
			if (httpResponse.getStatusLine().getStatusCode() == 206) {   
				Header[] headers = httpResponse.getHeaders("Content-Length");
			    
				if(headers.length > 0)
				{
					int fileSize = Integer.parseInt(headers[0].getValue());
					Log.d(TAG, "the fileSize is " + fileSize);
				}
				
				BufferedInputStream bis = 
							new BufferedInputStream(httpResponse.getEntity().getContent());

				// This is the length of the remaining part only, so the full file size is
				// music_length plus before_read.
				music_length = (int) httpResponse.getEntity().getContentLength();
				Log.i(TAG, "Thread length :" + music_length);

				byte[] buf = new byte[10240*10];
				SuperCoolDatabase database = new SuperCoolDatabase(con);
				int readLength = 0;
				while (readLength != -1 && running) {
					if (running) {
						// READ AND SEVER
						readLength = bis.read(buf);
						if (readLength > 0) {
							fos.write(buf, 0, readLength);
							total_read += readLength;
						}

						// Integer percent of the whole file: with 1000000 bytes already on disk
						// and 3000000 remaining, a total_read of 2500000 gives 62.
						downProgress = total_read * 100
								/ (music_length + before_read);
						if (playDuration == 0) {
							playProgress = 0;
						} else {
							// playPosition and playDuration are both in milliseconds, so this is
							// the played share in percent.
							playProgress = playPosition * 100 / playDuration;
						}
						
						// Completion is detected only when the byte count reaches the expected
						// full size; a stream that ends short leaves the loop without saving
						// progress.
						if (total_read == music_length + before_read) {
							Log.d(TAG, "下载完毕=");
							ifdownfinished = true;
							// 设置来电铃声
							if (ifsettone) {
								setMyRingtoneDetail();
							}
							if (ifshiting) {
								// Reloading at the current position lets the player see the whole
								// file now that it is complete.
								playMusic(mMediaPlayer.getCurrentPosition());
								
							}
							// 下载完毕，需要将装态信息置为不可以下载，本对象不可再用，否则他下载的时候就不是连续下载，会出错
							// 现在的方案是，要是继续下载，就重新初始化本对象。
							database.saveSongDownloadProgress(currentSong
									.getId(), total_read, total_read);							
							fos.close();
							bis.close();
							fis.close();
							running = false;
							readLength = -1;
							if (playStarted == true) {
								Log.d(TAG, "finish down play");
								mMediaPlayer.seekTo(mMediaPlayer
										.getCurrentPosition());
							}

						}
					}
					if (ifshiting) {
						// Playback decisions start once isContinue is set and at least 6 percent
						// is downloaded; until then any playing audio is paused.
						if (isContinue
								&& downProgress >= buffer_pause_percent) {
							// 缓冲小于6的时候，继续开始的条件是下载的文件比播放的文件多6个百分点

							// 如果是欲播文件，那么在下载多6个百分点之后，开始播放
							Log.d("222",
									"downProgress - playProgress <= buffer_pause_percent"
											+ downProgress + "   "
											+ playProgress + "   "
											+ buffer_pause_percent);
							// With downProgress 20 and playProgress 15 the lead is 5, so playback
							// pauses; at 25 against 15 it starts or resumes.
							if (downProgress - playProgress <= buffer_pause_percent) {
								// 缓冲不足
								if (mMediaPlayer.isPlaying()) {
									// 对文件进行缓存的时候暂停放音
									// PAUSE BUFFER
									mMediaPlayer.pause();
									playing = false;
								}
							} else if (downProgress - playProgress >= buffer_play_percent) {
								// The first start plays from 0 and records the duration used for
								// playProgress.
								if (playStarted == false){
									// START

									// 开始播放，假如播放成功，则记录相关数据
									if (playMusic(0)) {
										Log.d(TAG, "3");
										mMediaPlayer.getDuration();
										// playDuration and playPosition are both in milliseconds.
										playDuration = mMediaPlayer.getDuration();
										playStarted = true;
									} else {
										// 播放音乐出错
										isContinue = false;
										sendMessage(ERROR);
									}
								}
								else
								{
									// A paused player is reloaded at its current position so that
									// it picks up the newly written bytes.
									if (mMediaPlayer.isPlaying() == false) {
										// CONTINUTE
										
										if (playMusic(mMediaPlayer
												.getCurrentPosition())) {
											Log.d(TAG, "4");
										} else {
											// 播放音乐出错
											isContinue = false;
											sendMessage(ERROR);
										}
									}
								}
								// The stored position feeds the next playProgress calculation.
								playPosition =mMediaPlayer
										.getCurrentPosition();
								
							}
						} else {
							// 不需要播放的时候，直接暂停播放
							if (mMediaPlayer != null && playing
									&& mMediaPlayer.isPlaying()) {
								mMediaPlayer.pause();
								playing = false;
							}
						}
					}
				}
				database.close();
			}
			else{
				Log.d("xx", httpResponse.getStatusLine().getStatusCode() + "code");
				sendMessage(GET_ERROR);
			}
		} catch (Exception e) { 
			e.printStackTrace();   
			sendMessage(GET_ERROR);
		}
	}

	/**
	 * 放音
	 */
	public void setPlay() {
		ifshiting = true;
		Log.d(TAG, "shiting  ifdownfinished ===" + ifdownfinished);
		if (ifdownfinished) {
			if (playMusic(0)) {
				Log.d(TAG, "播放成功");
				playDuration = music_length;
				downProgress=100;
				playStarted = true;
				Log.d(TAG, "2");
			} else {
				// 播放失败，删除文件
				Log.d(TAG, "播放失败");
				// A finished file that will not play is deleted and downloaded again on the
				// calling thread, which is blocked until the download loop ends.
				ifdownfinished = false;
				File f = new File(currentSong.getFileStorgePath(currentSong
						.getPlayURL(), con));
				if (f.exists()) {
					f.delete();

				}
				try {
					startDownload();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.d(TAG, "歌曲仍在下载中");
		}

	}

	/**
	 * 设置铃声
	 */
	public void setMyRingtone() {
		Log.d(TAG, "ifdownfinished==" + ifdownfinished);
		ifsettone = true;
		if (ifdownfinished) {
			setMyRingtoneDetail();
		}

	}

	/**
	 * 设置铃声
	 */
	public void setMyRingtoneDetail() {
		// Only the song held in ShortCut.settoneSong is registered; the match uses SongDetail's
		// equals.
		if (ShortCut.settoneSong.equals(currentSong)) {

			String filePath = currentSong.getFileStorgePath(currentSong
					.getPlayURL(), con);
			Log.d(TAG, "filePath==" + filePath);
			File sdfile = new File(filePath);
			// The file is inserted into MediaStore as a ringtone-only audio entry, and the
			// returned content URI becomes the default ringtone.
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
			Uri newUri = con.getContentResolver().insert(uri, values);

			RingtoneManager.setActualDefaultRingtoneUri(con,
					RingtoneManager.TYPE_RINGTONE, newUri);
			Log.d(TAG, "设置来电铃声成功！");
		}
	}



}
