/*
 * Shows the signed-in user's list in one of five modes, chosen in onCreate from the launching
 * intent: subscribed songs, one of three box lists read from SuperCoolDatabase, or a combined list
 * of songs followed by every box. Each onResume rebuilds the layout and, when a user is signed in,
 * runs loadSongs on a background task. Its result either becomes songsList plus a parallel
 * songsNameList of display maps or, as a String, picks an error dialog. In combined mode a tap
 * expands a row's action bar, and an edit mode lets the user tick songs into stateList, which
 * holds positions in songsList. setRouting sends the ticked song ids and deleteRouting clears
 * them, while the routing ring from MyRingSetting keeps the saved setting id and song ids between
 * loads. The other modes bind SimpleAdapter rows that open a player for the tapped item through
 * getSongDetails.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.RoutingRing;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SongViewHolder;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyRingList extends SuperCoolActivity {
    /**
     * Keys of each songsNameList map. buildSongsList binds them to child_text, child_text2 and
     * default_ring; the box layout leaves out the subtitle key.
     */
    private static final String C_TEXT1 = "title";
    private static final String C_TEXT2 = "subtitle";
    private static final String C_TEXT3 = "defaultring";

    private boolean loadflag = false;
    private int pageNow = 1;// 当前页码,初始为第1页

    /**
     * Holds one of the five mode constants below and is fixed in onCreate. initTitleBar,
     * setVisbility, loadSongs, buildSongsList and getSongDetails each branch on it.
     */
    private int operateSign;
    private String operationString;

    /**
     * Mode values for operateSign. RINGANDBOX is the combined list, used when the intent carries
     * no extras at all.
     */
    private static final int RING_SIGN = 1;
    private static final int NEWSBOX_SIGN = 2;
    private static final int MUSICBOX_SIGN = 3;
    private static final int PERFECTBOX_SIGN = 4;
    private static final int RINGANDBOX = 5;

    private static final String G_TEXT = "g_text";
    /**
     * Items of the current load, replaced whole by each successful load. SongListViewAdapter keeps
     * this same list object, so one position indexes songsList, stateList, showBtnList and
     * songsNameList alike.
     */
    private List<SongDetail> songsList = null;
    private List<SongDetail> playList = null;
    /**
     * One map per songsList entry, in the same order. The SimpleAdapter modes draw from it, and
     * getSongDetails reads the title and subtitle of the tapped row by index.
     */
    private List<Map<String, String>> songsNameList = new ArrayList<Map<String, String>>();

    private SimpleAdapter listItemAdapter;
    private TextView present_check;
    /**
     * Position of the row last tapped in the SimpleAdapter modes, read later by getSongDetails.
     */
    private int index;

    private String TAG = "RingList";

    ListView songListView;
    SongListViewAdapter songadapter;
    // 构建铃音管理界面
    private RelativeLayout linearLayout;
    /**
     * Positions in songsList ticked for the play turn. setState rebuilds it from the saved
     * routing, taps in edit mode toggle it, and setRouting and the adapter read it.
     */
    private List<Integer> stateList = new ArrayList<Integer>();
    /**
     * Comma-joined song ids built by setRouting on the UI thread and read by its background task.
     */
    private String mIDS = "";

    private RelativeLayout setRelativeLayout = null;
    private RelativeLayout saveRelativeLayout = null;
    private RelativeLayout cancelRelativeLayout = null;
    private Button loginBtn = null;
    private boolean ifedit = false;// false表示不在编辑状态

    /**
     * The routing ring from MyRingSetting, fetched in setState and deleteRouting. It stays null
     * until the first load reaches setState.
     */
    private RoutingRing mRoutingRing = null;

    /**
     * Position whose action row was opened most recently in combined mode, or -1 before any. It is
     * used to close that row when another one opens.
     */
    int prePos = -1;

    HashMap<Integer, SongOperation> showOpList = new HashMap<Integer, SongOperation>(); // 每个铃音对应一个试听操作
    /**
     * Maps a position to "yes" when its action button row is expanded and to "no" otherwise.
     * getView shows the row only for "yes" and only outside edit mode.
     */
    public HashMap<Integer, String> showBtnList = new HashMap<Integer, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgent.onError(this);
        Log.i(TAG, "create!!");

        // With extras present, "ring", "newsbox" and "musicbox" select their modes. Any other
        // value, including a missing "ringlist" key that leaves operationString null, selects
        // PERFECTBOX_SIGN. For example, extras holding only some unrelated key give the
        // perfect-box list. With no extras the combined list is used.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            if (bun.containsKey("ringlist"))
                operationString = bun.getString("ringlist");
            if ("ring".equals(operationString))
                this.operateSign = RING_SIGN;
            else if ("newsbox".equals(operationString))
                this.operateSign = NEWSBOX_SIGN;
            else if ("musicbox".equals(operationString))
                this.operateSign = MUSICBOX_SIGN;
            else
                // 是精彩铃音盒
                this.operateSign = PERFECTBOX_SIGN;
        } else {
            this.operateSign = RINGANDBOX;
        }
        // operateSign is settled before super.onCreate runs, so any overridden hook the superclass
        // calls during creation already sees the chosen mode.
        super.onCreate(savedInstanceState);
        RingMainActivity.instance.switchActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.v("limo", "resume0");
        SuperCoolUser user = ShortCut.getTheCurrentUser();

        Log.i(TAG, "resume!!!");
        // Every resume throws away the old content and inflates a fresh layout, so all view fields
        // and listeners below are bound to new views. songsList keeps the last load's data until
        // the new load finishes.
        contentLayout.removeAllViews();

        linearLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_ring_list, null)
                .findViewById(R.id.ring_list_body);

        songListView = (ListView) linearLayout.findViewById(R.id.list);// 主页面内容

        loginBtn = (Button) linearLayout.findViewById(R.id.my_ringlist_login);
        setRelativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.my_ringlist_done);
        saveRelativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.my_ringlist_saveRL);
        cancelRelativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.my_ringlist_cancelRL);

        contentLayout.addView(linearLayout);

        Log.d(TAG, "login_set");
        // Opens GansuLogin. When the user comes back, onResume runs again and loads the list if a
        // user is now signed in.
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "login_onclick");

                Intent intent = new Intent();
                Bundle aBundle = new Bundle();
                aBundle.putInt("ringlist", 6);
                intent.putExtras(aBundle);
                intent.setClass(MyRingList.this, GansuLogin.class);
                startActivity(intent);
            }
        });

        // 点击“设置”
        setRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 把设置轮播状态保存和取消这两个rel显示出来
                saveRelativeLayout.setVisibility(View.VISIBLE);
                cancelRelativeLayout.setVisibility(View.VISIBLE);

                // Edit mode makes getView show check boxes seeded from stateList. Rebuilding the
                // adapter applies this to every row at once.
                ifedit = true;
                buildSongsList();
            }
        });
        saveRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setRouting only sends a request when at least one song is ticked; otherwise it
                // shows a toast.
                setRouting();
            }
        });
        cancelRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toast appears only after a load has set mRoutingRing and its setting id is
                // null or empty, as it is after deleteRouting blanks it. In every other case the
                // user must confirm before deleteRouting sends the stored id.
                if (mRoutingRing != null
                        && (mRoutingRing.getSettingId() == null || mRoutingRing.getSettingId().equals(""))) {
                    showToast("您还未设置轮播，请先设置轮播");

                } else {
                    new AlertDialog.Builder(MyRingList.this).setTitle("提示").setMessage("确定删除当前轮播状态设置？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteRouting();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 如果取消，还原为未编辑状态
                                    setRelativeLayout.setVisibility(View.VISIBLE);
                                }
                            }).show();
                }
            }
        });
        // Loading needs a signed-in user because the network modes read its number and password.
        // loadSongs is asynchronous, so the null check below still sees songsList from the
        // previous load, which is null on the first resume.
        if (user != null) {
            pageNow = 1;
            Log.i(TAG, "PAGENOW = " + pageNow);
            loadSongs(pageNow);
            if (songsList == null) {

                Log.i(TAG, "songlist is null!");
            } else {

                Log.i(TAG, "songlist is NOT null!");
            }
        }

        // This runs against the old songsList. The load's onPostExecute calls setVisbility again
        // once the new list is in place.
        setVisbility();

    }

    /**
     * Example: signed in, combined mode, 3 items, so the login button is hidden and the set and
     * right buttons are shown. The same case with 0 items hides the set button but still shows the
     * right button. When signed out, only the login button is visible.
     */
    private void setVisbility() {

        SuperCoolUser userinfo = ShortCut.getTheCurrentUser();
        if (userinfo != null) {
            loginBtn.setVisibility(View.GONE);
            // 设置轮播 and 高级设置 belong to the combined list only; the single lists have no check boxes.
            if (operateSign == RINGANDBOX && songsList != null && songsList.size() > 0) {
                setRelativeLayout.setVisibility(View.VISIBLE);

            } else
                setRelativeLayout.setVisibility(View.GONE);

            rightBtn.setVisibility(operateSign == RINGANDBOX ? View.VISIBLE : View.GONE);

        } else {
            loginBtn.setVisibility(View.VISIBLE);
            setRelativeLayout.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initContent() {
        super.initContent();
    }

    @Override
    protected void initTitleBar() {
        // leftBtn, rightBtn and titleContent are inherited. In combined mode the right button
        // opens the advanced settings tab, but while editing it instead asks whether to abandon
        // the edit. The other modes get setRightBtnNowPlay.
        super.initTitleBar();

        if (operateSign == RINGANDBOX) {
            leftBtn.setText(getResources().getString(R.string.nav_ringmain_leftbtn));
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("高级设置");
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ifedit) {
                        Map<String, String> param = null;
                        RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingNav.class, param);
                    } else {
                        new AlertDialog.Builder(MyRingList.this).setMessage("确定取消轮播设置？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This reuses the Back handling. ifedit is true here, so
                                        // onKeyDown leaves edit mode and restores stateList; the
                                        // null event is never read.
                                        onKeyDown(KeyEvent.KEYCODE_BACK, null);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

                    }
                }
            });
        } else
            setRightBtnNowPlay();

        // Sets the title text for each mode; an unknown value leaves the inherited title
        // unchanged.
        switch (operateSign) {
        case RING_SIGN:
            titleContent.setText("铃音");
            break;
        case NEWSBOX_SIGN:
            titleContent.setText("新闻铃音");
            break;
        case MUSICBOX_SIGN:
            titleContent.setText("音乐盒");
            break;
        case PERFECTBOX_SIGN:
            titleContent.setText("精彩铃音包");
            break;
        case RINGANDBOX:
            titleContent.setText("我的彩铃");
            break;
        default:
            break;
        }

    }

    /**
     * Rebinds the adapter and click handler for the current mode. Callers run it after every
     * change of state, because combined-mode rows read ifedit, stateList and showBtnList only when
     * they are drawn.
     */
    private void buildSongsList() {
        songListView = (ListView) linearLayout.findViewById(R.id.list);// 主页面内容

        if (operateSign == RINGANDBOX) {// 铃音管理界面

            // The adapter keeps this songsList object. A later load that replaces songsList
            // therefore needs another buildSongsList call, which onPostExecute makes on page 1.
            songadapter = new SongListViewAdapter(MyRingList.this, MyRingList.this, songsList, showBtnList);//有checkbox
            songListView.setAdapter(songadapter);

            songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    if (ifedit) {
                        // In edit mode a tap toggles the position in stateList. Entries are
                        // Integer positions, so indexOf/remove(int) removes by index, not by
                        // value. A box, whose check box is disabled, is never added.
                        if (stateList.contains(arg2))
                            stateList.remove(stateList.indexOf(arg2));
                        else if (songsList.get(arg2).getMusicType() != songsList.get(arg2).BOX)
                            stateList.add(arg2);
                        songadapter.notifyDataSetChanged();

                    } else {

                        Log.d(TAG, "now==" + arg2 + "  pre==" + prePos);
                        // Tapping a box resets the shared playing list to that single box at
                        // position 0 and opens BoxPlayerNormal, passing the box's getSingerName
                        // value as rowID.
                        if (songsList.get(arg2).getMusicType() == songsList.get(arg2).BOX) {

                            ShortCut.emptyPlayingSongList();
                            ShortCut.addPlayingSong(songsList.get(arg2));
                            ShortCut.setPlayingListPosition(0);
                            Intent intent = new Intent();
                            intent.putExtra("title", songsList.get(arg2).getName());
                            intent.putExtra("titleContent", songsList.get(arg2).getName());
                            intent.putExtra("commom", true);
                            intent.putExtra("titleContent", songsList.get(arg2).getName());
                            intent.putExtra("type", "YINYUEHE");
                            ShortCut.setplaying(false);
                            intent.putExtra("rowID", songsList.get(arg2).getSingerName());
                            ShortCut.selected = 0;
                            intent.setClass(MyRingList.this, BoxPlayerNormal.class);
                            startActivity(intent);

                        } else {
                            // Example with prePos -1. Tapping row 2 gives {2:yes} and prePos 2.
                            // Tapping row 5 sets row 2 to "no", calls endMusic for song 2, sets 5
                            // to "yes" and moves prePos to 5. Tapping row 5 again sets it to "no"
                            // and calls endMusic, but prePos stays 5, so a further tap on 5
                            // reopens it without touching any other row.
                            if (showBtnList != null && showBtnList.get(arg2) != null
                                    && showBtnList.get(arg2).equals("yes")) {
                                if (showBtnList == null)
                                    showBtnList = new HashMap<Integer, String>();
                                showBtnList.put(arg2, "no");
                                endMusic(songsList.get(arg2));
                                songadapter.notifyDataSetChanged();
                            } else {
                                if (showBtnList == null)
                                    showBtnList = new HashMap<Integer, String>();
                                showBtnList.put(arg2, "yes");
                                if (prePos != -1 && prePos != arg2) {
									showBtnList.put(prePos, "no");
									endMusic(songsList.get(prePos));
								}
								prePos = arg2;
								Log.d(TAG, "now=="+arg2+"  pre=="+prePos);
								songadapter.notifyDataSetChanged();
                            }

                        }
                    }
                }
            });
        }
        else if (operateSign == MUSICBOX_SIGN || operateSign == PERFECTBOX_SIGN || operateSign == NEWSBOX_SIGN) {
            // 铃音盒
            listItemAdapter = new SimpleAdapter(this, songsNameList, R.layout.member_childitem1, new String[] {
                    C_TEXT1, C_TEXT3 }, new int[] { R.id.child_text, R.id.default_ring });

            songListView.setAdapter(listItemAdapter);
            songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // playList is a one-item view of songsList at the tapped position, and index
                    // lets getSongDetails fetch that row's titles.
                    index = arg2;
                    // A position at or past songsNameList.size() has no item behind it, so it only
                    // shows a toast.
                    if (arg2 < songsNameList.size()) {
                        playList = songsList.subList(arg2, arg2 + 1);
                        getSongDetails();// 试听

                    } else {
                        Toast.makeText(MyRingList.this, "查看更多", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // 铃音箱结束
        } else {
            // Reached only in RING_SIGN mode. Unlike the box layout, each row also shows the
            // singer subtitle.
            listItemAdapter = new SimpleAdapter(this, songsNameList, R.layout.member_childitem, new String[] {
                    C_TEXT1, C_TEXT2, C_TEXT3 }, new int[] { R.id.child_text, R.id.child_text2, R.id.default_ring });

            songListView.setAdapter(listItemAdapter);
            songListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    index = arg2;
                    if (arg2 < songsNameList.size()) {
                        playList = songsList.subList(arg2, arg2 + 1);
                        getSongDetails();
                    } else {
                        Toast.makeText(MyRingList.this, "查看更多", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * The only caller, onResume, passes page 1. The task returns a SongDetail list on success and
     * a String on most failures, and onPostExecute tells the two apart by the result's class.
     */
    private void loadSongs(int page) {

        this.pageNow = page;
        showLoadToast("正在载入...");
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                NetEngine ne = new NetEngine(getApplicationContext());
                List<SongDetail> songList = null;
                Object o = "1985732875.234asdgw2351664643d";

                try {
                    Log.v("sign", new StringBuilder(String.valueOf(operateSign)).toString());
                    SuperCoolUser user = ShortCut.getTheCurrentUser();

                    switch (operateSign) {
                    case MUSICBOX_SIGN:
                        SuperCoolDatabase database = new SuperCoolDatabase(MyRingList.this);
                        songList = database.getMusicBoxes();
                        database.close();
                        break;
                    case RING_SIGN:
                        // RING_SIGN and RINGANDBOX read the current user's number and password
                        // here, which is why onResume loads only when a user is signed in.
                        songList = ne.getSubcribedSongs(user.getpNum(), user.getPsw(), "0");

                        Log.i(TAG, "songList = " + songList.size());
                        break;
                    case PERFECTBOX_SIGN:
                        SuperCoolDatabase databaseperBox = new SuperCoolDatabase(MyRingList.this);
                        songList = databaseperBox.getPerfectBoxes();
                        databaseperBox.close();
                        break;
                    case NEWSBOX_SIGN:
                        SuperCoolDatabase newsboxesdatabase = new SuperCoolDatabase(MyRingList.this);
                        songList = newsboxesdatabase.getNewsBoxes();
                        break;
                    // Subscribed songs come first, followed by music boxes, news boxes and perfect
                    // boxes in that order, so in this list every box row follows every song row.
                    case RINGANDBOX:
                        songList = ne.getSubcribedSongs(user.getpNum(), user.getPsw(), "0");
                        Log.i(TAG, "songList = " + songList.size());
                        SuperCoolDatabase database3 = new SuperCoolDatabase(MyRingList.this);
                        songList.addAll(database3.getMusicBoxes());
                        songList.addAll(database3.getNewsBoxes());
                        songList.addAll(database3.getPerfectBoxes());
                        Log.i(TAG, "（增加铃音盒了）songList = " + songList.size());
                        database3.close();
                        break;
                    }

                    o = songList;

                } catch (ParserException e) {
                    o = e.getMessage();
                } catch (IOException e) {
                    o = NetUtils.TIME_OUT;
                } catch (NoConnectException e) {
                    o = "1985732875.234asdgw2351664643d";
                } catch (JSONException e) {
                    e.printStackTrace();
                    o = songList;
                }

                return o;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                // A null result and an unrecognised String both show a dialog flagged true. The
                // no-network literal and TIME_OUT map to their resource messages, flagged false.
                if (result == null) {
                    showErrorDialog("提示", "result is null!!", true);
                } else if (result != null && result.getClass().equals(String.class)) {
                    if (((String) result) == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                    } else if (((String) result) == NetUtils.TIME_OUT) {
                        showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                    } else
                        showErrorDialog("提示", (String) result, true);
                } else {
                    List<SongDetail> tempList = (ArrayList<SongDetail>) result;

                    Log.d(TAG, "tempList==" + tempList.size());

                    int len = tempList.size();// tempList就是本页的song列表
                    // Both branches replace songsList. Only page 1 clears songsNameList, so any
                    // other page would add its names after the old ones.
                    if (pageNow == 1) {
                        songsList = tempList;
                        songsNameList.clear();

                    } else {
                        songsList = tempList;
                    }
                    // setState must run before buildSongsList so that stateList positions refer to
                    // the new songsList. setVisbility now sees the new list size.
                    setState();
                    setVisbility();
                    Log.d(TAG, "songsList==" + songsList.size());
                    for (int i = 0; i < len; i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        SongDetail song = tempList.get(i);

                        map.put(C_TEXT1, song.getName());
                        // The default flag is checked only in RING_SIGN and MUSICBOX_SIGN mode.
                        // Every other mode gets an empty default_ring text. A database is opened
                        // and closed for each item.
                        SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
                        Boolean defaultflag = false;
                        if (operateSign == RING_SIGN) {
                            defaultflag = database.isDefaultSong(song);
                        } else if (operateSign == MUSICBOX_SIGN) {
                            Log.i(TAG, "现在是铃音盒列表，判断是不是默认音~");
                            defaultflag = database.isDefaultBox(song);
                            Log.i(TAG, "defaultflag = " + defaultflag);
                        }
                        database.close();
                        if (defaultflag)
                            map.put(C_TEXT3, "系统铃音");
                        else
                            map.put(C_TEXT3, "");
                        String singername = song.getSingerName();
                        map.put(C_TEXT2, singername);
                        songsNameList.add(map);
                    }
                    
                    Log.v(TAG, "pagenow = " + pageNow + "|" + "songlist.size = " + songsList.size() + "|"
                            + songsNameList.size());

                    Log.d(TAG, "songsList===" + songsList.size());
                    // Page 1 builds fresh adapters and handlers; any other page only notifies
                    // listItemAdapter, which exists only in the SimpleAdapter modes.
                    if (pageNow == 1) {
                        buildSongsList();
                    } else
                        listItemAdapter.notifyDataSetChanged();

                    Log.v(TAG, "SongList count = " + ShortCut.getListItemCountNumber());

                    songsList.size();
                    ShortCut.getListItemCountNumber();

                }
            }
        };

        task.execute();
    }

    private void setState() {
        // stateList receives the position of every current song whose id is in the saved rotation.
        mRoutingRing = MyRingSetting.getRoutingRing();
        stateList.clear();
        // After deleteRouting the setting id is "" rather than null, so the loop still runs, but
        // the emptied id list matches nothing.
        if (mRoutingRing.getSettingId() != null) {
            List<String> routingList = MyRingSetting.getRoutingRing().getSongId();
            for (int i = 0; i < songsList.size(); i++) {
                if (routingList.contains(songsList.get(i).getId())) {
                    stateList.add(i);
                }
            }
        }
    }

    private void setRouting() {
        // Ids are joined in stateList order, which follows the order of the taps. For example,
        // ticking row 2 and then row 0, with ids c and a, gives "c,a". With nothing ticked no
        // request is sent.
        mIDS = "";
        // 构造mids的字串
        if (stateList.size() > 0) {

            for (int i = 0; i < stateList.size(); i++) {
                if (i == 0) {
                    mIDS += songsList.get(stateList.get(i)).getId();
                } else {
                    mIDS += ("," + songsList.get(stateList.get(i)).getId());
                }
            }

            AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoadToast("正在设置轮播状态");
                }

                @Override
                protected Object doInBackground(Object... params) {
                    Object o = "1985732875.234asdgw2351664643d";
                    if (mIDS == null || mIDS.equals(""))
                        o = "showAlert";
                    else {
                        NetResult nr = new NetResult();
                        SuperCoolUser spUser = ShortCut.getTheCurrentUser();
                        try {
                            NetEngine ne = new NetEngine(getApplicationContext());
                            // An existing setting id is sent so that the saved turn is updated;
                            // null is sent when there is none yet.
                            if (mRoutingRing.getSettingId() != null && !mRoutingRing.getSettingId().equals(""))// 已经轮播设置

                                nr = ne.sendRotateTabInfo(spUser.getpNum(), spUser.getPsw(), 0, mIDS,
                                        mRoutingRing.getSettingId());
                            else
                                nr = ne.sendRotateTabInfo(spUser.getpNum(), spUser.getPsw(), 0, mIDS, null);

                            o = nr;
                        } catch (ParserException e) {
                            o = e.getMessage();
                        } catch (NoConnectException e) {
                            // Here NoConnectException maps to TIME_OUT, while an IOException
                            // leaves o as the initial literal, which onPostExecute turns into the
                            // no-network message.
                            o = NetUtils.TIME_OUT;
                        } catch (IOException e) {
                        }
                    }
                    return o;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    hideLoadToast();
                    if (result != null) {
                        if (!result.getClass().equals(String.class)) {
                            // 更新对应铃音的设置nr.getRetContent(),然后listview重绘一下

                            // 如果是原来没设置，现在是新设置的
                            if (MyRingSetting.getRoutingRing().getSettingId() == null
                                    || MyRingSetting.getRoutingRing().getSettingId().equals("")) {
                                String newSettingId = ((NetResult) result).getRetContent();
                                MyRingSetting.getRoutingRing().setSettingId(newSettingId);
                            }

                            // The saved song ids follow stateList order. The next setState matches
                            // them by id, so the ticks survive a reload even if positions shift.
                            List<String> songid = new ArrayList<String>();
                            for (int i = 0; i < stateList.size(); i++) {
                                songid.add(songsList.get(stateList.get(i)).getId());
                            }
                            MyRingSetting.getRoutingRing().setSongId(songid);

                            showToast("轮播设置成功");

                            // Leaving edit mode and rebuilding the list redraws the rows with
                            // routing flags instead of check boxes.
                            ifedit = false;

                            // 改变按钮状态
                            setRelativeLayout.setVisibility(View.VISIBLE);
                            saveRelativeLayout.setVisibility(View.GONE);
                            cancelRelativeLayout.setVisibility(View.GONE);
                            buildSongsList();

                        } else {
                            if (((String) result).equals("noChoice"))
                                showToast("请选择铃音");
                            else if (((String) result) == "1985732875.234asdgw2351664643d") {
                                showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                            } else if (((String) result) == NetUtils.TIME_OUT) {
                                showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message),
                                        false);
                            } else
                                showErrorDialog("提示", (String) result, false);
                        }
                    }

                }
            };

            task.execute();
        } else
            showToast("您未选择任何铃音，请选择铃音");
    }

    private void deleteRouting() {
        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadToast("正在删除轮播设置");
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object o = "1985732875.234asdgw2351664643d";
                NetResult nr = new NetResult();
                try {
                    NetEngine ne = new NetEngine(MyRingList.this);
                    SuperCoolUser spUser = ShortCut.getTheCurrentUser();

                    nr = ne.delRingSettings(spUser.getpNum(), spUser.getPsw(), mRoutingRing.getSettingId());

                    o = nr;
                } catch (ParserException e) {
                    o = e.getMessage();
                } catch (NoConnectException e) {
                    o = NetUtils.TIME_OUT;
                } catch (IOException e) {
                    o = "1985732875.234asdgw2351664643d";

                }
                return o;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                if (result != null) {
                    if (result.getClass().equals(String.class)) {
                        // The same String dispatch as setRouting: the no-network literal,
                        // TIME_OUT, or a parser message shown as is.
                        if (((String) result) == "1985732875.234asdgw2351664643d") {
                            showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                        } else if (((String) result) == NetUtils.TIME_OUT) {
                            showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                        } else
                            showErrorDialog("提示", (String) result, false);
                    } else {

                        Toast.makeText(MyRingList.this, "删除设置成功", Toast.LENGTH_SHORT).show();

                        mRoutingRing = MyRingSetting.getRoutingRing();
                        // Blanking the setting id to "" makes the cancel button show its "not set"
                        // toast next time, and it keeps setState from ticking any row.
                        mRoutingRing.setSettingId("");
                        mRoutingRing.setSongId(new ArrayList<String>());

                        ifedit = false;// 关闭编辑状态
                        // 切换隐藏按钮
                        setRelativeLayout.setVisibility(View.VISIBLE);
                        saveRelativeLayout.setVisibility(View.GONE);
                        cancelRelativeLayout.setVisibility(View.GONE);

                        // The selection is cleared, so no row shows a routing flag after deletion.
                        stateList.clear();
                        buildSongsList();// 重绘listview，清除界面
                    }

                }

            }
        };

        task.execute();
    }

    /**
     * 播放选定的铃音
     */
    private void getSongDetails() {
        // Both paths need a storage path; without one only an error dialog is shown and nothing
        // plays.
        String filePath = ShortCut.getStorgePath();
        if (filePath == null) {
            showErrorDialog("错误", "请插入内存卡", false);
        } else {

            // 判断铃音盒
            if (operateSign != MUSICBOX_SIGN && operateSign != PERFECTBOX_SIGN && operateSign != NEWSBOX_SIGN) {// 铃音

                // Only RING_SIGN reaches this branch, since combined mode uses its own click
                // handler. The shared playing list becomes just this song, and SongDetailActivity
                // opens with type LINGYIN.
                ShortCut.emptyPlayingSongList();
                ShortCut.addPlayingSong(playList.get(0));
                ShortCut.setPlayingListPosition(0);
                ShortCut.setplaying(false);
                Intent intent = new Intent();
                intent.putExtra("title", songsNameList.get(index).get(C_TEXT1));
                intent.putExtra(C_TEXT2, songsNameList.get(index).get(C_TEXT2));
                intent.putExtra("commom", true);
                intent.putExtra("type", "LINGYIN");
                intent.setClass(MyRingList.this, SongDetailActivity.class);
                startActivity(intent);

                return;
            } else {
                // Box path: same one-item playing list, but BoxPlayerNormal opens with type
                // YINYUEHE and the box's getSingerName value as rowID.
                ShortCut.emptyPlayingSongList();
                ShortCut.addPlayingSong(playList.get(0));
                ShortCut.setPlayingListPosition(0);

                Intent intent = new Intent();
                intent.putExtra("title", songsNameList.get(index).get(C_TEXT1));
                intent.putExtra(C_TEXT2, songsNameList.get(index).get(C_TEXT2));
                intent.putExtra("commom", true);// for BoxPlayer
                intent.putExtra("type", "YINYUEHE");

                ShortCut.selected = 0;
                ShortCut.setplaying(false);

                intent.putExtra("rowID", playList.get(0).getSingerName());// 主键，单击指定项的主键值
                intent.setClass(MyRingList.this, BoxPlayerNormal.class);
                startActivity(intent);
            }

        }
    }

    // 加載部分內容
    private void loadDetailsFromServer() {

        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {

                Integer i = null;
                SongDetail songDetail = new SongDetail();
                int len = playList.size();

                Log.v("length", new StringBuilder(String.valueOf(len)).toString());

                ShortCut.emptyPlayingSongList();
                for (i = 0; i < len; ++i) {
                    SongDetail asong = playList.get(i);
                    songDetail = asong;
                    ShortCut.addPlayingSong(songDetail, i);
                }
                return songDetail;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                hideLoadToast();
                if (result != null && result.getClass().equals(String.class)) {

                    if (((String) result) == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                    } else if (((String) result) == NetUtils.TIME_OUT) {
                        showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                    } else
                        showErrorDialog("提示", (String) result, false);

                } else {
                    ShortCut.emptyPlayingSongList();
                    ShortCut.addPlayingSong(playList.get(0));
                    ShortCut.setplaying(false);
                    ShortCut.setPlayingListPosition(0);

                    Bundle bundle = new Bundle();
                    bundle.putString("MyRing", "MyRing");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    intent.putExtra("type", "LINGYIN");
                    intent.putExtra("from", "my");
                    intent.putExtra("title", songsNameList.get(index).get(C_TEXT1));
                    intent.putExtra("subtitle", songsNameList.get(index).get(C_TEXT2));

                    if (operateSign == MUSICBOX_SIGN || operateSign == PERFECTBOX_SIGN || operateSign == NEWSBOX_SIGN) // boxes
                    {
                        intent.putExtra("commom", true);// for BoxPlayer
                        intent.putExtra("type", "YINYUEHE");
                        intent.putExtra("rowID", songsList.get(index).getSingerName());// 主键
                        ShortCut.selected = 4;
                        ShortCut.setplaying(false);
                    } else
                        intent.putExtra("type", "LINGYIN");

                    startActivity(intent);
                }
            }
        };

        task.execute();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean b = false;
        // Back is consumed only in edit mode. It leaves edit mode and restores the selection of
        // the saved play turn. Otherwise false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && ifedit) {
            ifedit = false;// 编辑状态切换为非编辑状态

            setRelativeLayout.setVisibility(View.VISIBLE);
            saveRelativeLayout.setVisibility(View.GONE);
            cancelRelativeLayout.setVisibility(View.GONE);
            // 回复初始stateList
            setState();
            // setState has already dropped the unsaved ticks. Rebuilding redraws the rows without
            // check boxes and with routing flags from the restored stateList.
            buildSongsList();
            b = true;
        }

        return b;
    }

    /**
     * Draws the combined-mode rows. showList is the activity's songsList object, so its positions
     * match stateList and showBtnList. getView reads those two, and ifedit, straight from the
     * activity; the btnlist argument is not stored.
     */
    public class SongListViewAdapter extends BaseAdapter {

        /**
         * btnLayout and the action button fields come from SongViewHolder; this class adds the
         * image, text, routing and check views.
         */
        public class ViewHolder extends SongViewHolder {

            public ImageView image = null;
            public TextView number_text = null;
            public TextView sub_title = null;
            public TextView title = null;
            public ImageView routing = null;
            public CheckBox check;
        }

        String TAG = "SongListViewAdapter";
        public LayoutInflater inflater;
        private Context context = null;
        public LinearLayout linearLayout = null;
        private String[] keyString = null;
        private String itemString = null;
        private int[] idValue = null;
        List<SongDetail> showList;

        private Activity nowactivity;

        public SongListViewAdapter(Context context, Activity a, List<SongDetail> showList,
                HashMap<Integer, String> btnlist) {

            this.context = context;
            this.nowactivity = a;
            this.showList = showList;
            Log.d(TAG, "showList===" + showList.size());
        }

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return showList.get(arg0);
        }

        /**
         * Every row reports id 0; the click handlers work by position instead.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void removeItem(int index) {

            // A negative index is ignored; any other index removes the item from the shared
            // songsList itself.
            if (index >= 0) {
                showList.remove(index);
                notifyDataSetChanged();
            }
        }// remove

        private int prepos = 0;

        @Override
        public View getView(int position, View view, ViewGroup arg2) {

            ViewHolder holder = null;
            // 每次都重新建立holder，convertView只用来复用布局
            if (true) {
                holder = new ViewHolder();
                if (view == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.my_song_list_item, null);
                }
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.sub_title = (TextView) view.findViewById(R.id.sub_title);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.check = (CheckBox) view.findViewById(R.id.check);
                holder.routing = (ImageView) view.findViewById(R.id.routing_flag);

                holder.btnLayout = (LinearLayout) view.findViewById(R.id.btn_layout);
                holder.shitingBtn = (Button) holder.btnLayout.findViewById(R.id.shiting_btn);
                holder.zengsongBtn = (Button) holder.btnLayout.findViewById(R.id.zengsong_btn);
                holder.deleteBtn = (Button) holder.btnLayout.findViewById(R.id.delete_btn);
                holder.settoneBtn = (Button) holder.btnLayout.findViewById(R.id.settone_btn);
                holder.check = (CheckBox) view.findViewById(R.id.check);
                holder.detailBtn = (Button) holder.btnLayout.findViewById(R.id.detail_btn);
                holder.setBtn = (Button) holder.btnLayout.findViewById(R.id.set_btn);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            
            if (ifedit) {

                holder.check.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.routing.setVisibility(View.GONE);
                // In edit mode a box's check box is disabled, matching the click handler, which
                // never adds a box to stateList. Each row's checked state is read from stateList
                // on every draw.
                if (showList.get(position).getMusicType() == showList.get(position).BOX)
                {
                	holder.check.setEnabled(false);                	
                }
                else
                {
                	holder.check.setEnabled(true);
                }
                holder.check.setChecked(stateList.contains(position));
            } else {
                holder.check.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }

            // The action row appears only for a "yes" position outside edit mode. Each draw of
            // that row creates a new SongOperation for its song and holder.
            if (showBtnList != null && showBtnList.get(position) != null && showBtnList.get(position).equals("yes")
                    && !ifedit) {
                holder.btnLayout.setVisibility(View.VISIBLE);
				new SongOperation(MyRingList.this, MyRingList.this, showList
						.get(position), holder, 2,
						showList.get(position).getMusicType());
            } else
                holder.btnLayout.setVisibility(View.GONE);

            // Box rows get a "[铃音包]" prefix, no subtitle, the arrow icon and never a routing flag.
            // Song rows show the flag only when they are in stateList and edit mode is off.
            if (showList.get(position).getMusicType() == showList.get(position).BOX) {
            	holder.title.setText("[铃音包]" + showList.get(position).getName());
                holder.sub_title.setText("");
                holder.image.setImageResource(R.drawable.list_library_arrow_bg);
                holder.routing.setVisibility(View.GONE);

            }
            else {
                holder.title.setText(showList.get(position).getName());
                holder.sub_title.setText(showList.get(position).getSingerName());
                holder.image.setImageResource(R.drawable.list_icon_migu);
                if (stateList.contains(position) && !ifedit)
                    holder.routing.setVisibility(View.VISIBLE);
                else
                    holder.routing.setVisibility(View.GONE);
            }

            prepos = position;
            return view;
        }

    }

}
