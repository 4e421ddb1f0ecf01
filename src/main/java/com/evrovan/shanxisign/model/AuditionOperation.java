/*
 * Plays one song for audition and controls it with a single play/pause Button. playMusic stops
 * what was playing and resets the shared ShortCut playing list to hold only this song. It then
 * gets or creates a MusicDownPlayThread for the song and binds the button. The Handler built in
 * startDownPlayThread receives status messages from that thread, and from a Timer that posts
 * message 23 every 500 ms while the thread's isContinue flag is set. State is shared through
 * static ShortCut members (the playing list, the download-thread registry, threadflag) and the
 * thread's public fields, so endMusic has to run before another song starts.
 */
package com.evrovan.shanxisign.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.net.MusicDownPlayThread;
import com.evrovan.shanxisign.util.ShortCut;

import java.util.Timer;
import java.util.TimerTask;

public class AuditionOperation {

	/**
	 * 播放、暂停歌曲操作类
	 */
	public static String TAG = "AuditionOperation";
	private SongDetail playingSong = null;
	Button playOrPause ;
	private Context context;
	private MusicDownPlayThread download = null;
	public AuditionOperation(Context context,SongDetail playingSong){
		this.playingSong = playingSong;
		this.context = context;
	}
	//播放音乐 
	public void playMusic(Button b){
		//播放下一首，结束前一首播放
		endMusic();
		// The list is emptied again and refilled with only this song at position 0, and
		// setplaying(false) marks it as not yet playing before the thread is started.
		ShortCut.emptyPlayingSongList();
		ShortCut.addPlayingSong(playingSong);
		ShortCut.setPlayingListPosition(0);
		ShortCut.setplaying(false);
		startDownPlayThread();
		// The button is bound only after startDownPlayThread, because buildPlayOrPauseBtn reads
		// download.isContinue, and the case 88 handler uses playOrPause.
		buildPlayOrPauseBtn(b);
	}
	
	//音乐播放完毕或者切换音乐时，终止下载播放线程,把线程队列放空
	public void endMusic(){
		Log.d(TAG, "结束音乐播放");
		// The handler is detached first, so the old thread can no longer post to this UI. Clearing
		// isContinue stops the timer task from posting, and the MediaPlayer is then released and
		// its reference dropped.
		if(download != null){
			//停止播放
			download.setPlayHandler(null);
			download.isContinue = false;
			if(download.mMediaPlayer!=null){
				download.mMediaPlayer.release();
			}
			download.mMediaPlayer = null;
		}
		ShortCut.emptyPlayingSongList();
		//停止所有下载线程
		ShortCut.stopAllDownloadThread();
		// tim stays null until the first startDownPlayThread call.
		if(tim!=null){
			tim.cancel();
		}
		// Clearing threadflag lets the next startDownPlayThread call start its thread.
		ShortCut.threadflag = false;
	}
	private Timer tim;
	private void startDownPlayThread(){
		Log.d(TAG, "startDownPlayThread");
		// The thread registered for this song id is reused if one exists. Otherwise a new one is
		// created with the application context, so it does not hold the Activity, then registered
		// and read back from the registry.
		download = ShortCut.getDownloadThread(playingSong.getId());
		if (download == null) {
			download = new MusicDownPlayThread(context.getApplicationContext(), playingSong, true, false);
			ShortCut.addDownloadThread(download);
			download = ShortCut.getDownloadThread(playingSong.getId());
		}
		final Handler hand = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// refresh playing status ui
				case 23:
					if (download.mMediaPlayer != null) {
						try {
							if (download.playing) {
								int playPosition = download.mMediaPlayer
										.getCurrentPosition();
								int all = download.music_length;
								Log.d("all", playPosition + "   " + all);
								if (all != 0) {
									refreshPlayingRestTime(playPosition, all);
								}
							}
							if (download.playing) {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d("down", "download.downProgress" + download.downProgress);
					}
					break;
				case 123:
					// 加载提示
					Toast.makeText(context, "正在为您努力加载中~", 0).show();
					break;
				// 已切换播放的音乐，重新绑定下载播放线程
				case 224:
				// Both codes mean the playing song changed, so this handler is moved onto that
				// song's thread and later ticks and end messages come from it.
				case 1231:
					playingSong = ShortCut.getPlayingSong();
					download = ShortCut.getDownloadThread(playingSong.getId());
					download.setPlayHandler(this);
					break;

				// Playback finished: the time display is reset with 0,0 and the button goes back
				// to the play icon.
				case 88:
					Log.d(TAG, "z2");
					// 播放完毕后
					Toast.makeText(context, "播放结束", 0).show();
					refreshPlayingRestTime(0, 0);
					playOrPause.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shiting_btn_bg, 0, 0);
					break;
				case 3:
					Toast.makeText(context, "对不起，无法获取当前歌曲播放信息", 0).show();
					// On an error the timer is cancelled, so no more tick messages are posted.
					tim.cancel();
					break;
				case 2:
					Toast.makeText(context, "音乐错误，无法播放", 0).show();
					tim.cancel();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		if (download == null) {
			download = new MusicDownPlayThread(context.getApplicationContext(), playingSong, true, false);
			ShortCut.addDownloadThread(download);
			download = ShortCut.getDownloadThread(playingSong.getId());
		}
		download.setPlayHandler(hand);
		// The thread is started only while the static threadflag is false, and endMusic resets it,
		// so a second start is avoided while one is active.
		if (!ShortCut.threadflag) {
			download.running = true;
			download.isContinue = true;
			download.start();
			ShortCut.threadflag = true;
		}
		Toast.makeText(context, "正在努力加载歌曲中~", 0).show();
		download.setPlay();
		tim = new Timer();
		TimerTask task = new TimerTask(){
			public void run(){
				if(download!=null){
					if(download.isContinue){
						hand.sendEmptyMessage(23);
					}
				}}};
		 // The first tick comes after 500 ms and then every 500 ms. Pausing only clears
		 // isContinue, which stops the posts without cancelling the timer.
		 tim.schedule(task, 500,500);
	}
	/**
	 * This hook gets the current position and total length on each tick, and 0,0 when playback
	 * ends. It does nothing here, so callers can override it.
	 */
	public void refreshPlayingRestTime(int postion,int all){}
	//对播放／下载按钮设置监听
	private void buildPlayOrPauseBtn(Button b){
		playOrPause = b;
		// The icon shows the thread state at bind time: stop icon while isContinue is true, play
		// icon otherwise.
		if(download.isContinue){
			playOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shiting_stop_btn_bg, 0, 0);
		}else{
			playOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shiting_btn_bg, 0, 0);
		}
		playOrPause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click toggles both isContinue and playing, together with ShortCut's pause
				// flag. Player calls are wrapped in try because mMediaPlayer is null after
				// endMusic.
				if(download.isContinue){
					//当前下载状态暂停
					((Button) v).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shiting_btn_bg, 0, 0);
					download.isContinue = false;
					try{
						if(download.mMediaPlayer.isPlaying()){
							download.mMediaPlayer.pause();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					download.playing = false;
					ShortCut.setPause(true);
				}else{
					ShortCut.setPause(false);
					//当前下载状态继续下载播放
					((Button) v).setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shiting_stop_btn_bg, 0, 0);
					download.isContinue = true;
					download.playing = true ;
					try{
						if(!download.mMediaPlayer.isPlaying()){
							download.mMediaPlayer.start();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}
}
