package com.evrovan.shanxisign.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plays one url or local file through MediaPlayer and reports start, progress (every half
 * second), errors and the end of playback to its OnPlayMusic listener on the main thread.
 */
public class MusicPlayer {
	private static final String TAG = "MusicPlayer";
	private static final int UPDATE_INTERVAL = 500;

	/**
	 * 播放状态回调
	 */
	public interface OnPlayMusic {
		/**
		 * 开始播放
		 */
		void onStartPlay();

		/**
		 * 播放进度，单位毫秒
		 * 
		 * @param position 当前播放位置
		 * @param duration 总时长
		 */
		void onPlayStatus(int position, int duration);

		/**
		 * 加载或播放出错
		 */
		void onError(String errorMessage);

		/**
		 * 播放结束
		 */
		void onFinishPlay();
	}

	private OnPlayMusic listener;
	private MediaPlayer mediaPlayer = null;
	private String url = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				listener.onPlayStatus(mediaPlayer.getCurrentPosition(),
						mediaPlayer.getDuration());
				handler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	public MusicPlayer(OnPlayMusic listener) {
		this.listener = listener;
	}

	/**
	 * 播放一个网址或本地文件，之前的播放先停止
	 */
	public void playUrl(String url) {
		this.url = url;
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				listener.onStartPlay();
				handler.removeCallbacks(updateTask);
				handler.post(updateTask);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(updateTask);
				listener.onPlayStatus(mp.getDuration(), mp.getDuration());
				listener.onFinishPlay();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "play error " + what + "," + extra);
				handler.removeCallbacks(updateTask);
				listener.onError("播放出错");
				// true: the error is handled here, so no completion callback follows.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "setDataSource", e);
			listener.onError("无法播放该铃音");
		}
	}

	/**
	 * 从头重新播放上一次的网址或文件
	 */
	public void play() {
		playUrl(url);
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stop() {
		release();
	}

	private void release() {
		handler.removeCallbacks(updateTask);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
