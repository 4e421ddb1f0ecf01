package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.MusicDownPlayThread;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BoxPlayerNormal extends BaseActivity {
	boolean ifdown = false;
	private RelativeLayout relativeLayout = null;// 音乐播放模块界面
	private TextView leftTimeTxt = null;
	private TextView rightTimeTxt = null;
	private ListView detailList = null;
	private int allLength = 100;

	private TextView tv_price = null;
	private TextView tv_songid = null;
	private TextView tv_sub = null;

	public static final int TYPE_LINGYIN = 0;
	public static final int PLAYING = 23451;
	private int play_index = 0;
	private SongDetail playingSong = null;
	private SongDetail mainbox = null;
	private List<SongDetail> boxList = null;

	private boolean threadflag = false;
	private boolean isCommom;
	ArrayList<HashMap<String, String>> listItems = null;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		MobclickAgent.onError(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		refreshBtn();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	boolean ifend = false;

	private int musicType;
	String title;
	String subtitle;
	String rowID;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		musicType = Integer.parseInt(getIntent().getStringExtra("rowID"));
		title = getIntent().getStringExtra("title");
		subtitle = getIntent().getStringExtra("subtitle");
		rowID = getIntent().getStringExtra("rowID");

		mainbox = ShortCut.getPlayingSong();
		ShortCut.box = mainbox;
		mainbox.setSingerName(musicType + "");
		titleContent.setText("铃音包详情");

		SuperCoolDatabase dbHelper = new SuperCoolDatabase(
				getApplicationContext());
		boolean iff = dbHelper.isFovoriteBox(mainbox.getId());
		dbHelper.close();

		if (mainbox.favorite || iff) {
			favoriteBtn(true);
			mainbox.favorite = true;
		} else {
			favoriteBtn(false);
		}
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainbox.favorite = mainbox.favorite ? false : true;
				if (mainbox.favorite) {
					addToFavorite();
					favoriteBtn(true);
					Toast.makeText(BoxPlayerNormal.this, "收藏成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					removeFromFavorite();
					favoriteBtn(false);
					Toast.makeText(BoxPlayerNormal.this, "取消收藏",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void initContent() {
		super.initContent();

		relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_box_player, null)
				.findViewById(R.id.ol_song_player_body);
		contentLayout.addView(relativeLayout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		dinggouBtn = (Button) relativeLayout.findViewById(R.id.dinggou_btn);
		deleteBtn = (Button) relativeLayout.findViewById(R.id.delete_btn);
		defaultBtn = (Button) relativeLayout.findViewById(R.id.default_btn);

		tv_price = (TextView) findViewById(R.id.text_price);
		tv_songid = (TextView) findViewById(R.id.text_songid);
		tv_sub = (TextView) findViewById(R.id.text_sub);
		buildDetailList();
	}

	YinYueHeAdapter ya;

	private void buildDetailList() {
		detailList = (ListView) relativeLayout.findViewById(R.id.detaillist);
		detailList.setChoiceMode(ListView.CHOICE_MODE_NONE);

		String[] detail = { mainbox.getId(), mainbox.getPrice() + "元/月",
				mainbox.getName() };

		tv_songid.setText("NO." + detail[0]);
		tv_price.setText(mainbox.getPrice());
		tv_sub.setText(detail[2]);
		listItems = new ArrayList<HashMap<String, String>>();
		showLoadToast("正在获取铃音盒详细信息...");

		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// Placeholder result kept when NoConnectException is caught, so onPostExecute can
				// tell a no-connection failure apart from a parser message or timeout.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					o = ne.getBoxDetail(mainbox.getId(), rowID);
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (null != result
						&& result.getClass().equals(String.class) == true) {
					// The sentinel string is the initial value returned when NoConnectException is
					// swallowed; it is compared by reference, so only that same literal instance
					// takes the no-network branch.
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					else
						showErrorDialog("提示", (String) result, true);
				} else {

					// Any non-String result is treated as the song list of the box; a null result
					// also lands here.
					boxList = (ArrayList<SongDetail>) result;

					int len = boxList.size();
					// An empty box gets no playback: the panel is built but its controls are
					// disabled instead of starting a download thread.
					if (len != 0) {
						// The shared playing list is rebuilt from the box contents and positioned
						// at the first song, so ShortCut.getPlayingSong() returns entry 0
						// afterwards.
						ShortCut.emptyPlayingSongList();
						for (int i = 0; i < boxList.size(); i++) {
							ShortCut.addPlayingSong(boxList.get(i), i);
						}

						ShortCut.setPlayingListPosition(0);

						playingSong = ShortCut.getPlayingSong();

						for (int i = 0; i < len; i++) {
							HashMap<String, String> maps = new HashMap<String, String>();

							maps.put("ItemType", "  " + (i + 1) + ".");
							maps.put("ItemDetail", boxList.get(i).getName()
									+ "-" + boxList.get(i).getSingerName());
							// Marks the row matching ShortCut.selected as playing ("shiting");
							// every other row starts as "free".
							if (i == ShortCut.selected)
								maps.put("ItemSelected", "shiting");
							else
								maps.put("ItemSelected", "free");
							listItems.add(maps);
						}
						buildPlayPanel();
						buildmusic();
					} else {
						Toast.makeText(BoxPlayerNormal.this, "很抱歉，当前音乐盒不提供试听",
								Toast.LENGTH_SHORT).show();
						buildPlayPanel();
						unableMusic();
					}

					ya = new YinYueHeAdapter(BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);

					/**
					 * 歌单点击事件监听
					 */
					detailList
							.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Button button = (Button) view
											.findViewById(R.id.shiting_btn);
									Log.d(TAG, "position" + position
											+ "  ShortCut.selected"
											+ ShortCut.selected);
									// Choosing another row switches songs; choosing the current
									// row only toggles pause and resume.
									if (position != ShortCut.selected) {

										newClick(position);
										playOrPause.setBackgroundResource(R.drawable.music_pause_bg);
										// The new row is marked before the old one is cleared,
										// then selected is updated, so the old index must still be
										// in ShortCut.selected when it is cleared.
										listItems.get(position).put(
												"ItemSelected", "shiting");
										listItems.get(ShortCut.selected).put(
												"ItemSelected", "free");
										ShortCut.selected = position;

										// The adapter is recreated rather than notified so every
										// row rebinds its button background from listItems.
										ya = new YinYueHeAdapter(
												BoxPlayerNormal.this, listItems);
										detailList.setAdapter(ya);
									} else if (listItems.get(position).get(
											"ItemSelected").equals("shiting"))
										playOrPause(position);
									else
										playOrPause(position);
								}
							});
				}

			}

		};
		task.execute();

	}

	private void unableMusic() {
		playOrPause = (ImageButton) relativeLayout
				.findViewById(R.id.player_or_pause_btn);
		prevSongBtn.setEnabled(false);
		nextSongBtn.setEnabled(false);
		playOrPause.setEnabled(false);
		songSeekbar.setEnabled(false);

	}

	public void buildVitamio() {
		download.mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {

						int position = ShortCut.selected;
						// On completion, auto-advances when a next entry exists;
						// setPlayingListPosition returning false means the list end was reached.
						if (ShortCut.setPlayingListPosition(position + 1)) {

							ShortCut.stopDownloadThread(playingSong.getId());

							playOrPause.setBackgroundResource(R.drawable.music_pause_bg);
							YinYueHeAdapter ya = new YinYueHeAdapter(
									BoxPlayerNormal.this, listItems);
							detailList.setAdapter(ya);
							// Clears the current row before incrementing selected, so the
							// highlight moves exactly one row down.
							listItems.get(ShortCut.selected).put("ItemSelected",
									"free");
							ShortCut.selected = ShortCut.selected + 1;
							listItems.get(ShortCut.selected).put("ItemSelected",
									"shiting");
							refreshPlayPanel();
							ya = new YinYueHeAdapter(BoxPlayerNormal.this,
									listItems);
							detailList.setAdapter(ya);
							playingSong = ShortCut.getPlayingSong();
							newplay();

						} else {
							musicLoadingTxt.setText(" 播放结束");
							songSeekbar.setProgress(0);
							refreshPlayingRestTime(0, 0);
							playOrPause.setBackgroundResource(R.drawable.music_play_bg);
							ifend = true;
							songSeekbar.setEnabled(false);
							// At the end of the list, the player is rewound near the start and
							// paused instead of released, so play can start again from the button.
							download.mMediaPlayer.seekTo(1);
							download.mMediaPlayer.pause();

						}
					}
				});

	}

	private void buildmusic() {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			boolean ok = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 刷新播放条
				if (refreshPlayPanel()) {
					// 开启播放器线程
					startDownPlayThread();
					// 建立播放暂停按钮
					buildPlayOrPauseBtn();
					ok = true;
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				// A null result makes onPostExecute show a network message and close the screen.
				if (ok)
					return true;
				else
					return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (null == result) {
					if (null != BoxPlayerNormal.this) {
						showToast("网络欠佳，请稍后再试");
						finish();
					}
				}
			}

		};
		task.execute();
	}

	private Button deleteBtn;// 退订按钮
	private Button defaultBtn;// 设置默认按钮
	private Button dinggouBtn;// 订购按钮

	private void refreshBtn() {

		// 刷新按钮，第一步，无论什么情况都要保证所有按钮不可见
		setAllBtnInvisible();

		SuperCoolDatabase dbHelper = new SuperCoolDatabase(
				getApplicationContext());
		// 判断用户是否登录
		if (ShortCut.getTheCurrentUser() == null) {// 用户没有登录
			buildDinggouBtn();// 订购
			dbHelper.close();
			return;
		}

		// 用户已登录
		if (dbHelper.isSubscribedBox(ShortCut.box)) {// 是否订购该铃音盒
			deleteBtn.setVisibility(View.VISIBLE);// 退订可见
			deleteBtn.setOnClickListener(SetDeleteListener);

			// 是否是默认铃音盒
			defaultBtn.setVisibility(View.VISIBLE);

			// An existing default box gets a disabled default button with a plain background so it
			// looks inactive.
			if (dbHelper.isDefaultBox(ShortCut.box)) {
				Drawable d = getResources().getDrawable(R.drawable.btn_bg_white);// 已经是默认铃音盒，不可再点
				defaultBtn.setEnabled(false);// 不可点击
				defaultBtn.setBackgroundDrawable(d);// 效果为不可点击

			} else {
				defaultBtn.setEnabled(true);// 可点击，
				defaultBtn.setText("设为默认音");
				defaultBtn.setOnClickListener(SetOnlyDefaultListener);
			}
		} else {// 没有订购，显示订购
			buildDinggouBtn();
		}
		dbHelper.close();
	}

	void setAllBtnInvisible() {
		dinggouBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.GONE);
		defaultBtn.setVisibility(View.GONE);
	}

	private void removeFromFavorite() {
		SuperCoolDatabase dbHelper = new SuperCoolDatabase(
				getApplicationContext());
		dbHelper.delFavoriteBox(mainbox.getId());
		dbHelper.close();
		mainbox.favorite = false;
	}

	private void addToFavorite() {
		if (mainbox != null) {
			SuperCoolDatabase dbHelper = new SuperCoolDatabase(
					getApplicationContext());
			dbHelper.setFavoriteBox(mainbox);
			dbHelper.close();
		}
	}

	private void favoriteBtn(boolean ifFavorite) {
	}

	private void AddDefault() {
		SuperCoolDatabase dbHelper = new SuperCoolDatabase(
				getApplicationContext());

		dbHelper.addDefaultSong(playingSong);
		dbHelper.close();

		Toast.makeText(this, "成功设置当前音乐为默认音", Toast.LENGTH_SHORT).show();

		onResume();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", "LINGYIIN");
		intent.putExtras(bundle);
		intent.setClass(this, SetDefault.class);
		startActivity(intent);

		refreshBtn();

	}

	private void OnlyDefault() {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				showLoadToast("正在设为默认音...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					String[] id = { ShortCut.box.getId() };
					o = ne.setDefaultRing(user.getpNum(), user.getPsw(),
							musicType + "", id);
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (null != result
						&& result.getClass().equals(String.class) == true) {
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					else
						showErrorDialog("提示", (String) result, false);
				} else {
					SuperCoolDatabase dbHelper = new SuperCoolDatabase(
							getApplicationContext());

					dbHelper.setDefaultBox(ShortCut.box);
					dbHelper.close();
					showtoast("成功设为默认音");
					refreshBtn();

				}
			}
		};
		task.execute();
	}

	private void SongDefault() {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				showLoadToast("正在设为默认音...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					String[] id = { ShortCut.getPlayingSong().getId() };
					o = ne.setDefaultRing(user.getpNum(), user.getPsw(), 0 + "",
							id);
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (null != result
						&& result.getClass().equals(String.class) == true) {
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					else
						showErrorDialog("提示", (String) result, false);
				} else {
					SuperCoolDatabase dbHelper = new SuperCoolDatabase(
							getApplicationContext());

					dbHelper.setDefaultSong(ShortCut.getPlayingSong());
					dbHelper.close();

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("type", "LINGYIN");
					bundle.putString("only", "ONLY");
					intent.putExtras(bundle);
					intent.setClass(BoxPlayerNormal.this, SetDefault.class);
					startActivity(intent);
					refreshBtn();

				}
			}
		};
		task.execute();
	}

	private void CancelDefault() {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				showLoadToast("正在取消默认音...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();

					o = ne.setDefaultRing(user.getpNum(), user.getPsw(),
							musicType + "", null);
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (null != result
						&& result.getClass().equals(String.class) == true) {
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					else
						showErrorDialog("提示", (String) result, false);
				} else {
					SuperCoolDatabase dbHelper = new SuperCoolDatabase(
							getApplicationContext());

					dbHelper.delDefaultSong(playingSong.getId());
					dbHelper.close();

					Toast.makeText(BoxPlayerNormal.this, "成功取消当前音乐为默认音",
							Toast.LENGTH_SHORT).show();

					refreshBtn();
				}
			}
		};
		task.execute();
	}

	View.OnClickListener SetAddDefaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			AddDefault();
		}
	};

	View.OnClickListener SetOnlyDefaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// A singer name of "3" opens a separate screen for request 3, whose OK result runs
			// SongDefault; other types set the default directly.
			if (mainbox.getSingerName().equals("3")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				intent.setClass(BoxPlayerNormal.this,
						SetDefalutColorRing.class);
				BoxPlayerNormal.this.startActivityForResult(intent, 3);
			} else {
				OnlyDefault();
			}
		}
	};
	View.OnClickListener SetCancelDefaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			CancelDefault();
		}
	};
	private TextView musicLoadingTxt;

	View.OnClickListener SetDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("DINGGOU", "DINGGOU");
			// The DeleteColorRing screen is started for request 0; only RESULT_OK from it triggers
			// delete().
			bundle.putString("type", "YINYUEHE");
			intent.putExtras(bundle);
			intent.setClass(BoxPlayerNormal.this, DeleteColorRing.class);
			BoxPlayerNormal.this.startActivityForResult(intent, 0);
		}
	};

	/**
	 * 退订当前铃音盒
	 */
	private void delete() {

		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				showLoadToast("正在退订...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					o = ne.deltRingTong(user.getpNum(), user.getPsw(),
							musicType, ShortCut.box.getId());
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (null != result
						&& result.getClass().equals(String.class) == true) {
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					else
						showErrorDialog("提示", (String) result, false);
				} else {
					// The local subscription record is only removed in DEMO mode; otherwise only
					// the buttons are refreshed.
					if (ShortCut.DEMO) {
						SuperCoolDatabase dbHelper = new SuperCoolDatabase(
								getApplicationContext());
						dbHelper.unsubscribeBox(ShortCut.box);
						dbHelper.close();
					}
					showtoast("成功退订当前音乐盒");
					refreshBtn();
				}
			}
		};

		task.execute();

	}

	private void buildDinggouBtn() {
		dinggouBtn.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.GONE);
		defaultBtn.setVisibility(View.GONE);

		dinggouBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SuperCoolUser user = ShortCut.getTheCurrentUser();
				if (user == null) {

					Bundle b = new Bundle();
					b.putString("ifdinggou", "DINGGOU");
					Intent intent = new Intent();
					intent.putExtras(b);
					intent.setClass(BoxPlayerNormal.this, GansuLogin.class);
					BoxPlayerNormal.this.startActivityForResult(intent, 2);

				} else {
					pressDingGou();
				}
			}
		});
	}

	private void pressDingGou() {
		new AlertDialog.Builder(this).setTitle("您确定订购吗")// 设置对话框标题
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dingGou();
								dialog.cancel();
							}
						}).setNegativeButton("取消",// 设置取消按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create()// 创建对话框
				.show();// 显示对话框
	}

	private void dingGou() {
		AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				showLoadToast("正在订购...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				Object o = "1985732875.234asdgw2351664643d";
				try {
					NetEngine ne = new NetEngine(getApplicationContext());
					SuperCoolUser user = ShortCut.getTheCurrentUser();
					o = ne.buyRingTong(user.getpNum(), user.getPsw(), musicType,
							ShortCut.box.getId());
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {
					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

				}
				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (null != result
						&& result.getClass().equals(String.class) == true) {
					if ((String) result == "1985732875.234asdgw2351664643d")
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					else if ((String) result == NetUtils.TIME_OUT)
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					
					else if (((String) result).equals(getResources().getString(
							R.string.socool_dinggou_message))) {
						showErrorDialog("提示", getResources().getString(
								R.string.socool_dinggou_message), false);
						SuperCoolDatabase dbHelper = new SuperCoolDatabase(
								getApplicationContext());
						dbHelper.buyNewBox(mainbox);
						dbHelper.close();
					}else
						showErrorDialog("提示", (String) result, false);
				} else {
					SuperCoolDatabase dbHelper = new SuperCoolDatabase(
							getApplicationContext());
					dbHelper.buyNewBox(mainbox);
					dbHelper.close();
					// onResume is called directly to rerun refreshBtn and show the button state
					// after the purchase.
					onResume();
					showtoast("铃音盒订购成功");

				}
			}
		};
		task.execute();
	}

	/**
	 * 使用自定义布局显示提示
	 * 
	 * @param s
	 */
	public void showtoast(String s) {
		LayoutInflater inflater = getLayoutInflater();
		View toastRoot = inflater.inflate(R.layout.my_toast, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(toastRoot);
		TextView tv = (TextView) toastRoot.findViewById(R.id.toast_tv);

		tv.setText(s);
		toast.show();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		Log.d("cc", "request" + requestCode + "   result" + resultCode);
		// Request codes: 0 unsubscribe confirmation, 1 and 2 return from login and lead to the
		// order dialog on OK, 3 default-ring picker.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK)
				delete();
			break;
		case 1:
			switch (resultCode) {
			case 0:
				refreshBtn();
				break;
			case 1:
				refreshBtn();
				break;
			case 2:
				refreshBtn();
				break;
			}
			if (resultCode == RESULT_OK)
				pressDingGou();
			break;
		case 2:
			if (resultCode == RESULT_OK)
				pressDingGou();
			break;
		case 3:
			if (resultCode == RESULT_OK)
				SongDefault();
			break;
		}

	}

	public void newplay() {
		try {
			download.mMediaPlayer.start();
			ifend = false;
			ifpause = false;
			ifdown = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 铃音试听三个按钮的建立

	private ImageButton prevSongBtn;
	private ImageButton nextSongBtn;
	private ImageButton playOrPause;
	private SeekBar songSeekbar;

	private void buildPlayPanel() {
		LinearLayout songProcessPanel = (LinearLayout) relativeLayout
				.findViewById(R.id.play_panel);
		songProcessPanel.getBackground().setAlpha(230);
		songSeekbar = (SeekBar) relativeLayout.findViewById(R.id.song_seek_bar);
		leftTimeTxt = (TextView) relativeLayout.findViewById(R.id.left_time_txt);
		rightTimeTxt = (TextView) relativeLayout
				.findViewById(R.id.right_time_txt);
		musicLoadingTxt = ((TextView) relativeLayout
				.findViewById(R.id.music_loading_txt));
		songSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							// Converts the 0..100 bar progress back to milliseconds: progress 25
							// of a 180000 ms track seeks to 180000 * 25 / 100 = 45000. Multiplying
							// before dividing keeps precision, since integer division first would
							// give 0.
							int play = download.mMediaPlayer.getDuration()
									* progress / 100;
							download.mMediaPlayer.seekTo(play);
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
		songSeekbar.setMax(allLength);

		prevSongBtn = (ImageButton) relativeLayout.findViewById(R.id.prev_btn);
		prevSongBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Previous is only allowed when the list position can move back; the old thread is
				// stopped and the handler of the old thread is carried to the new one.
				download = ShortCut.getDownloadThread(playingSong.getId());

				int postion = ShortCut.getPlayingListPosition();
				Handler hand = download.getPlayHandler();
				if (ShortCut.setPlayingListPosition(postion - 1)) {

					ShortCut.stopDownloadThread(playingSong.getId());
					playingSong = ShortCut.getPlayingSong();
					download = ShortCut.getDownloadThread(playingSong.getId());
					// A thread is created only when none is registered for the song, then re-read
					// from ShortCut so the registered instance is used.
					if (download == null) {
						download = new MusicDownPlayThread(
								getApplicationContext(), playingSong, true,
								false);
						ShortCut.addDownloadThread(download);
						download = ShortCut.getDownloadThread(playingSong
								.getId());
					}
					download.setPlayHandler(hand);
					download.running = true;
					download.isContinue = true;

					download.start();
					download.setPlay();
					playingSong = ShortCut.getPlayingSong();
					refreshPlayPanel();
					playOrPause
							.setBackgroundResource(R.drawable.music_pause_bg);
					YinYueHeAdapter ya = new YinYueHeAdapter(
							BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);
					listItems.get(ShortCut.selected).put("ItemSelected", "free");
					// Moves the highlight one row up, matching the position step of -1 above.
					ShortCut.selected = ShortCut.selected - 1;
					listItems.get(ShortCut.selected).put("ItemSelected",
							"shiting");
					ya = new YinYueHeAdapter(BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);

				}

			}
		});
		nextSongBtn = (ImageButton) relativeLayout.findViewById(R.id.next_btn);
		nextSongBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int postion = ShortCut.getPlayingListPosition();

				download = ShortCut.getDownloadThread(playingSong.getId());
				Handler hand = download.getPlayHandler();
				if (ShortCut.setPlayingListPosition(postion + 1)) {
					ShortCut.stopDownloadThread(playingSong.getId());
					playingSong = ShortCut.getPlayingSong();

					download = ShortCut.getDownloadThread(playingSong.getId());
					if (download == null) {
						download = new MusicDownPlayThread(
								getApplicationContext(), playingSong, true,
								false);
						ShortCut.addDownloadThread(download);
						download = ShortCut.getDownloadThread(playingSong
								.getId());
					}
					playOrPause
							.setBackgroundResource(R.drawable.music_pause_bg);
					download.setPlayHandler(hand);
					download.running = true;
					download.isContinue = true;
					download.start();
					download.setPlay();
					playingSong = ShortCut.getPlayingSong();
					refreshPlayPanel();
					YinYueHeAdapter ya = new YinYueHeAdapter(
							BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);
					listItems.get(ShortCut.selected).put("ItemSelected", "free");
					ShortCut.selected = ShortCut.selected + 1;
					listItems.get(ShortCut.selected).put("ItemSelected",
							"shiting");
					ya = new YinYueHeAdapter(BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);
				}
			}
		});
	}

	private boolean refreshPlayPanel() {

		playingSong = ShortCut.getPlayingSong();
		musicLoadingTxt.setText(playingSong.getName() + " 准备就绪");

		songSeekbar.setProgress(0);
		songSeekbar.setSecondaryProgress(0);
		refreshPlayingRestTime(0, 0);

		List<SongDetail> list = ShortCut.getPlayingSongList();
		Log.d("dd", list.size() + "   " + playingSong.getName() + "   "
				+ ShortCut.getPlayingListPosition());
		int pos = ShortCut.getPlayingListPosition();
		int len = list.size();
		// Prev and next buttons follow the position: both off for one song or fewer, prev off at
		// the first, next off at the last.
		if (len <= 1) {
			setPrevBtn(false);
			setNextBtn(false);
		} else if (pos == 0) {
			setPrevBtn(false);
			setNextBtn(true);
		} else if (pos == len - 1) {
			setPrevBtn(true);
			setNextBtn(false);
		} else {
			setPrevBtn(true);
			setNextBtn(true);
		}
		// Always returns true, so buildmusic always proceeds to start playback.
		return true;
	}

	private void setPrevBtn(boolean yes) {
		prevSongBtn.setClickable(yes);
		if (yes) {
			prevSongBtn.setBackgroundResource(R.drawable.music_prev_bg);
		} else {
			prevSongBtn.setBackgroundResource(R.drawable.music_prev_disable);
		}
	}

	private void setNextBtn(boolean yes) {
		nextSongBtn.setClickable(yes);
		if (yes) {
			nextSongBtn.setBackgroundResource(R.drawable.music_next_bg);
		} else {
			nextSongBtn.setBackgroundResource(R.drawable.music_next_disable);
		}
	}

	public void refreshPlayingRestTime(int postion, int all) {
		leftTimeTxt.setText(toTime(postion));
		// Right label is the remaining time with a leading minus; with both arguments 0 it shows
		// "-00:00".
		rightTimeTxt.setText("-" + toTime(all - postion));
	}

	private void buildPlayOrPauseBtn() {
		playOrPause = (ImageButton) relativeLayout
				.findViewById(R.id.player_or_pause_btn);

		// The button icon reflects isContinue: pause icon while playing or loading, play icon
		// while paused.
		if (download.isContinue) {
			playOrPause.setBackgroundResource(R.drawable.music_pause_bg);
		} else {
			playOrPause.setBackgroundResource(R.drawable.music_play_bg);
		}
		playOrPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (download.isContinue) {
					try {
						download.mMediaPlayer.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ifpause = true;
					download.isContinue = false;
					v.setBackgroundResource(R.drawable.music_play_bg);
					songSeekbar.setEnabled(false);
					musicLoadingTxt.setText(playingSong.getName() + " 已暂停");
					try {
						// Pausing is guarded by isPlaying and wrapped in try, since the player may
						// be in a state where pause throws.
						if (download.mMediaPlayer.isPlaying()) {
							download.mMediaPlayer.pause();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					download.playing = false;
					ShortCut.setPause(true);
				} else {
					ShortCut.setPause(false);
					v.setBackgroundResource(R.drawable.music_pause_bg);
					songSeekbar.setEnabled(true);
					download.isContinue = true;
					download.playing = true;
					try {
						if (!download.mMediaPlayer.isPlaying()) {
							download.mMediaPlayer.start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	boolean ifpause = false;

	/**
	 * Toggles pause for the selected row and mirrors the state in the list as "pause" or
	 * "shiting"; the position argument is not used, ShortCut.selected decides the row.
	 */
	private void playOrPause(int position) {

		int selected = ShortCut.selected;
		if (download.isContinue) {
			ifpause = true;
			download.isContinue = false;
			songSeekbar.setEnabled(false);
			musicLoadingTxt.setText(playingSong.getName() + " 已暂停");
			try {
				if (download.mMediaPlayer.isPlaying()) {
					download.mMediaPlayer.pause();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			download.playing = false;
			ShortCut.setPause(true);
			listItems.get(selected).put("ItemSelected", "pause");
			ya = new YinYueHeAdapter(BoxPlayerNormal.this, listItems);
			detailList.setAdapter(ya);
		} else {
			ShortCut.setPause(false);
			songSeekbar.setEnabled(true);
			download.isContinue = true;
			download.playing = true;
			try {
				if (!download.mMediaPlayer.isPlaying()) {

					download.mMediaPlayer.start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			listItems.get(selected).put("ItemSelected", "shiting");
			ya = new YinYueHeAdapter(BoxPlayerNormal.this, listItems);
			detailList.setAdapter(ya);
		}
	}

	private MusicDownPlayThread download = null;

	private void startDownPlayThread() {

		final Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1231 means the thread moved to the next song; the handler rebinds to the
				// new thread and moves the highlight down one row.
				case 1231:
					Log.d(TAG, "MusicDownPlayThread.DOWNLOAD");
					playingSong = ShortCut.getPlayingSong();
					download = ShortCut.getDownloadThread(playingSong.getId());
					download.setPlayHandler(this);

					refreshPlayPanel();
					YinYueHeAdapter ya = new YinYueHeAdapter(
							BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);
					listItems.get(ShortCut.selected).put("ItemSelected", "free");
					ShortCut.selected = ShortCut.selected + 1;
					listItems.get(ShortCut.selected).put("ItemSelected",
							"shiting");
					ya = new YinYueHeAdapter(BoxPlayerNormal.this, listItems);
					detailList.setAdapter(ya);
					break;
				// Message 88 marks the end of playback: progress resets and the play icon returns.
				case 88:

					musicLoadingTxt.setText(playingSong.getName() + "播放结束");

					songSeekbar.setProgress(0);
					refreshPlayingRestTime(0, 0);
					download.playing = false;
					playOrPause
							.setBackgroundResource(R.drawable.music_play_bg);
					break;
				// Message 23 is the timer tick; it bails out when there is no player yet, since
				// the thread may still be preparing.
				case 23:

					if (download == null
							|| download.mMediaPlayer == null)
						break;
					try {
						if (download.playing) {
							int playPosition = download.mMediaPlayer
									.getCurrentPosition();
							int all = download.mMediaPlayer.getDuration();
							int progress = 0;
							if (all != 0) {
								refreshPlayingRestTime(playPosition, all);
								// Maps playback position onto the seek bar range: with max 100,
								// position 45000 ms of 180000 ms gives 100 * 45000 / 180000 = 25.
								// The all != 0 guard avoids dividing by zero before the duration
								// is known.
								progress = songSeekbar.getMax() * playPosition
										/ all;
							}
							songSeekbar.setProgress(progress);

							Log.d(TAG, "progress" + progress);
						}
						try {
							if (download.playing) {
								musicLoadingTxt.setText(playingSong.getName()
										+ " 正在播放...");
							} else {
								// Not playing but still continuing means buffering, so loading
								// text is shown instead of paused.
								if (download.isContinue) {
									musicLoadingTxt.setText(playingSong.getName()
											+ " 正在加载...");
								} else {
									musicLoadingTxt.setText(playingSong.getName()
											+ " 已暂停");
								}
							}
						} catch (Exception r) {
							r.printStackTrace();
							musicLoadingTxt.setText("正在加载...");
						}
					} catch (Exception e) {
						e.printStackTrace();
						musicLoadingTxt.setText("正在加载...");
					}
					// Secondary progress shows download progress out of 100; once downProgress
					// reaches 100 it is pinned to 100 and only set when it differs, otherwise it
					// tracks downProgress directly.
					if (download.downProgress >= 100
							&& songSeekbar.getSecondaryProgress() != 100) {
						songSeekbar.setSecondaryProgress(100);
					} else {
						songSeekbar
								.setSecondaryProgress(download.downProgress);

					}
					break;
				case 123:
					Toast.makeText(
							BoxPlayerNormal.this,
							"正在为您努力加载中~",
							Toast.LENGTH_SHORT).show();

					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 取得当前歌曲的播放线程，没有则新建
		download = ShortCut.getDownloadThread(playingSong.getId());
		if (download == null) {
			download = new MusicDownPlayThread(getApplicationContext(),
					playingSong, true, false);
			ShortCut.addDownloadThread(download);
			download = ShortCut.getDownloadThread(playingSong.getId());
		}

		download.setPlayHandler(hand);

		// ShortCut.threadflag makes sure the thread is started only once across screens;
		// doBackThings resets it.
		if (!ShortCut.threadflag) {
			download.running = true;
			download.isContinue = true;
			download.start();
			ShortCut.threadflag = true;
		}

		download.setPlay();
		// 每500毫秒刷新一次播放进度
		tim = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				hand.sendEmptyMessage(23);
			}
		};
		// The first refresh comes 500 ms after start, then every 500 ms until doBackThings cancels
		// the timer.
		tim.schedule(task, 500, 500);

	}

	/**
	 * Formats milliseconds as mm:ss; minutes wrap at 60, so 3725000 ms (62 min 5 s) shows as
	 * "02:05".
	 */
	public String toTime(int times) {
		times /= 1000;
		int minute = times / 60;
		int second = times % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	@Override
	protected void doBackThings() {
		Log.d("qq", "doBackThings");
		Log.d(TAG, "结束音乐播放");
		// The handler is detached before the player is released so ticks after this point are not
		// delivered to this screen.
		if (download != null) {
			download.setPlayHandler(null);
			download.isContinue = false;
			if (download.mMediaPlayer != null)
				download.mMediaPlayer.release();
			download.mMediaPlayer = null;
		}

		// The shared list is emptied and all download threads stopped so no playback continues
		// once the screen closes.
		ShortCut.emptyPlayingSongList();
		ShortCut.stopAllDownloadThread();
		if (tim != null)
			tim.cancel();
		ShortCut.threadflag = false;
		finish();

		super.doBackThings();
	}

	private Timer tim;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 是否返回事件
			doBackThings();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);// 默认返回事件
	}

	@Override
	public void onDestroy() {
		Log.d("qq", "destory");
		// Without SD storage, the downloaded files of every song in the playing list are deleted
		// when the screen is destroyed.
		if (!ShortCut.ifSD) {
			for (int i = 0; i < ShortCut.getPlayingSongList().size(); i++) {
				SongDetail song = (SongDetail) ShortCut.getPlayingSongList().get(i);
				File delFile = new File(
						song.getFileStorgePath(song.getPlayURL(), this));
				if (delFile.exists()) {
					Log.i("PATH", delFile.getAbsolutePath());
					delFile.delete();
				}
			}
		}

		super.onDestroy();
	}

	public void newClick(int index) {

		download = ShortCut.getDownloadThread(playingSong.getId());
		Handler hand = download.getPlayHandler();
		Log.d("indexx", index + "");
		// play_index stays 0, so the target list position equals the tapped row index.
		if (ShortCut.setPlayingListPosition(index - play_index)) {
			ShortCut.stopDownloadThread(playingSong.getId());
			playingSong = ShortCut.getPlayingSong();
			download = ShortCut.getDownloadThread(playingSong.getId());
			if (download == null) {
				download = new MusicDownPlayThread(getApplicationContext(),
						playingSong, true, false);
				ShortCut.addDownloadThread(download);
				download = ShortCut.getDownloadThread(playingSong.getId());
			}
			download.setPlayHandler(hand);
			download.running = true;
			download.isContinue = true;
			playingSong = ShortCut.getPlayingSong();
			download.start();
			download.setPlay();
			refreshPlayPanel();
		}

	}

	public static String TAG = "BoxPlayerVitamio";

	public class YinYueHeAdapter extends BaseAdapter {

		private static final int TYPE_DETAIL = 0;
		private static final int TYPE_SONG = 1;
		private LayoutInflater mInflater;
		ArrayList<HashMap<String, String>> itemList;
		ViewHolder holder;

		public YinYueHeAdapter(Context context,
				ArrayList<HashMap<String, String>> itemList) {
			// 根据context加载布局
			mInflater = LayoutInflater.from(context);
			this.itemList = itemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);

			// convertView为null的时候初始化convertView。
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.yinyuehe_item, null);
				RelativeLayout rela = (RelativeLayout) convertView
						.findViewById(R.id.item_body);
				// The last row gets the bottom background; this is only set when a view is first
				// inflated, so a recycled view keeps its first background.
				if (position == itemList.size() - 1)
					rela.setBackgroundResource(R.drawable.bg_rinbox_list_bottom_v2);
				else
					rela.setBackgroundResource(R.drawable.bg_rinbox_list_v2);
				holder.type = (TextView) convertView.findViewById(R.id.num);
				holder.detail = (TextView) convertView.findViewById(R.id.song);
				holder.shiting_btn = (Button) convertView
						.findViewById(R.id.shiting_btn);
				Log.d(TAG, "position==" + position + "  ItemSelected=="
						+ listItems.get(position).get("ItemSelected"));
				holder.shiting_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag().toString());

						if (position != ShortCut.selected) {

							newClick(position);
							playOrPause
									.setBackgroundResource(R.drawable.music_pause_bg);
							listItems.get(position).put("ItemSelected",
									"shiting");
							listItems.get(ShortCut.selected).put("ItemSelected",
									"free");
							ShortCut.selected = position;

							ya = new YinYueHeAdapter(BoxPlayerNormal.this,
									listItems);
							detailList.setAdapter(ya);
						} else if (listItems.get(position).get("ItemSelected")
								.equals("shiting"))
							playOrPause(position);
						else
							playOrPause(position);
					}
				});
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// The row index and the playing state are set on the button, new or recycled, so its
			// click handler finds the row and the row shows its own state.
			holder.shiting_btn.setTag(position);
			if (listItems.get(position).get("ItemSelected").equals("free"))
				holder.shiting_btn
						.setBackgroundResource(R.drawable.box_shiting_btn_bg);
			else if (listItems.get(position).get("ItemSelected")
					.equals("pause"))
				holder.shiting_btn
						.setBackgroundResource(R.drawable.box_shiting_btn_bg);
			else
				holder.shiting_btn
						.setBackgroundResource(R.drawable.box_shiting_stop_btn_bg);
			holder.type.setText(itemList.get(position).get("ItemType"));
			holder.detail.setText(itemList.get(position).get("ItemDetail"));

			return convertView;
		}

		public ArrayList<HashMap<String, String>> getItemList() {
			return itemList;
		}

		public void setItemList(ArrayList<HashMap<String, String>> itemList) {
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		/**
		 * Row clicks themselves are disabled; interaction goes through the play button in each
		 * row.
		 */
		@Override
		public boolean isEnabled(int position) {
			// 列表项本身不可点击
			return false;
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Always one view type even though two are declared, so every row shares the same layout.
		 */
		public int getItemViewType(int position) {
			return 1;
		}

		public int getViewTypeCount() {
			System.out.println("getViewTypeCount is " + 2);
			return 2;
		}

		class ViewHolder {
			TextView type, detail;
			Button shiting_btn;
		}

		class ViewProgressHolder {
			TextView text;
		}
	}
}
