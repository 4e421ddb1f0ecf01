/*
 * Records a short microphone clip and passes it to the song search page. onCreate picks a layout
 * from the "type" extra and wires the mic, record and cancel buttons. createRecorder then starts a
 * RecordThread. On the MediaRecorder path its run() prepares a recorder that writes AMR to a temp
 * file in the storage path; on the AudioRecord path it loops reading PCM and posts volume messages
 * to myHandler. The mic button toggles recording through the shared recordThread.isRun flag, and
 * the record button stops the recorder and calls doResearch. onPause and the cancel button both
 * end in closeThis, which releases the recorder, deletes the temp file and finishes.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 
 * 在线点歌的录音界面
 *
 */
public class OnlineMusicRecorder extends BaseActivity {
	private Handler myHandler;//传递自定义handler
	private MediaRecorder recorder;
	private LinearLayout linearLayout = null;
	private ImageView volumeShadow = null;
	private ImageView micBtn;
	private ImageButton recordBtn;
	private int shadowWidth = 0;
	private int shadowMaxHeight = 0;
	private int shadowColor = Color.WHITE;
	private Bundle bundle;
	private File myRecAudioFile;
	private RecordThread recordThread = null;
	private AudioRecord record; 
	/**
	 * Selects the recording path in the RecordThread constructor, run(), closeThis, the record
	 * button and doResearch; all of them must agree on its value.
	 */
	private boolean isRecorder = true;//是否使用MediaRecorder
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onError(this);
		// The same bundle is reused in doResearch, so the incoming "type" extra travels to the
		// next page together with the audio data.
		bundle = this.getIntent().getExtras();
		// requestWindowFeature must be called before any content view is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		if(bundle.getInt("type")==6)//哼唱点歌时使用该界面
			setContentView(R.layout.ol_song_recorder);
		else//听声识曲是使用该界面
			setContentView(R.layout.ol_speak_recorder);
		
