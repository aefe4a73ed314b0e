/*
 * Shows a real-name screen whose certificate label is filled from ChangeCertEvent posts on the
 * default EventBus. Tapping the label or the change button opens AuthTypeSelectActivity through
 * ZenroTorManager, passing the chosen type as "POS" once one exists. The static isShowing flag is
 * true from onCreate to onDestroy, and the EventBus registration covers the same span.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.CertType;
import com.zenrotor.sdkcore.event.ChangeCertEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RealNameAuthActivity extends DLBasePluginActivity {
    private static final String TAG = "RealNameAuthActivity";

    @BindView(R.id.tv_cert)
    TextView tvCert;

    private CertType certType;

    /**
     * Static, so it is one flag for every instance, and any instance's onDestroy resets it.
     */
    public static boolean isShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.huo_sdk_include_real_name_auth);
        ButterKnife.bind(this);
        isShowing = true;
        // Registration must come after ButterKnife.bind, so tvCert is set before an event can
        // arrive.
        EventBus.getDefault().register(this);

        initView();

    }

    private void initView() {

    }

    @OnClick({R.id.huo_sdk_btn_confirm, R.id.huo_sdk_close, R.id.ib_change, R.id.tv_cert})
    public void actionClick(View view) {
        int id = view.getId();
        if (id == R.id.huo_sdk_close) {
            finish();
        } else if (id == R.id.huo_sdk_btn_confirm) {

        } else if (id == R.id.ib_change || id == R.id.tv_cert) {
            // Example: with a type of 1 chosen, params holds POS="1". With none chosen, an empty
            // map is sent.
            Map<String, String> params = new HashMap<>();
            if (certType != null) {
                params.put("POS", certType.type + "");
            }
            ZenroTorManager.getInstance().startPluginActivity(AuthTypeSelectActivity.class, params);
        }
    }

    /**
     * EventBus calls this in its default posting mode on the sender's thread. It stores the type,
     * so later selections pass it back as "POS".
     */
    @Subscribe
    public void changeCertEvent(ChangeCertEvent event) {
        certType = event.getCertType();
        tvCert.setText(certType.cert);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
        EventBus.getDefault().unregister(this);
    }
}
