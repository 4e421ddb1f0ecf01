/*
 * Lets the signed-in user change their password from a page hosted inside RingMainActivity. The
 * confirm handler checks both passwords with SuperCoolTextWatcher and checks that the new one was
 * typed the same way twice. sendChangePswRequest then runs NetEngine.modifyPassword on a
 * background thread, turning each outcome into one Object: a NetResult, a marker string,
 * NetUtils.TIME_OUT or a parser message. onPostExecute branches on which one it got. On success
 * the user is signed out and auto-login is switched off; the back key, cancel and the left title
 * button all return to the superior tab.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.MoreNav;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.util.SuperCoolTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class GansuChangePsw extends BaseActivity {

    /**
     * Static handle set in onCreate and cleared in onDestroy.
     */
    public static GansuChangePsw instance = null;

    private LinearLayout linearLayout = null;
    private Button changeBtn = null;
    private Button cancel = null;
    private String captcha = null;
    private CharSequence num = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        GansuChangePsw.instance = this;
        Bundle bundle = this.getIntent().getExtras();
        superiorActivity = MoreNav.class;
        RingMainActivity.instance.switchActivity(this);
        // Pans the window instead of resizing it when the keyboard opens, so the focused password
        // field stays visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    protected void initContent() {
        super.initContent();
        linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_change_psw, null)
                .findViewById(R.id.sc_change_psw_body);
        buildChangePswBtn();
        buildCancleBtn();
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RingMainActivity.instance.goToSuperiorTab();
            }
        });
        contentLayout.addView(linearLayout);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void buildCancleBtn() {
        cancel = (Button) linearLayout.findViewById(R.id.get_psw_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RingMainActivity.instance.goToSuperiorTab();
            }
        });

    }

    /**
     * Back is consumed and sent to the superior tab instead of closing the activity. For any other
     * key the final expression reduces to the superclass result, since keyCode cannot be back
     * there.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        Log.e("NavnKeyDown", "" + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            RingMainActivity.instance.goToSuperiorTab();
            return true;
        default:
            break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.socool_modify_psw);

        rightBtn.setVisibility(View.GONE);

    }

    private void buildChangePswBtn() {
        changeBtn = (Button) linearLayout.findViewById(R.id.confirm_change_btn);
        changeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                EditText old_psw = ((EditText) linearLayout.findViewById(R.id.old_psw));
                EditText new_psw = ((EditText) linearLayout.findViewById(R.id.new_psw));
                EditText confirm_new_psw = ((EditText) linearLayout.findViewById(R.id.confirm_new_psw));

                String old_word = old_psw.getText().toString();
                String new_word = new_psw.getText().toString();
                String confirm_new_word = confirm_new_psw.getText().toString();
                Log.i("confirm_new_word", "confirm_new_word length:" + confirm_new_word.length());
                // Both the old and the new password must pass ispwdrgister; if either fails, the
                // length message is shown, and only when both pass is the confirmation compared.
                if (SuperCoolTextWatcher.ispwdrgister(old_word.toString())
                        && SuperCoolTextWatcher.ispwdrgister(new_word.toString()))
                {
                    if (!new_word.equals(confirm_new_word)) {
                        showToast(GansuChangePsw.this.getResources().getString(R.string.socool_wrong_confirm_psw_view));
                    } else {
                        // The current user must be non-null here, since its number is read
                        // directly.
                        SuperCoolUser user = ShortCut.getTheCurrentUser();

                        sendChangePswRequest(user.getpNum(), old_word, new_word);
                    }

                } else {
                    showToast(GansuChangePsw.this.getResources().getString(R.string.socool_wrong_psw_length_view));
                }

            }
        });

    }

    private void showRemindDialog(String remindMsg) {
        Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
                .setTitle(R.string.socool_get_psw_view).setMessage(remindMsg)
                .setNegativeButton(R.string.socool_login_dialog_confirm, null).create();
        dialog.show();
    }

    private void sendChangePswRequest(String msisdn, String oldpw, String newpw) {
        // Copied into finals so the anonymous task can capture them.
        final String msi = msisdn;
        final String opw = oldpw;
        final String npw = newpw;
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                showLoadToast("正在发送...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                NetEngine ne = new NetEngine(getApplicationContext());
                // This starting value stays only when NoConnectException is thrown, since every
                // other path overwrites it; onPostExecute recognises it by comparing against the
                // same literal.
                Object o = "1985732875.234asdgw2351664643d";
                try {
                    NetResult net = ne.modifyPassword(msi, opw, npw);
                    o = net;
                } catch (NoConnectException e) {
                    // o keeps the no-network marker
                } catch (IOException e) {
                    // An IOException is reported as a timeout through the shared NetUtils.TIME_OUT
                    // constant, which onPostExecute compares by identity.
                    o = NetUtils.TIME_OUT;
                } catch (ParserException e) {
                    // A parse failure passes its message along; later it is shown as-is, or
                    // treated as success if it reads "Success".
                    o = e.getMessage();
                }
                return o;
            }

            @Override
            protected void onPostExecute(Object result) {
                hideLoadToast();
                // A null result comes from modifyPassword returning null or from a parser
                // exception with no message.
                if (result == null) {
                    showToast(GansuChangePsw.this.getResources().getString(R.string.socool_change_psw_sent_fail));
                } else if (result.getClass().equals(String.class)) {
                    if ((String) result == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", GansuChangePsw.this.getResources().getString(R.string.socool_no_net_message),
                                false);
                    } else if ((String) result == NetUtils.TIME_OUT) {
                        showErrorDialog("提示",
                                GansuChangePsw.this.getResources().getString(R.string.socool_net_timeout_message), false);
                    } else if (result.equals("Success")) {
                        showToast(GansuChangePsw.this.getResources().getString(R.string.socool_change_psw_sent_success));
                        new SuperCoolDatabase(getApplicationContext()).modifySetting("supercool.autologin", "0");
                        ShortCut.logout = true;
                        ShortCut.setTheCurrentUser(null);
                        RingMainActivity.instance.goToSuperiorTab();
                    } else {
                        showErrorDialog("提示", (String) result, false);
                    }
                } else {
                    // Any non-String result is a NetResult and is taken as success without its
                    // contents being read. Auto-login is switched off, the logout flag raised and
                    // the current user cleared before returning to the superior tab.
                    showToast(GansuChangePsw.this.getResources().getString(R.string.socool_change_psw_sent_success));
                    new SuperCoolDatabase(getApplicationContext()).modifySetting("supercool.autologin", "0");
                    ShortCut.logout = true;
                    ShortCut.setTheCurrentUser(null);
                    RingMainActivity.instance.goToSuperiorTab();
                }
            }
        };
        // Runs the task with no parameters; doInBackground reads only the captured finals.
        task.execute();
    }

}