		linearLayout = (LinearLayout)findViewById(R.id.ol_song_recorder_body);
		linearLayout.setBackgroundDrawable(null);
		volumeShadow = (ImageView)findViewById(R.id.foreground_image);
		micBtn = (ImageView)findViewById(R.id.background_image);
		/**
		 * 录音按钮图片
		 */
		final Bitmap defaultBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.talk_mic);
		/**
		 * 录音按钮按下图片
		 */
		final Bitmap clickBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.talk_mic_click);
		
		/**
		 * @Description 监听录音按钮
		 */
		micBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String filePath = ShortCut.getStorgePath();
				if(filePath != null) {
					if(!recordThread.isRun)//开始录音
					{
						// start() relies on RecordThread.run() having already prepared the
						// recorder; that thread is started by createRecorder at the end of
						// onCreate.
						recorder.start(); 
						recordThread.isRun = true;
						micBtn.setImageBitmap(clickBmp);
						recordBtn.setClickable(true);
					}else//结束录音
					{
							// Stopping from the mic button does not submit anything: it resets the
							// recorder and prepares it again with a fresh temp file, so the next
							// click can call start() directly. Only the record button sends audio
							// onward.
							recorder.reset(); 
							try {
								File dir = new File(filePath); 
								myRecAudioFile = File.createTempFile("audio", ".amr", dir);
								recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
								recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
								recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
								recorder.setOutputFile(myRecAudioFile.getAbsolutePath()); 
								recorder.prepare();  
								recordThread.isRun = false;
								// The record button is clickable only between a start click and a
								// stop click on the mic.
								recordBtn.setClickable(false);
							} catch (IOException e) {
								e.printStackTrace();
							}  
							micBtn.setImageBitmap(defaultBmp);
					}
				}else showErrorDialog("错误", "请插入内存卡", false);
			}
		});
		
		// The overlay takes the mic bitmap's size so that at full height it covers the whole
		// image; alpha 0x7f makes it about half transparent.
		if (defaultBmp != null) {
			shadowMaxHeight = defaultBmp.getHeight();
			shadowWidth = defaultBmp.getWidth();
			shadowColor = Color.argb(0x7f, 0x08, 0x00, 0x14);
		}
		
		/**
		 * 初始化录音按钮
		 */
		buildRecordBtn();
		/**
		 * 初始化取消按钮
		 */
		buildCancelBtn();
		/**
		 * 初始化录音机
		 */
		createRecorder();
		
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Any pause ends the screen, including the pause caused by doResearch opening the next
		// page, so a recorder is never kept across a pause.
		closeThis(true);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 创建录音机
	 */
	private void createRecorder() {
		// The Handler is created on the UI thread, so handleMessage runs there and updateVolume
		// can change views; the thread sends what=1 with "volume" as an integer string.
		myHandler = new Handler(){
			public void handleMessage(Message msg)
			{
				switch (msg.what) {
				case 1:{//音量变化
					String volume = msg.getData().getString("volume");
					updateVolume(Integer.parseInt(volume)); 
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		String filePath = ShortCut.getStorgePath();
		if(filePath!=null){
			// The RecordThread constructor also creates the recorder field, so recorder and
			// recordThread stay null when there is no storage path.
			recordThread = new RecordThread();//开启录音线程
			recordThread.filePath = filePath;
			recordThread.start();
		}
		else showToast("请插入内存卡");
	}
	
	/**
	 * 初始化取消按钮
	 */
	private void buildCancelBtn() { 
		ImageButton cancelBtn = (ImageButton) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				closeThis(true);
			}
			
		});
	}

	/**
	 * 关闭本页面
	 * @param finish
	 */
	private void closeThis(boolean finish) {
		if (finish) {
			if(recordThread!=null)
			{
				recordThread.isRun = false;
				// The recorder is released without stop(), and the temp file is deleted, so an
				// abandoned clip is not left on storage.
				if(!isRecorder)
				{
					record.stop();
					record.release();//释放资源
					record = null;
				}else
				{
					if (recorder != null) {
						recorder.release();
						recorder = null;
					} 
					if (myRecAudioFile != null && myRecAudioFile.exists()) {
						myRecAudioFile.delete();
					}
				}
				// Clearing recordThread makes a second call (for example cancel and then onPause)
				// skip the release block and only call finish.
				recordThread = null;
			}
			this.finish();
		}
	}
	
	/**
	 * 初始化录音按钮
	 */
	private void buildRecordBtn() {
		recordBtn = (ImageButton) findViewById(R.id.record_btn);
		recordBtn.setClickable(false);
		recordBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(recordThread!=null && recordThread.isRun)
				{
					recordThread.isRun = false;
					if(!isRecorder)
					{
						record.stop();
						record.release();//释放资源
						record = null;
					}else
					{
						try {
							// MediaRecorder.stop() throws a RuntimeException when no valid audio
							// was captured, such as a very short clip; catching it lets the
							// release and the submission still run.
							recorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						recorder.release();//释放资源
						recorder = null;
					}
					doResearch();
				}else showToast("请点击麦克风开始录音");
			}
		});
	}
	
	/**
	 * 提交查询
	 */
	private void doResearch() {
		if(isRecorder)
		{
			if (myRecAudioFile.exists()) {//将录音音频封装进bundle（MediaRecorder）
				try { 
					FileInputStream fileInputStream = new FileInputStream(myRecAudioFile);
					// For a local file, available() gives the remaining length, so the whole clip
					// is read into one array. The file is deleted after the copy. If the file is
					// missing, the bundle gets no "data", but the next page still opens.
					int bytesAvailable = fileInputStream.available();
					byte[] buffer = new byte[bytesAvailable];
					fileInputStream.read(buffer, 0, bytesAvailable);
					fileInputStream.close();
					bundle.putByteArray("data", buffer); 
					myRecAudioFile.delete();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}else
		{
			bundle.putByteArray("data", recordThread.voiceRecordArray );//AudioRecord
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, OnlineSongList.class); 
		// OnlineSongList is one of RingMainActivity's pages: it opens inside the group.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The next page is started inside the group under the id "subActivity". The finish() that
		// follows triggers onPause and closeThis, which by then finds recorder null and the file
		// already deleted.
		RingMainActivity.instance.getLocalActivityManager().startActivity("subActivity", intent);
		finish();
	}
	
	/**
	 * 更新音量图片
	 * @param volume
	 */
	private void updateVolume(int volume) {
		int max_volume = 5000;//可以根据实际情况调整
		if(volume<0)
			volume = 0;
		else if(volume > max_volume)
			volume = max_volume;
		ViewGroup.LayoutParams para = volumeShadow.getLayoutParams();
		para.width = shadowWidth;
		// A louder volume gives a shorter overlay. For example, with shadowMaxHeight 200 and
		// volume 1250: 200*3750/5000 = 150. Volume 0 gives the full 200, and 5000 gives 0.
		para.height = shadowMaxHeight*(max_volume-volume)/max_volume;
		volumeShadow.setLayoutParams(para);
		volumeShadow.setBackgroundColor(shadowColor);
	}
	
	/**
	 * @destription 录音线程
	 */
	class RecordThread extends Thread{
        public boolean isRun = false;//标记是否录音
        public String filePath;//文件保存路径
        private int bs;//buffer长度
        public byte [] voiceRecordArray;//AudioRecord
        /**
         * 输入采样率：44.1K
         */
        private static final int SAMPLE_RATE_IN_HZ = 44100;
        /**
         * Runs on the UI thread inside createRecorder and creates the recorder of the selected
         * kind; bs is the smallest buffer AudioRecord accepts for 44.1 kHz mono 16-bit PCM.
         */
        public RecordThread(){
        	Log.d("spl", "new");
        	if(!isRecorder)//使用AudioRecord
        	{
        		//得到buffer的大小
        		bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
 	            //遵照该参数创建音频采集器
     	        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,bs);
        	}
        	else
        		recorder = new MediaRecorder();//使用MediaRecorder
        }
        
		@Override
		public void run() {
			super.run();
			File dir ;
			Log.d("spl", "start");
			if(isRecorder)//使用MediaRecorder
			{ 
				dir = new File(filePath); 
				if (!dir.exists()) { 
					dir.mkdir(); 
				}
				Log.v("", filePath);
				try { 
					myRecAudioFile = File.createTempFile("audio", ".amr", dir);
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setOutputFile(myRecAudioFile.getAbsolutePath()); 
					recorder.prepare(); 
				} catch (IOException e) { 
					e.printStackTrace(); 
				} 
			}else//使用AudioRecord
			{
				record.startRecording();//开始录音  
				voiceRecordArray = new byte[bs];
				// On this path the thread sets isRun itself and loops until closeThis or the
				// record button clears it; those methods also stop and release record.
				isRun = true;
				 while(isRun){  
					//从bufferSizeInBytes中读取音频数据到bte数组中共bufferSizeInBytes大  
	                int r = record.read(voiceRecordArray, 0, bs);
	                /**
	                 * 运用该算法计算功率 ,获得音量大小
	                 */
	                int v=0;  
	                // The volume is the sum of the squares of every byte in the buffer, divided by
	                // the r bytes just read. For example, bytes 10 and -20 with r=2 give
	                // (100+400)/2 = 250.0, sent as "250". When r is 0 and the sum is nonzero, the
	                // result is "Infinity", which is skipped.
	                int len = voiceRecordArray.length;
	                for ( int i=0  ; i <len; i++) { 
	                    v+=voiceRecordArray[i]*voiceRecordArray[i];   
	                }  
	                String volume = String.valueOf((float)v / (float)r);  
	                if(!volume.equals("Infinity"))
	                {
	                	// The fractional part is cut off so that Integer.parseInt in the handler
	                	// can accept the string.
	                	if(volume.indexOf(".")>0)volume = volume.substring(0, volume.indexOf("."));
		                Message me = new Message();
						Bundle data = new Bundle();
						data.putString("volume", volume); 
						me.what = 1;//音量变化
						me.setData(data);
						me.setTarget(myHandler);
						me.sendToTarget();
	                }
		        }//end of while


			}
		}
		
        public void pause(){
			isRun = false;
		}
		@Override
		public void start() {
			// Guarded by isRun so that start() is skipped while recording is flagged as running.
			if(!isRun)
			super.start();
		}
	}
	
}
