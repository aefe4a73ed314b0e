/*
 * Builds one vertical LinearLayout holding nine buttons, one per SdkCoreApi call, and makes it the
 * whole content view, which ExampleRun relies on when it finds buttons by their text as the
 * content's first child. A click reads the button's tag and hands it to call(), which maps each
 * index to one SDK call. After the layout is set, onCreate sets the float ball's start position
 * and starts the SDK. The static methods at the end only print what the SDK reports, each line
 * prefixed by print().
 */
package com.zenrotor.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrotor.sdkcore.SdkCoreApi;

/**
 * The game's part of the example: it starts the SDK, offers each SdkCoreApi call from a button and holds the
 * static host callbacks the SDK calls by name on the class given to init.
 */
public class GameActivity extends Activity {

    /**
     * Fixed role JSON sent by the role button; ORDER embeds it whole as its role object, so both
     * name the same role.
     */
    static final String ROLE = "{\"event\":1,\"server_id\":\"s1\",\"server_name\":\"Server 1\",\"role_id\":\"r1\","
            + "\"role_name\":\"Hero\",\"role_level\":10,\"role_vip\":2}";
    /**
     * Keys match CustomPayParam's field names, so Gson can fill them; a product_price of 6 reads
     * as 6.0.
     */
    static final String ORDER = "{\"cp_order_id\":\"A1\",\"product_price\":6,\"product_id\":\"p1\","
            + "\"product_name\":\"Gems\",\"role\":" + ROLE + "}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"login", "role", "pay", "logout", "switch account", "float on", "float off",
                "user centre", "recycle"};
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(this);
            button.setText(names[i]);
            // The tag is the index into names that call() switches on, so reordering names changes
            // what each button does unless call() is reordered too.
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call((Integer) v.getTag());
                }
            });
            buttons.addView(button);
        }
        setContentView(buttons);
        SdkCoreApi.setFloatInitXY(0, 200);
        SdkCoreApi.init(this, GameActivity.class);
    }

    private void call(int which) {
        switch (which) {
            case 0: SdkCoreApi.showLogin(this, true); break;
            case 1: SdkCoreApi.setRole(ROLE); break;
            case 2: SdkCoreApi.showPay(this, ORDER); break;
            case 3: SdkCoreApi.logout(); break;
            case 4: SdkCoreApi.switchAccount(); break;
            case 5: SdkCoreApi.showFloatView(); break;
            case 6: SdkCoreApi.removeFloatView(); break;
            case 7: SdkCoreApi.openUcenter(); break;
            // Index 8, recycle, and any other index fall through here.
            default: SdkCoreApi.recycle(); break;
        }
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    public static void initSuccess(String code, String msg) { print("initSuccess " + code + " " + msg); }

    public static void initError(String code, String msg) { print("initError " + code + " " + msg); }

    public static void loginSuccess(String uid, String token) { print("loginSuccess " + uid + " " + token); }

    /**
     * Unlike initError, the code here is an int.
     */
    public static void loginError(int code, String msg) { print("loginError " + code + " " + msg); }

    public static void logoutSuccess(int type, String code, String msg) {
        print("logoutSuccess " + type + " " + code + " " + msg);
    }

    public static void logoutSuccess(String code, String msg) { print("logoutSuccess " + code + " " + msg); }

    public static void logoutError(int type, String code, String msg) {
        print("logoutError " + type + " " + code + " " + msg);
    }

    public static void paymentSuccess(String orderId, float amount) { print("paymentSuccess " + orderId + " " + amount); }

    public static void paymentError(int code, String msg, float amount) {
        print("paymentError " + code + " " + msg + " " + amount);
    }

    public static void submitSuccess() { print("submitSuccess"); }

    public static void submitFail(String error) { print("submitFail " + error); }
}
