/*
 * Lets the user create a calling-number ring setting, or change or delete an existing one. Which
 * of these happens depends on whether ShortCut held an editing setting when the screen was
 * created. In add mode the number is typed with autocomplete or picked from the contacts, and the
 * complete button validates it, checks it against existing numbers and posts an add request. In
 * edit mode the number is locked, and the two buttons send modify or delete requests for
 * theSetting. The ring content is chosen after opening SuperCoolSettingMenu and arrives through
 * the didFinishEditRingInfo override. Every network call runs in an AsyncTask whose background
 * step returns a success value or a failure marker string, which onPostExecute turns into a
 * dialog.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.DiyRingInfo;
import com.evrovan.shanxisign.model.RingSetting;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class SuperCoolCallingNumber extends SuperCoolActivity {
    private LinearLayout linearLayout = null;
    /**
     * Null means add mode and non-null means editing this setting; every build method and both
     * button handlers branch on it, and newSetting may point it at an existing duplicate entry.
     */
    private RingSetting theSetting = null;
    private RingSetting theSettingNew = null;
    // save the temp data
    private Object theEditedRingInfo = null;
    private AutoCompleteTextView numberEdit = null;
    private EditText ringEdit = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that the build methods, which branch on theSetting,
        // already see it whenever the base class calls them.
        theSetting = ShortCut.getTheEditingSetting();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // These shared editing slots are cleared so that a later screen does not pick up this
        // activity or its setting once it is gone.
        // A configuration change (rotation) recreates this screen, which still needs them.
        if (getChangingConfigurations() == 0) {
            ShortCut.setTheEditingActivity(null);
            ShortCut.setTheEditingSetting(null);
            ShortCut.setTheEditingRingInfo(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.socool_calling_num);
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The build calls below all look up their views inside linearLayout, so it has to be
        // inflated and attached before any of them run.
        linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.sc_calling_number, null).findViewById(
                R.id.sc_calling_num_body);
        contentLayout.addView(linearLayout);
        buildTelNumPickerBtn();
        buildClickToDefault();
        buildCompleteBtn();
        buildDelOrCancelBtn();
        buildNumberEdit();
        buildChaoxuanEdit();
    }

    @Override
    public void didFinishEditRingInfo(Object ringInfo) {
        super.didFinishEditRingInfo(ringInfo);
        // Kept so that a later complete press can send it; the field shows it in the same display
        // form that newSetting and modifySetting later store as the setting's ring content.
        theEditedRingInfo = ringInfo;
        ringEdit.setText(getEditingRingInfoContentShowStyle(theEditedRingInfo));
    }

    private void buildChaoxuanEdit() {
        ringEdit = (EditText) linearLayout.findViewById(R.id.ring_text);
    }

    private void buildNumberEdit() {
        numberEdit = (AutoCompleteTextView) linearLayout
                .findViewById(R.id.phone_number);
        // Edit mode: the calling number identifies the existing setting and cannot be changed, so
        // the field is filled and made non-editable.
        if (theSetting != null) {
            numberEdit.setText(theSetting.getCallingNumber());
            numberEdit.setEnabled(false);
            numberEdit.setFocusable(false);
            numberEdit.setClickable(false);
        } else {
            // Add mode: suggestions come from SuperCoolTextWatcher.LEGALNUMBERLIST, and the
            // watcher is attached to the same field.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line,
                    SuperCoolTextWatcher.LEGALNUMBERLIST);
            numberEdit.setAdapter(adapter);
            SuperCoolTextWatcher watcher = new SuperCoolTextWatcher(this,
                    numberEdit);
            numberEdit.addTextChangedListener(watcher);
        }
    }

    private void buildDelOrCancelBtn() {
        ImageButton delOrCancelBtn = (ImageButton) linearLayout
                .findViewById(R.id.del_or_cancel_btn);
        // One button serves two roles: it cancels in add mode and deletes in edit mode.
        if (theSetting == null) {
            // 添加情况下按钮下需要换背景
            delOrCancelBtn.setBackgroundResource(R.drawable.btn_bg);
        }
        delOrCancelBtn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theSetting == null) {
                    // 为添加状态
                    finish();
                } else {
                    deleteSetting();
                }
            }
        });
    }

    private void buildCompleteBtn() {
        ImageButton completeBtn = (ImageButton) linearLayout
                .findViewById(R.id.complete_btn);
        completeBtn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button either creates a new setting or modifies the one being edited,
                // chosen by theSetting.
                if (theSetting == null) {
                    newSetting();
                } else {
                    modifySetting();
                }
            }
        });
    }

    private void buildTelNumPickerBtn() {
        ImageButton selBtn = (ImageButton) linearLayout
                .findViewById(R.id.from_tel_book_btn);
        if (theSetting == null) {
            selBtn.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens the system phone-number picker; request code 0 is the case handled in
                    // onActivityResult.
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("vnd.android.cursor.dir/phone");
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            // 编辑状态去掉隐藏电话本
            selBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
        case 0:
            // A null intent returns early without reaching super.onActivityResult; resultCode is
            // not examined, so only the presence of data decides.
            if (data != null) {
                Uri objUri = data.getData();
                Cursor cursor = getContentResolver().query(objUri, null, null,
                        null, null);
                int indexNum;
                // Only the first row of the picked entry is read, and getColumnIndexOrThrow throws
                // IllegalArgumentException if the "number" column is absent.
                cursor.moveToFirst();
                indexNum = cursor.getColumnIndexOrThrow("number");
                // parseNumberFromList yields null when the picked number is not usable, which
                // leads to the "没有号码" dialog instead of filling the field.
                String result = SuperCoolTextWatcher
                        .parseNumberFromList(cursor.getString(indexNum));
                if (result != null) {
                    this.numberEdit.setText(result);
                } else {
                    // 给出提示，这个人没有手机号码
                    showErrorDialog("没有号码");
                }
                break;
            } else {
                return;
            }
        default:
            break;
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    private void buildClickToDefault() {
        // Assigns ringEdit here as well because this runs before buildChaoxuanEdit in initContent
        // and needs the field right away.
        ringEdit = (EditText) linearLayout.findViewById(R.id.ring_text);
        if (theSetting != null) {
            String content = theSetting.getRingContent();
            // A blank content, for example "   ", trims to length 0, so the red placeholder string
            // is shown instead of empty text.
            if (content.trim().length() == 0) {
                ringEdit.setTextColor(Color.RED);
                content = getResources().getString(
                        R.string.socool_no_content_display_text);
            } else {
                ringEdit.setTextColor(Color.BLACK);
            }
            ringEdit.setText(content);
        }
        ImageButton btn = (ImageButton) linearLayout
                .findViewById(R.id.change_btn);
        btn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this activity as the one being edited before SuperCoolSettingMenu
                // opens; onDestroy clears it again.
                ShortCut.setTheEditingActivity(SuperCoolCallingNumber.this);
                Intent intent = new Intent();
                intent.setClass(SuperCoolCallingNumber.this,
                        SuperCoolSettingMenu.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Deletes theSetting on the server using the current user's number and password, then reports
     * the outcome in a dialog.
     */
    private void deleteSetting() {
        showLoadToast("正在删除...");
        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... arg0) {
                NetEngine ne = new NetEngine(getApplicationContext());
                // Starts as the no-network marker; a NoConnectException leaves it unchanged, other
                // failures overwrite it, and success sets it to null.
                String result = "1985732875.234asdgw2351664643d";
                try {
                    ne.delRingSettings(ShortCut.getTheCurrentUser().getpNum(),
                            ShortCut.getTheCurrentUser().getPsw(), theSetting
                                    .getSettingID());
                    result = null;
                } catch (NoConnectException e) {
                } catch (ParserException e) {
                    result = e.getMessage();
                } catch (IOException e) {
                    result = NetUtils.TIME_OUT;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                if (result == null) {
                    // ShortCut is told of the deletion only after the server call succeeds.
                    ShortCut.didDeleteRingSetting(theSetting);
                    showErrorDialog("提示", "删除成功", true);
                } else if ((String) result == "1985732875.234asdgw2351664643d") {
                    showErrorDialog(
                            "提示",
                            getResources().getString(
                                    R.string.socool_no_net_message), false);
                } else if ((String) result == NetUtils.TIME_OUT) {
                    showErrorDialog(
                            "提示",
                            getResources().getString(
                                    R.string.socool_net_timeout_message), false);
                } else {
                    showErrorDialog("提示", (String) result, false);
                }
            }
        };
        task.execute();
    }

    /**
     * The checks run in this order: the number must pass isNumberValidate, ring content must have
     * been chosen, then duplicates are checked, and only then is the add request sent.
     */
    private void newSetting() {
        String msisdn = numberEdit.getText().toString();
        if (!SuperCoolTextWatcher.isNumberValidate(msisdn)) {
            showErrorDialog(getResources().getString(
                    R.string.socool_wrong_number_view));
        } else {
            if (theEditedRingInfo != null) {
                // The comparison is an exact string match, so a number that differs only in
                // formatting is not treated as a duplicate.
                List<RingSetting> nums = ShortCut.getCallingNumList();
                boolean hasSame = false;
                for (RingSetting st : nums) {
                    if (msisdn.equals(st.getCallingNumber())) {
                        // On a duplicate number, theSetting is repointed to the existing entry so
                        // that choosing "覆盖" runs modifySetting against that setting's ID.
                        theSetting = st;
                        hasSame = true;
                        break;
                    }
                }
                if (hasSame) {
                    // Choosing "覆盖" overwrites the existing entry through modifySetting, which
                    // uses the ID of the duplicate that theSetting now points to.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您选定的号码已经存在，是否覆盖？").setPositiveButton("覆盖",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    modifySetting();
                                }
                            })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Cancelling restores add mode, so that a later
                                            // complete press still calls newSetting.
                                            theSetting = null;
                                        }
                                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing with back also resets theSetting; without this the screen
                            // would stay in edit mode for the duplicate.
                            theSetting = null;
                        }
                    });
                    alertDialog.show();
                } else {
                    showLoadToast("正在添加...");
                    AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... arg0) {
                            SuperCoolUser user = ShortCut.getTheCurrentUser();
                            NetEngine ne = new NetEngine(
                                    getApplicationContext());
                            // Starts as the no-network marker, which a NoConnectException leaves
                            // in place; on success it becomes whatever addSettingZone or
                            // addSettingDiy returns.
                            Object result = "1985732875.234asdgw2351664643d";
                            try {
                                // Exact class comparison: only an object whose runtime class is
                                // ZoneRingInfo takes this branch, and anything else is cast to
                                // DiyRingInfo.
                                if (theEditedRingInfo.getClass().equals(
                                        ZoneRingInfo.class)) {
                                    ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
                                    // String.format("%02d", 7) sends "07" as the select field, and
                                    // the number is re-read from numberEdit on the background
                                    // thread.
                                    result = ne.addSettingZone(
                                            user.getpNum(),
                                            user.getPsw(),
                                            info.getId(),
                                            String.format("%02d", Integer
                                                    .parseInt("7")), // 7就是号码集select字段
                                            SuperCoolCallingNumber.this.numberEdit
                                                    .getText().toString());
                                } else {
                                    // The four getTtyInfo() integers are sent as decimal strings,
                                    // for example a speed of 5 becomes "5".
                                    DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
                                    result = ne.addSettingDiy(
                                            user.getpNum(),
                                            user.getPsw(),
                                            info.getContent(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceType()).toString(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceSpeed()).toString(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceVolume())
                                                    .toString(),
                                            new Integer(info.getTtyInfo()
                                                    .getVoiceStallStyle())
                                                    .toString(),
                                            String.format("%02d", Integer
                                                    .parseInt("7")), // 7就是号码集select字段
                                            SuperCoolCallingNumber.this.numberEdit
                                                    .getText().toString());
                                }
                            } catch (NoConnectException e) {
                            } catch (ParserException e) {
                                result = e.getMessage();
                            } catch (IOException e) {
                                result = NetUtils.TIME_OUT;
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            hideLoadToast();
                            // Success is recognised only by a RingSetting result; any other result
                            // is treated as one of the failure strings below.
                            if (result.getClass().equals(RingSetting.class)) {
                                // 添加成功
                                RingSetting setting = (RingSetting) result;
                                // Before the setting is handed to ShortCut.didAddRingSetting, it
                                // is filled in locally with the typed number, the display form of
                                // the content, and type "7".
                                setting.setCallingNumber(numberEdit.getText()
                                        .toString());
                                setting.setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
                                setting.setSettingType(String.format("%d", 7));

                                ShortCut.didAddRingSetting(setting);
                                showErrorDialog("提示", "创建成功", true);
                            } else {
                                // The same three-way mapping as in deleteSetting: the no-network
                                // marker, TIME_OUT, or a parser message shown as is.
                                if ((String) result == "1985732875.234asdgw2351664643d") {
                                    showErrorDialog(
                                            "提示",
                                            getResources()
                                                    .getString(
                                                            R.string.socool_no_net_message),
                                            false);
                                } else if ((String) result == NetUtils.TIME_OUT) {
                                    showErrorDialog(
                                            "提示",
                                            getResources()
                                                    .getString(
                                                            R.string.socool_net_timeout_message),
                                            false);
                                } else {
                                    showErrorDialog("提示", (String) result,
                                            false);
                                }
                            }
                        }
                    };
                    task.execute();
                }
            } else {
                showErrorDialog("错误", "请设置铃音内容", false);
            }
        }
    }

    /**
     * Serves both edit mode and the overwrite choice from newSetting, and in either case acts on
     * theSetting's setting ID.
     */
    private void modifySetting() {
        if (theEditedRingInfo == null) {
            showErrorDialog("错误", "请编辑铃音内容", false);
        } else {
            showLoadToast("正在修改...");
            AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... arg0) {
                    SuperCoolUser user = ShortCut.getTheCurrentUser();
                    NetEngine ne = new NetEngine(getApplicationContext());
                    // Unlike the add and delete tasks, this starts as null and sets the no-network
                    // marker explicitly in its catch; null still means success.
                    String result = null;
                    try {
                        if (theEditedRingInfo.getClass().equals(
                                ZoneRingInfo.class)) {
                            ZoneRingInfo info = (ZoneRingInfo) theEditedRingInfo;
                            // A zone ring is sent by its ID only, while a DIY ring sends its text
                            // and the four getTtyInfo() values.
                            ne.modifySettingRingzone(user.getpNum(),
                                    user.getPsw(), theSetting.getSettingID(),
                                    info.getId());
                        } else {
                            DiyRingInfo info = (DiyRingInfo) theEditedRingInfo;
                            ne.modifySettingRingDIY(
                                    user.getpNum(),
                                    user.getPsw(),
                                    theSetting.getSettingID(),
                                    info.getContent(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceType()).toString(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceSpeed()).toString(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceVolume()).toString(),
                                    new Integer(info.getTtyInfo()
                                            .getVoiceStallStyle()).toString());
                        }
                    } catch (NoConnectException e) {
                        result = "1985732875.234asdgw2351664643d";
                    } catch (ParserException e) {
                        result = e.getMessage();
                    } catch (IOException e) {
                        result = NetUtils.TIME_OUT;
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    hideLoadToast();
                    if (result == null) {
                        // On success theSetting is updated in place with the new display content;
                        // no other ShortCut call is made here.
                        theSetting
                                .setRingContent(getEditingRingInfoContentShowStyle(theEditedRingInfo));
                        showErrorDialog("提示", "修改成功", true);
                    } else {
                        // Failure strings map to dialogs the same way as in deleteSetting and
                        // newSetting.
                        if ((String) result == "1985732875.234asdgw2351664643d") {
                            showErrorDialog("提示", getResources().getString(
                                    R.string.socool_no_net_message), false);
                        } else if ((String) result == NetUtils.TIME_OUT) {
                            showErrorDialog("提示", getResources().getString(
                                    R.string.socool_net_timeout_message), false);
                        } else {
                            showErrorDialog("提示", (String) result, false);
                        }
                    }
                }
            };
            task.execute();
        }
    }
}
