package com.zenrotor.dl.dl;

import android.app.Activity;

/**
 * 插件 Activity 基类。All plugins of this build live in the one APK and every plugin activity is
 * declared in the manifest, so the activity runs as itself: "that" is this activity.
 */
public class DLBasePluginActivity extends Activity {

    protected Activity that = this;

    /**
     * Called from onBackPressed instead of super: true closes the screen.
     */
    public void setBackFinish(boolean backFinish) {
        if (backFinish) {
            finish();
        }
    }
}
