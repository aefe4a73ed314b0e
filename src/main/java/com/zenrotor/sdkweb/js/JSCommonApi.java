/*
 * Relays page JavaScript calls to two handlers that are set after construction. Value getters and
 * the token setters return straight from the bridge thread. Account, float and pay actions are
 * wrapped in Runnables and posted through the activity. The user handler must be set before the
 * page calls anything, because every user method calls it without a check. The pay handler is read
 * only when a posted action runs, so it can be set or replaced after the page has loaded.
 */
package com.zenrotor.sdkweb.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zenrotor.sdkweb.view.HuoWebView;
import com.zenrotor.sdkweb.view.IPayHandler;
import com.zenrotor.sdkweb.view.IUserHandler;

/**
 * The page bridge, added to the web view as window.huo. Each method hands on to the user or pay
 * handler under the same name. Page calls arrive on the web view's bridge thread: getters and the
 * token setters answer there, everything that touches screens runs on the activity's UI thread.
 * A pay call does nothing when no pay handler is set (the user centre sets none).
 */
public class JSCommonApi {

    /**
     * The handlers are plain fields without synchronisation. The setters write them, and both the
     * bridge thread and the UI thread read them.
     */
    private Activity activity;
    private IUserHandler userHandler;
    private IPayHandler payHandler;

    /**
     * The web view and platform name ("andsdk") are taken for the callers' form; this bridge
     * needs neither.
     */
    public JSCommonApi(Activity activity, HuoWebView webView, String platform) {
        // Only the activity is kept.
        this.activity = activity;
    }

    public void setIUserHandler(IUserHandler userHandler) {
        this.userHandler = userHandler;
    }

    public void setIPayHandler(IPayHandler payHandler) {
        this.payHandler = payHandler;
    }

    private void runOnUi(Runnable runnable) {
        // runOnUiThread runs the action at once when already on the UI thread and queues it
        // otherwise. From the bridge thread, the page call therefore returns before the action has
        // run.
        activity.runOnUiThread(runnable);
    }

    //////////////////////////用户//////////////////////////

    @JavascriptInterface
    public String getToken() {
        // Getters answer on the bridge thread and the value goes straight back to the page, so the
        // handler's getters must work when called off the UI thread.
        return userHandler.getToken();
    }

    @JavascriptInterface
    public String getAgent() {
        return userHandler.getAgent();
    }

    @JavascriptInterface
    public String getAppId() {
        return userHandler.getAppId();
    }

    @JavascriptInterface
    public String getClientId() {
        return userHandler.getClientId();
    }

    @JavascriptInterface
    public void setToken(String token) {
        // Runs on the bridge thread in the same order as the page's getter calls, unlike the
        // posted actions below.
        userHandler.setToken(token);
    }

    @JavascriptInterface
    public void resetToken() {
        userHandler.resetToken();
    }

    @JavascriptInterface
    public void changeAccount() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                userHandler.changeAccount();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                userHandler.logout();
            }
        });
    }

    @JavascriptInterface
    public void loginRetUrl(final String code) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                userHandler.loginRetUrl(code);
            }
        });
    }

    @JavascriptInterface
    public void switchFloat(final int isOpen) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // isOpen is not checked here, so values other than 0 and 1 reach the handler
                // unchanged.
                userHandler.switchFloat(isOpen);
            }
        });
    }

    @JavascriptInterface
    public String getRsaKey() {
        return userHandler.getRsaKey();
    }

    @JavascriptInterface
    public String getRoleInfo() {
        return userHandler.getRoleInfo();
    }

    @JavascriptInterface
    public String getClientKey() {
        return userHandler.getClientKey();
    }

    //////////////////////////支付//////////////////////////

    @JavascriptInterface
    public void huoGood(final String order) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The null check happens on the UI thread when the action runs, not when the page
                // calls, so a handler set in between is used.
                if (payHandler != null) {
                    payHandler.huoGood(order);
                }
            }
        });
    }

    @JavascriptInterface
    public void payResult(final String status, final String role_id, final String cp_order, final String order_id) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payHandler != null) {
                    // The four strings are passed on in the page's order, unchecked and possibly
                    // null.
                    payHandler.payResult(status, role_id, cp_order, order_id);
                }
            }
        });
    }

    @JavascriptInterface
    public void callGood(final String orderId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payHandler != null) {
                    payHandler.callGood(orderId);
                }
            }
        });
    }

    @JavascriptInterface
    public void huoPay(final String orderId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payHandler != null) {
                    payHandler.huoPay(orderId);
                }
            }
        });
    }

    @JavascriptInterface
    public void payNotify(final String orderId) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payHandler != null) {
                    payHandler.payNotify(orderId);
                }
            }
        });
    }
}
