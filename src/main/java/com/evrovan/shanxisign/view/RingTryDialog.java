/*
 * Plays a preview of a ring in a dialog. A background task downloads the audio to temp.wav under
 * the shared storage path, and a MusicPlayer then plays it while the dialog shows progress and
 * elapsed time. Loading starts in the constructor. For a DIY ring with no URL, the task first asks
 * NetEngine to produce a URL from the ring text and voice settings. onPostExecute either creates
 * the player and starts playback or switches to the error panel. Cancel, Back and the end of
 * playback all call stopPlay, which sets isCanceled so that a load finishing later does not start
 * playback.
 */
package com.evrovan.shanxisign.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.net.MusicLoader;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.MusicPlayer;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;

//自定义的铃音试听对话框
public class RingTryDialog extends AlertDialog implements MusicPlayer.OnPlayMusic {

    private Context context;

    private MusicLoader loader = null;
    private MusicPlayer player = null;
    private LoadingMusicTask loadTask;
    /**
     * The audio source. For DIY rings it stays null until the background task fills it in from
     * NetEngine.
     */
    private String url = null;
    private DiyRingInfo diyInfo = null;
    private String telNum = null;
    private boolean hasPlayed = false;
    /**
     * Set by stopPlay and by Cancel. Once it is true, a load that succeeds no longer starts
     * playback.
     */
    private boolean isCanceled = false;

    // 播放布局
    private RelativeLayout theLayoutPlaying;
    // 加载中
    private LinearLayout theLayoutLoading;
    // 加载失败
    private LinearLayout theLayoutLoadError;

    // 进度条
    private ProgressBar theProgressBar;
    // 播放时间
    private TextView theTextViewTime;
    // 加载错误信息
    private TextView theTextViewLoadFail;

    /**
     * Leaves url null so that the task builds it from diyInfo and telNum before downloading.
     */
    public RingTryDialog(Context context, DiyRingInfo diyInfo, String telNum) {
        super(context);
        this.context = context;
        this.diyInfo = diyInfo;
        this.telNum = telNum;
        url = null;
        initDialog(context);
    }

    /**
     * Used for a ready-made URL. Because diyInfo is null, the task skips the NetEngine step.
     */
    public RingTryDialog(Context context, String url) {
        super(context);
        this.context = context;
        diyInfo = null;
        this.url = url;
        initDialog(context);
    }

