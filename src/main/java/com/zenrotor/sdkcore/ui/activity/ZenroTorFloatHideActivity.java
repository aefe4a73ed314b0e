/*
 * Shows a dialog that offers to hide the floating view, with a frame animation started on create.
 * Cancel only closes it. Confirm turns off the hint through LocalApi, hides the float view through
 * ZenroTorManager's attach-view controller, and then closes.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkjar.util.local.LocalApi;

/**
 * @desc 悬浮 隐藏弹框
 */
public class ZenroTorFloatHideActivity extends DLBasePluginActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_float_hide_dialog);

        findViewById(R.id.huo_sdk_btn_cancel).setOnClickListener(this);
        findViewById(R.id.huo_sdk_btn_confirm).setOnClickListener(this);

        //获取帧动画
        ImageView imageView = (ImageView) findViewById(R.id.huo_sdk_iv_hide_anim);
        // The layout's image must hold an AnimationDrawable, or this cast fails in onCreate.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huo_sdk_btn_cancel:
                finish();
                break;
            case R.id.huo_sdk_btn_confirm:
                //设置不再提醒
                LocalApi.getInstance().turnOffActionHint();
                // The hint is switched off before the view is hidden, and both happen only on
                // confirm.
                ZenroTorManager.getInstance().getAttachViewController().hideFloatView();
                finish();
                break;
        }
    }
}
