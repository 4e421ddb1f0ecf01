/*
 * Shows a screen where the current user links a Weibo account or removes an existing link. On
 * creation the screen hands itself to RingMainActivity. When a connection exists, initContent
 * builds two panels, both hidden: an unbind button and a WebView loading the bind page. It then
 * asks the server whether the account is bound and shows exactly one panel. Background tasks
 * return a String for errors: a parser message, NetUtils.TIME_OUT, or a fixed marker string for no
 * connection. Each error is shown in a dialog. The back button repeats the bind query before
 * deciding whether to leave.
 */
package com.evrovan.shanxisign.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;

public class SuperCoolBindWeibo extends SuperCoolActivity {

    /**
     * Body of the sc_bind_weibo layout; both panel views are looked up inside it, so it must be
     * inflated before buildUnbindButton and buildWeiboPage run.
     */
    private LinearLayout linearLayout = null;

    /**
     * Panel shown only while the account is bound.
     */
    private ImageButton ubindBtn;

    /**
     * Panel shown only while the account is not bound; it stays null when initContent found no
     * connection.
     */
    private WebView webContent;
    
    private SuperCoolBindWeibo sc = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before switchActivity so the parent screen is already known when this activity is
        // handed over.
        this.superiorActivity = SuperCoolNav.class;
        RingMainActivity.instance.switchActivity(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Back re-queries the server instead of trusting the visible panel; any exception
                // leaves bind false, so a failed query falls through to normal back navigation.
                new AsyncTask<Object, Object, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Object... params) {
                        boolean bind = false;
                        NetEngine ne = new NetEngine(getApplicationContext());
                        SuperCoolUser user = ShortCut.getTheCurrentUser();
                        try {
                            bind = ne.queryBindWeibo(user.getpNum(), user.getPsw());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserException e) {
                            e.printStackTrace();
                        } catch (NoConnectException e) {
                            e.printStackTrace();
                        }
                        return bind;
                    }