    @Override
    public void show() {
        super.show();
        // The button exists only after super.show(). Its View listener replaces the
        // DialogInterface listener set in initDialog, so tapping Replay calls onBtnReplay and does
        // not close the dialog.
        this.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
        this.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBtnReplay();
            }
        });
    }

    /**
     * Sets the title, buttons and content view, caches the panel views, and then starts loading at
     * once. The download therefore begins when the dialog is constructed, not when it is shown.
     */
    private void initDialog(Context context) {
        this.context = context;
        this.setTitle("试听");
        this.setButton(AlertDialog.BUTTON_NEUTRAL, "重新播放", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hasPlayed = true;
                startPlay();
            }
        });

        this.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The load is stopped before playback and dismissal, so a task still running
                // cannot start the player afterwards.
                stopLoadRing(); // 取消加载
                stopPlay(); // 停止播放
                dismiss(); // 取消对话框
                isCanceled = true;
            }
        });

        // Only the ring_try_body subtree becomes the dialog view, and every panel below is looked
        // up inside it.
        LinearLayout theRingTryLayout =
                (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ring_try_dialog, null)
                        .findViewById(R.id.ring_try_body);
        setView(theRingTryLayout);

        theLayoutLoading = (LinearLayout) theRingTryLayout.findViewById(R.id.loading_view);
        theLayoutLoadError = (LinearLayout) theRingTryLayout.findViewById(R.id.load_fail_view);
        theLayoutPlaying = (RelativeLayout) theRingTryLayout.findViewById(R.id.ring_play_view);
        theProgressBar = (ProgressBar) theLayoutPlaying.findViewById(R.id.playing_progess_bar);
        theTextViewTime = (TextView) theLayoutPlaying.findViewById(R.id.progress_txt);
        theTextViewLoadFail = (TextView) theLayoutLoadError.findViewById(R.id.failed_txt);
        showLoadingView();
    }

    /**
     * 显示载入中提示界面
     */
    private void showLoadingView() {
        // Loading the ring also makes the loading panel visible, in startLoadRing.
        startLoadRing();
    }

    /**
     * 载入失败，显示错误信息
     * 
     * @param msg
     */
    private void showErrorMsg(String msg) {
        theLayoutLoading.setVisibility(View.GONE);
        theLayoutLoadError.setVisibility(View.VISIBLE);
        theTextViewLoadFail.setText(msg);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Only swaps the visible panels. Sound starts through player.playUrl in onPostExecute or
        // through player.play on replay.
        theLayoutLoading.setVisibility(View.GONE);
        theLayoutPlaying.setVisibility(View.VISIBLE);
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Resets the progress display and re-enables Replay before tearing anything down.
        theProgressBar.setProgress(0);
        theTextViewTime.setText("00:00");
        this.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
        // Until a load succeeds, player is still null. The exception this raises is caught and
        // logged here, so Cancel and Back still go on to dismiss.
        try {
            isCanceled = true;
            // A task in FINISHED status has already run onPostExecute, so only unfinished tasks
            // are cancelled.
            if (AsyncTask.Status.FINISHED != loadTask.getStatus()) {
                loadTask.cancel(true);
            }
            loader.cancle();
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            Log.e("MusicPlayerDialog", "退出异常", e);
        }
    }

    /**
     * 显示播放进度
     * 
     * @param position
     * @param duration
     */
    private void updatePlayProgress(int position, int duration) {
        Log.i("PlayerUpdate", Integer.toString(position) + ":" + Integer.toString(duration));
        // A duration of zero or less would divide by zero, so the update is skipped.
        if (duration <= 0)
            return;
        // With a maximum of 100, position 30000 and duration 60000, the progress is
        // 100*30000/60000 = 50.
        long pos = theProgressBar.getMax() * position / duration;
        theProgressBar.setProgress((int) pos);
        // The position is taken as milliseconds: 75000 gives 75 seconds, shown as "01:15".
        theTextViewTime.setText(String.format("%02d:%02d", position / 1000 / 60, position / 1000 % 60));
    }

    // 重播
    private void onBtnReplay() {
        // Replay stays disabled while playing, until stopPlay enables it again.
        this.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);// 重播在播放后才可用
        player.play();
    }

    // 开始载入
    private void startLoadRing() {
        theLayoutLoading.setVisibility(View.VISIBLE);// 开始载入时等待进度条显示
        // The loader comes from MusicLoader.getInstance, so its cancle call acts on the same
        // object the task downloads with.
        loader = MusicLoader.getInstance();
        loadTask = new LoadingMusicTask();
        loadTask.execute();
    }

    // 停止载入
    private void stopLoadRing() {
        loader.cancle();
        // cancel(true) may interrupt the background thread while the download is running.
        loadTask.cancel(true);
    }

    @Override
    public void onStartPlay() {
        startPlay();
    }

    @Override
    public void onPlayStatus(int total, int progress) {
        updatePlayProgress(total, progress);
    }

    @Override
    public void onError(String errorMessage) {
        showErrorMsg(errorMessage);
    }

    @Override
    public void onFinishPlay() {
        stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isContinue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stops playback and dismisses, then returns false. Every other key returns true
            // and gets no other handling.
            stopPlay();
            dismiss();
            isContinue = false;
        }
        return isContinue;
    }

    /**
     * Runs the network steps off the UI thread and hands onPostExecute a status string: "OK" on
     * success, an exception message on failure, or the untouched initial value.
     */
    class LoadingMusicTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            // This initial value is kept when NoConnectException is caught, because that catch
            // leaves ret as it is. onPostExecute maps it to the no-network message.
            String ret = "1985732875.234asdgw2351664643d";
            try {
                // Only DIY rings without a URL go through NetEngine. The result is stored in the
                // field.
                if (null == url && null != diyInfo) {
                    NetEngine ne = new NetEngine(context);
                    url = ne.tryDIY(telNum, diyInfo.getContent(),
                                    Integer.toString(diyInfo.getTtyInfo().getVoiceType()),
                                    Integer.toString(diyInfo.getTtyInfo().getVoiceSpeed()),
                                    Integer.toString(diyInfo.getTtyInfo().getVoiceVolume()),
                                    Integer.toString(diyInfo.getTtyInfo().getVoiceStallStyle()));
                    Log.i("ChaoXuan", "diy ring url:" + url);
                }

                // Downloads to the fixed name temp.wav, the same path onPostExecute plays back.
                // Each preview overwrites the previous file.
                loader.loadMusicFile(url, ShortCut.getStorgePath(), "temp.wav");
                ret = "OK";
            } catch (ParserException e) {
                ret = e.getMessage();
            } catch (IOException e) {
                Log.i("LoadMusic", String.valueOf(e.getMessage()));
                ret = e.getMessage();
            } catch (NoConnectException e) {
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("OK".equals(result)) {
                // The player is created on the UI thread with this dialog as its callback target.
                // It only plays if nothing cancelled the dialog during the download.
                player = new MusicPlayer(RingTryDialog.this);
                if (!isCanceled) {
                    startPlay();
                    player.playUrl(ShortCut.getStorgePath() + "temp.wav");
                }
            } else if (result == "1985732875.234asdgw2351664643d") {
                showErrorMsg(context.getResources().getString(R.string.socool_no_net_message));
            } else if (result == NetUtils.TIME_OUT) {
                showErrorMsg(context.getResources().getString(R.string.socool_net_timeout_message));
            } else {

                // Any other message is shown as it is in the error panel, and the play and loading
                // panels are hidden.
                theLayoutPlaying.setVisibility(View.GONE); // 不显示播放条
                theLayoutLoadError.setVisibility(View.VISIBLE);
                theLayoutLoading.setVisibility(View.GONE);
                theTextViewLoadFail.setText(result);
            }
        }
    }
}
