/*
 * Shows two switchable category lists, LingYin and YinYueHe, in one ListView and opens a secondary
 * screen when a row is tapped. Each list loads in two background stages: a type request fills in
 * the names, which show at once, then a picture request replaces the list with one carrying
 * images, with gaps filled by a placeholder bitmap. Loaded lists stay in fields and are reused
 * while non-empty. The static ShortCut.ifLingYin flag decides which list the title buttons, render
 * methods and click handler act on, and it keeps its value across resumes. Horizontal flings on
 * the list or the activity also switch tabs.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.DownloadSongDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Of the DownloadSongDialog.OnOperateSong callbacks, only onDismiss does any work here; the
 * gesture callbacks feed tab switching through onFling.
 */
public class ColorRingActivity extends BaseActivity implements
		DownloadSongDialog.OnOperateSong, OnGestureListener {

	private LinearLayout linearLayout = null;

	private LinearLayout  tab_Relative = null;
	private ImageView cursor;
	private int currIndex = 0;
	private static int currentTabId = 0;
	/**
	 * Placeholder image shared by every row that has no picture of its own; each picture stage
	 * decodes it again (icon_default for LingYin, icon_wdyyh for YinYueHe) before filling the
	 * gaps.
	 */
	private Bitmap bmp;
	private DownloadSongDialog dialog = null;

	GestureDetector mGestureDetector;

	/**
	 * Cached result of the LingYin stages; while it is non-null and non-empty, toLingYin rebinds
	 * it instead of fetching again.
	 */
	private List<HashMap<String, Object>> LingYinListItem = null;
	private List<HashMap<String, Object>> YinYueHeListItem = null;
	/**
	 * Points at whichever list is on screen; the click handlers read rows from it by position at
	 * click time, so it must match the adapter last set.
	 */
	private List<HashMap<String, Object>> ListItem = null;
	private SimpleAdapter ItemAdapter = null;

	/**
	 * Created in initContent and added to linearLayout; every render path only swaps its adapter.
	 */
	GestureList rankList = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		RingMainActivity.instance.switchActivity(this);
	}

	@Override
	protected void onResume() {
		Log.e("TabResume", "" + currentTabId);
		super.onResume();
		MobclickAgent.onResume(this);
		if (RingMainActivity.instance.currentMenuIdx != 1)
			RingMainActivity.instance.goToTab();
		else
			RingMainActivity.instance.switchActivity(this);
		setRightBtnNowPlay();
		if (ShortCut.ifLingYin)
			toLingYin();
		else {
			toYinYueHe();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		tab_Relative = (LinearLayout)this.findViewById(R.id.tab);
		tab_Relative.setVisibility(android.view.View.VISIBLE);
		titleContent.setVisibility(View.GONE);
		leftBtn.setVisibility(View.GONE);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setVisibility(View.VISIBLE);
		setRightBtnNowPlay();
		initBottomMenu();

		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_default);

	}

	@Override
	protected void initContent() {
		super.initContent();
		// Only the ol_nav_rank_body container of the inflated layout is kept; showList later
		// places it into contentLayout.
		linearLayout = (LinearLayout) LayoutInflater
				.from(ColorRingActivity.this).inflate(R.layout.ol_nav_rank,
						null).findViewById(R.id.ol_nav_rank_body);
		if (linearLayout == null) {
			Log.i("test", "linearLayout is NULL!!!");
		} else {
			Log.i("test", "linearLayout is NOT null!!!");
		}
		rankList = new GestureList(this);
		// The subtraction evaluates to 0, which as a cache colour hint means transparent, so
		// scrolling does not paint a solid background behind rows.
		rankList.setCacheColorHint(android.R.color.white - android.R.color.white);
		rankList.setDivider(getResources()
				.getDrawable(android.R.color.white));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.leftMargin = 12;
		params.rightMargin = 12;
		params.gravity = Gravity.CENTER;

		rankList.setLayoutParams(params);
		rankList.setSelector(getResources().getDrawable(
				R.drawable.listview_item_bg));
		linearLayout.addView(rankList);

		// The activity is its own listener here, so flings reaching onTouchEvent go to the
		// 20-pixel onFling below, not to the list's 80-pixel one.
		mGestureDetector = new GestureDetector(this);
		linearLayout.setLongClickable(true);
	}

	/**
	 * First LingYin stage: fetches the category names, shows them without images via showListinit,
	 * then starts buildPictureLingYin.
	 */
	private void buildLingYinTab() {
		showLoadToast("正在载入...");

		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// Starts as the no-connection sentinel, so a NoConnectException leaves it
				// unchanged and onPostExecute shows the no-network message.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					o = ne.getLingYinType();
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
				// A String result marks a failure; any other result is taken as the row list.
				if (result != null && result.getClass().equals(String.class)) {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					}
				} else {

					// The names are bound before pictures are requested so the list is visible
					// while images download.
					LingYinListItem = (ArrayList<HashMap<String, Object>>) result;
					showListinit();
					buildPictureLingYin();
				}
			}
		};
		task.execute();
	}


	/**
	 * Second LingYin stage: passes the current rows to getPicture and, on success, replaces
	 * LingYinListItem with the returned list before the full render.
	 */
	private void buildPictureLingYin() {

		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Object o;
				try {

					o = ne.getPicture(LingYinListItem);

					Log.d("cc",
							"rank list====" + ((List<HashMap<String, String>>) o).size());
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {

					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

					// Here o has no initial value, so the no-connection case must assign the
					// sentinel explicitly.
					o = "1985732875.234asdgw2351664643d";
				}

				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result != null && result.getClass().equals(String.class)) {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					} else {
						// Any other string, such as a parser message, is shown to the user as it
						// stands.
						showErrorDialog("提示", (String) result, false);
					}
				} else {

					LingYinListItem = (List<HashMap<String, Object>>) result;
					Log.d("cc",
							"rank listItem=====" + LingYinListItem.size());
					Resources res = getResources();
					// Rows still missing a picture get this placeholder; for example, with three
					// rows where only the second lacks one, only that row gets icon_default, and
					// every filled row shares the same Bitmap instance.
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.icon_default);
					int len = LingYinListItem.size();
					for (int i = 0; i < len; i++) {
						if (LingYinListItem.get(i).get("picture") == null) {
							HashMap<String, Object> map = LingYinListItem
									.get(i);
							// The map is changed in place, so the following set writes the same
							// object back into the same slot.
							map.put("picture", bmp);
							LingYinListItem.set(i, map);
						}
					}
					showList();

				}

			}
		};
		task.execute();
	}

	/**
	 * First YinYueHe stage, the same flow as buildLingYinTab but using getYinYueHeType and ending
	 * in buildPictureYinYueHe.
	 */
	private void buildYinYueHeTab() {
		showLoadToast("正在载入...");
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				// As in the LingYin stage, the sentinel start value turns a NoConnectException
				// into the no-network dialog.
				Object o = "1985732875.234asdgw2351664643d";
				try {
					o = ne.getYinYueHeType();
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
				if (result != null && result.getClass().equals(String.class)) {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					}
				} else {

					YinYueHeListItem = (ArrayList<HashMap<String, Object>>) result;
					YinYueHeListItem.size();
					showListinit();
					buildPictureYinYueHe();
				}
			}
		};
		task.execute();

	}

	/**
	 * Second YinYueHe stage; it mirrors buildPictureLingYin except for the placeholder icon it
	 * uses.
	 */
	private void buildPictureYinYueHe() {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				NetEngine ne = new NetEngine(getApplicationContext());
				Object o;
				try {

					o = ne.getPicture(YinYueHeListItem);

					Log.d("cc",
							"rank list====" + ((List<HashMap<String, String>>) o).size());
				} catch (ParserException e) {
					o = e.getMessage();
				} catch (IOException e) {

					o = NetUtils.TIME_OUT;
				} catch (NoConnectException e) {

					o = "1985732875.234asdgw2351664643d";
				}

				return o;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				hideLoadToast();
				if (result != null && result.getClass().equals(String.class)) {
					if ((String) result == "1985732875.234asdgw2351664643d") {
						showErrorDialog(
								"提示",
								getResources().getString(
										R.string.socool_no_net_message), false);
					} else if ((String) result == NetUtils.TIME_OUT) {
						showErrorDialog("提示",
								getResources().getString(
										R.string.socool_net_timeout_message),
								false);
					} else {
						showErrorDialog("提示", (String) result, false);
					}
				} else {

					YinYueHeListItem = (List<HashMap<String, Object>>) result;
					Log.d("cc","rank listItem=====" + YinYueHeListItem.size());
					Resources res = getResources();
					// YinYueHe rows without an image fall back to icon_wdyyh rather than
					// icon_default.
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.icon_wdyyh);
					int len = YinYueHeListItem.size();
					for (int i = 0; i < len; i++) {
						if (YinYueHeListItem.get(i).get("picture") == null) {
							HashMap<String, Object> map = YinYueHeListItem
									.get(i);
							map.put("picture", bmp);
							YinYueHeListItem.set(i, map);
						}
					}
					showList();
				}
			}
		};
		task.execute();
	}


	/**
	 * Binds names only, with no "picture" key, for the window between the two stages. The list is
	 * chosen by the flag at call time, not by which stage called it, and nothing happens while
	 * that list is null.
	 */
	public void showListinit() {
		if ((ShortCut.ifLingYin ? LingYinListItem : YinYueHeListItem) == null) {
			return;
		}
		if (ShortCut.ifLingYin) {
			ListItem = LingYinListItem;
			ItemAdapter = new SimpleAdapter(ColorRingActivity.this, ListItem,
					R.layout.rank_nav_item, new String[] {
					"rowName" }, new int[] {
					R.id.song_name });

		} else {
			ListItem = YinYueHeListItem;
			// Keeps the strip highlight on the YinYueHe tab whenever its list is rendered.
			currIndex = 0;
			move(1);
			ItemAdapter = new SimpleAdapter(ColorRingActivity.this, ListItem,
					R.layout.yinyuehe_nav_item,
					new String[] {"rowName" }, new int[] {
					R.id.song_name });
		}
		rankList.setAdapter(ItemAdapter);
		rankList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The LingYin path passes rowID and rowName and also stores them on
		// RingMainActivity.instance before opening SubSongActivity; the YinYueHe path sends the
		// same values under YinYueHeId and YinYueHeName to OnlineSongList. A tap on position 0
		// logs 1.
		rankList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				HashMap<String, String> param = new HashMap<String, String>();
				if (ShortCut.ifLingYin) {
					Log.v("RankId", new StringBuilder(String.valueOf(position + 1)).toString());
					param.put("rowID", ListItem.get(position).get("rowID").toString());
					param.put("rowName",ListItem.get(position).get("rowName").toString());
					param.put("from", "ColorRingActivity");
					RingMainActivity.instance.subsongindex = (String) ListItem.get(position).get("rowID").toString();
					RingMainActivity.instance.subsongtitle = (String) ListItem.get(position).get("rowName").toString();
					RingMainActivity.instance.goToSecondaryTab(SubSongActivity.class, param);
				} else {
					Log.v("YinYueHeId", new StringBuilder(String.valueOf(position + 1)).toString());
					param.put("YinYueHeId", ListItem.get(position).get("rowID").toString());
					param.put("YinYueHeName", ListItem.get(position).get("rowName").toString());
					param.put("from", "ColorRingActivity");
					RingMainActivity.instance.goToSecondaryTab(OnlineSongList.class, param);
				}
			}

		});
	}

	/**
	 * Full render with images: clears contentLayout, rebinds the list chosen by the flag, then
	 * puts the list container back. Like showListinit, it does nothing while that list is null.
	 */
	public void showList() {
		if ((ShortCut.ifLingYin ? LingYinListItem : YinYueHeListItem) == null) {
			return;
		}
		contentLayout.removeAllViews();
		if (ShortCut.ifLingYin) {
			ListItem = LingYinListItem;			
			ItemAdapter = new SimpleAdapter(ColorRingActivity.this, ListItem,
					R.layout.rank_nav_item, new String[] {
					"picture", "rowName" }, new int[] {
					R.id.icon, R.id.song_name });
			
		} else {
			ListItem = YinYueHeListItem;
			currIndex = 0;
			move(1);
			ItemAdapter = new SimpleAdapter(ColorRingActivity.this, ListItem,
					R.layout.yinyuehe_nav_item, new String[] {
					"picture", "rowName" }, new int[] {
					R.id.icon, R.id.song_name });
		}
		// SimpleAdapter has no default binding of a Bitmap to an ImageView, so this binder sets it
		// directly; returning false for any other pair leaves the default binding, such as the row
		// name text, in place.
		ItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
										String textRepresentation) {
				if ((view instanceof ImageView) &
						(data instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					Bitmap bmp = (Bitmap) data;
					iv.setImageBitmap(bmp);
					return true;
				}
				return false;
			}
		});
		
		rankList.setAdapter(ItemAdapter);
		rankList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rankList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				HashMap<String, String> param = new HashMap<String, String>();
				if (ShortCut.ifLingYin) {
					Log.v("RankId", new StringBuilder(String.valueOf(position + 1)).toString());
					param.put("rowID", ListItem.get(position).get("rowID").toString());
					param.put("rowName",ListItem.get(position).get("rowName").toString());
					param.put("from", "ColorRingActivity");
					RingMainActivity.instance.subsongindex = (String) ListItem.get(position).get("rowID").toString();
					RingMainActivity.instance.subsongtitle = (String) ListItem.get(position).get("rowName").toString();
					RingMainActivity.instance.goToSecondaryTab(SubSongActivity.class, param);
				} else {
					Log.v("YinYueHeId", new StringBuilder(String.valueOf(position + 1)).toString());
					param.put("YinYueHeId", ListItem.get(position).get("rowID").toString());
					param.put("YinYueHeName",ListItem.get(position).get("rowName").toString());
					param.put("from", "ColorRingActivity");
					RingMainActivity.instance.goToSecondaryTab(OnlineSongList.class, param);
				}
			}

		});
		contentLayout.addView(linearLayout);
	}

	/**
	 * The title's left and right buttons act as the LingYin and YinYueHe tabs.
	 */
	protected void initBottomMenu() {

		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toLingYin();
			}
		});
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toYinYueHe();
			}
		});

	}

	/**
	 * Reuses the cached rows when there are any, otherwise starts the two-stage fetch. The flag is
	 * set after the fetch starts, yet in time, because the stages' onPostExecute runs later on the
	 * main thread and reads the flag then.
	 */
	private void toLingYin() {
		if (null == LingYinListItem
				|| LingYinListItem.size() == 0) {
			buildLingYinTab();
		} else {
			ListItem = LingYinListItem;
			ItemAdapter = new SimpleAdapter(ColorRingActivity.this, ListItem,
					R.layout.rank_nav_item, new String[] {
					"picture", "rowName" }, new int[] {
					R.id.icon, R.id.song_name });
			ItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,
											String textRepresentation) {
					if ((view instanceof ImageView) & (data instanceof Bitmap)) {
						ImageView iv = (ImageView) view;
						Bitmap bmp = (Bitmap) data;
						iv.setImageBitmap(bmp);
						return true;
					}
					return false;
				}
			});
			// Once the adapter is built, the list takes its rows from the cached maps, which
			// already hold their pictures.
			ItemAdapter.notifyDataSetChanged();
			rankList.setAdapter(ItemAdapter);
		}

		titleLayout.setBackgroundResource(R.drawable.bg_tab1);
		move(0);

		ShortCut.ifLingYin = true;
	}

	/**
	 * The fetch path sets the flag and the highlight at once so the later callbacks render
	 * YinYueHe; the cached path also switches the title background to bg_tab2.
	 */
	private void toYinYueHe() {
		if (null == YinYueHeListItem
				|| YinYueHeListItem.size() == 0) {
			buildYinYueHeTab();
			ShortCut.ifLingYin = false;
			move(1);
		} else {
			ListItem = YinYueHeListItem;
			ItemAdapter = new SimpleAdapter(ColorRingActivity.this, ListItem,
					R.layout.rank_nav_item, new String[] {
					"picture", "rowName" }, new int[] {
					R.id.icon, R.id.song_name });
			ItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view, Object data,
											String textRepresentation) {
					if ((view instanceof ImageView) & (data instanceof Bitmap)) {
						ImageView iv = (ImageView) view;
						Bitmap bmp = (Bitmap) data;
						iv.setImageBitmap(bmp);
						return true;
					}
					return false;
				}
			});
			ItemAdapter.notifyDataSetChanged();
			rankList.setAdapter(ItemAdapter);

			titleLayout.setBackgroundResource(R.drawable.bg_tab2);
			move(1);

			ShortCut.ifLingYin = false;
		}
	}

	/**
	 * 0 selects the LingYin look (bg_tab2 on the strip, its tab chosen) and 1 selects the YinYueHe
	 * look (bg_tab1). Other values leave the strip as it was and neither tab chosen.
	 */
	public void move(int arg0) {
		// For 0 or 1, exactly one of the two buttons is selected.
		titleLeftBtn.setSelected(arg0 == 0);
		titleRightBtn.setSelected(arg0 == 1);
		switch (arg0) {
			case 0:

				tab_Relative.setBackgroundResource(R.drawable.bg_tab2);
				break;
			case 1:


				tab_Relative.setBackgroundResource(R.drawable.bg_tab1);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here; other keys go to the default handling. Back asks for
		// confirmation and then ends the whole process.
		Log.e("NavKeyDown", "" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.question)
						.setTitle("确认退出")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										System.exit(0);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
									}
								}).create().show();
				// Returning true keeps the default back handling from finishing the activity while
				// the dialog is open.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPlay() {

	}

	@Override
	public void onStore() {

	}

	@Override
	public void onSettingLocal() {

	}

	@Override
	public void onDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	public void onDelete() {

	}

	/**
	 * Puts the cursor image back at its untranslated position and resets currIndex to the first
	 * tab.
	 */
	private void InitImageView() {
		cursor = (ImageView) this.findViewById(R.id.cursor);
		cursor.setVisibility(ImageView.VISIBLE);
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);
		currIndex = 0;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		Log.d("onfling father", "in");
		if (e1.getX() - e2.getX() > 20) {
			toLingYin();
		} else if (e1.getX() - e2.getX() < -20) {
			toYinYueHe();
		}
		return true;
	}

	/**
	 * Sends a view's touches to the activity's detector, so the 20-pixel fling rule applies to
	 * them too.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("father Fling", "Activity onTouchEvent!" + event.toString());
		return (mGestureDetector.onTouchEvent(event)) ? true : super
				.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * ListView with its own gesture detector, so horizontal swipes over the rows switch tabs; each
	 * of the three constructors builds that detector so inflated and code-built instances act
	 * alike.
	 */
	class GestureList extends ListView {
		GestureDetector gestureDetector;
		Context context;

		public GestureList(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			gestureDetector = new GestureDetector(context, new Gesture(context));
			Log.d("12", "2");
		}

		public GestureList(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.context = context;
			gestureDetector = new GestureDetector(context, new Gesture(context));
			Log.d("12", "3");
		}

		public GestureList(Context context) {
			super(context);
			this.context = context;
			gestureDetector = new GestureDetector(context, new Gesture(context));
			Log.d("12", "1");
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			Log.d("touche", ev.toString());
			return gestureDetector.onTouchEvent(ev) ? true : super
					.onTouchEvent(ev);
		}

		/**
		 * Only onFling acts; it calls the enclosing activity's tab switches directly, and the
		 * stored context is not used in the methods shown.
		 */
		public class Gesture implements OnGestureListener {
			Context context;

			public Gesture(Context context) {
				this.context = context;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				Log.i("Fling", "GestureActivity");
				// Stricter than the activity's 20 pixels so that ordinary list scrolling with
				// slight sideways drift does not flip tabs; for example, 400 to 350 is 50 and
				// switches nothing, while 400 to 300 is 100 and opens LingYin.
				if (e1.getX() - e2.getX() > 80) {
					toLingYin();
				} else if (e1.getX() - e2.getX() < -80) {
					toYinYueHe();
				}
				return true;
			}
		}

	}
}
