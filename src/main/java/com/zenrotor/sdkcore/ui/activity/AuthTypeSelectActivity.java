/*
 * Lists the certificate types from a string array as a single-choice list. The String extra "POS"
 * is parsed as an int and used to check the current row. A tap posts the row index and label as
 * the new type and then closes the screen. The static isShowing is true from onCreate until
 * onDestroy.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.CertType;
import com.zenrotor.sdkcore.event.ChangeCertEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 证件类型选择：列表下标即证件类型，额外参数"POS"（字符串）标出当前类型，选中后发送ChangeCertEvent并关闭
 */
public class AuthTypeSelectActivity extends DLBasePluginActivity {
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_activity_auth_type_select);
        isShowing = true;

        final String[] certs = getResources().getStringArray(R.array.huo_sdk_cert_types);
        ListView listView = (ListView) findViewById(R.id.huo_sdk_lv_cert_type);
        listView.setAdapter(new ArrayAdapter<>(that, android.R.layout.simple_list_item_single_choice, certs));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String pos = getIntent().getStringExtra("POS");
        if (!TextUtils.isEmpty(pos)) {
            // parseInt throws on a non-numeric extra, so "POS" must hold digits such as "1".
            listView.setItemChecked(Integer.parseInt(pos), true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index doubles as the type id. Tapping the third row posts CertType(2,
                // certs[2]).
                EventBus.getDefault().post(new ChangeCertEvent(new CertType(position, certs[position])));
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destruction, so isShowing reports false once the screen is gone.
        isShowing = false;
    }
}