                    @Override
                    protected void onPostExecute(Boolean bind) {
                        // A bound account switches to the unbind panel rather than leaving.
                        // Otherwise the WebView history is stepped back first, and the screen is
                        // left only when there is no history or no WebView was built.
                        if (bind) {
                            hideBindPanel();
                        } else {
                            if (null != webContent && webContent.canGoBack()) {
                                webContent.goBack();
                            } else {
                                RingMainActivity.instance.goToSuperiorTab();
                            }
                        }
                    }
                }.execute();
            }
        });

        this.titleContent.setText(R.string.socool_binging_weibo_title);
        this.rightBtn.setText(this.getResources().getString(R.string.socool_sc_weibo_intro_title));
        this.rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // IntroType 1 tells SuperCoolIntroduction which introduction to show.
                bundle.putInt("IntroType", 1);
                intent.putExtras(bundle);
                intent.setClass(SuperCoolBindWeibo.this, SuperCoolIntroduction.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initContent() {
        super.initContent();

        // Inflated without a parent, so only the extracted body is attached to contentLayout
        // below.
        linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_bind_weibo, null)
                .findViewById(R.id.sc_bind_weibo_body);

        // The two builders must run before isBindWeibo, whose result dereferences ubindBtn and
        // webContent. Without a connection no panels are built, and the dialog's only button
        // returns to the superior tab.
        if (NetUtils.hasConnect()) {
            buildUnbindButton();
            buildWeiboPage();
            contentLayout.addView(linearLayout);
            isBindWeibo();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.question).setTitle(
                    this.getResources().getString(R.string.socool_no_net_message)).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RingMainActivity.instance.goToSuperiorTab();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Bound state: bind page hidden, unbind button visible.
     */
    private void hideBindPanel() {
        this.webContent.setVisibility(View.GONE);
        this.ubindBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Unbound state: unbind button hidden, bind page visible again so the user can rebind.
     */
    private void hideUnbindPanel() {
        this.ubindBtn.setVisibility(View.GONE);
        this.webContent.setVisibility(View.VISIBLE);
    }

    private void buildUnbindButton() {
        this.ubindBtn = (ImageButton) this.linearLayout.findViewById(R.id.unbind_btn);
        this.ubindBtn.setVisibility(View.GONE);
        this.ubindBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toast is hidden in onPostExecute whatever the outcome.
                showLoadToast("正在联系服务器...");
                AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        NetEngine ne = new NetEngine(getApplicationContext());
                        SuperCoolUser user = ShortCut.getTheCurrentUser();
                        // Null means the unbind succeeded. Any non-null value is an error message,
                        // with one value per exception type.
                        String s = null;
                        try {
                            ne.unbindWeibo(user.getpNum(), user.getPsw());
                        } catch (ParserException pe) {
                            s = pe.getMessage();
                        } catch (IOException ie) {
                            s = NetUtils.TIME_OUT;
                        } catch (NoConnectException nce) {
                            s = "1985732875.234asdgw2351664643d";
                        }
                        return s;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        hideLoadToast();
                        // Branches compare by reference against the same marker literal and
                        // NetUtils.TIME_OUT object assigned in doInBackground. Any other string is
                        // shown as is, as a parser message.
                        if (result == null) {
                            Toast.makeText(getApplicationContext(), "您的微博已经成功解除绑定", Toast.LENGTH_LONG).show();
                            hideUnbindPanel();
                        } else if ((String) result == "1985732875.234asdgw2351664643d") {
                            showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message),
                                    false);
                        } else if ((String) result == NetUtils.TIME_OUT) {
                            showErrorDialog("提示", getResources().getString(
                                    R.string.socool_net_timeout_message), false);
                        } else {
                            showErrorDialog("提示", (String) result, false);
                        }
                    }
                };
                task.execute();
            }
        });

    }

    private void buildWeiboPage() {
        this.webContent = (WebView) this.linearLayout.findViewById(R.id.weibo_intro);
        // Hidden until isBindWeibo decides which panel applies.
        this.webContent.setVisibility(View.GONE);
        SuperCoolUser user = ShortCut.getTheCurrentUser();
        // Phone number and password are each passed through Uri.encode, so characters such as & or
        // = cannot split the query string.
        String url = "http://www.bind-service.example/user/client/bind.action?phoneNumber=" + Uri.encode(user.getpNum()) + "&password="
                + Uri.encode(user.getPsw());
        final SuperCoolBindWeibo weibo = this;
        // Load errors only produce a short toast with the WebView's description; nothing retries
        // the load.
        WebViewClient wvc = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText((Activity) weibo, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        };
        // JavaScript is enabled so the bind page's scripts run inside the WebView.
        this.webContent.getSettings().setJavaScriptEnabled(true);
        this.webContent.requestFocusFromTouch();
        this.webContent.setWebViewClient(wvc);
        this.webContent.canGoBack();

        ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据载入中，请稍候！");
        // Loading starts while the view is hidden, so the page can already be loaded by the time
        // hideUnbindPanel reveals it.
        this.webContent.loadUrl(url);
    }

    /**
     * Runs the bind query off the UI thread. The result is a Boolean on success or a String
     * describing the error, and the panels are switched from it.
     */
    private void isBindWeibo() {
        showLoadToast("正在联系服务器...");
        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                NetEngine ne = new NetEngine(getApplicationContext());
                SuperCoolUser user = ShortCut.getTheCurrentUser();
                // Preset to the no-connection marker, so a NoConnectException returns it unchanged
                // while the other catches overwrite it.
                Object o = "1985732875.234asdgw2351664643d";
                try {
                    o = ne.queryBindWeibo(user.getpNum(), user.getPsw());
                } catch (NoConnectException e) {
                    return o;
                } catch (ParserException pe) {
                    o = pe.getMessage();
                } catch (IOException ie) {
                    o = NetUtils.TIME_OUT;
                }
                return o;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                // Dispatch is on the runtime class. For example, queryBindWeibo returning true
                // yields Boolean.TRUE, which goes to hideBindPanel and shows the unbind button. A
                // timeout yields NetUtils.TIME_OUT, which takes the String branch and shows the
                // timeout dialog.
                if (result.getClass().equals(String.class)) {
                    if ((String) result == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message),
                                false);
                    } else if ((String) result == NetUtils.TIME_OUT) {
                        showErrorDialog("提示", getResources().getString(
                                R.string.socool_net_timeout_message), false);
                    } else {
                        showErrorDialog("提示", (String) result, false);
                    }
                } else if (result.getClass().equals(Boolean.class)) {
                    if ((Boolean) result) {
                        hideBindPanel();
                    } else {
                        hideUnbindPanel();
                    }
                }
            }
        };
        task.execute();
    }

}
