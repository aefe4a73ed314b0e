package com.zenrotor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.Utils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the example game under Robolectric against the platform server stand-in, pressing its buttons as a
 * player would; GameActivity prints each host callback as it arrives. Started from the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private Activity game;

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.start(PlatformServer.DEFAULT_PORT);
        try {
            Utils.init(RuntimeEnvironment.getApplication());
            game = Robolectric.buildActivity(GameActivity.class).setup().get();
            run(3000);

            press("login");
            Activity user = open("UserActivity");
            run(1500);
            user.findViewById(R.id.huo_sdk_tv_username_register).performClick();
            run(100); // ButterKnife takes one click per main-looper turn
            ((EditText) user.findViewById(R.id.et_account)).setText("player" + System.currentTimeMillis() % 100000);
            ((EditText) user.findViewById(R.id.et_pwd)).setText("abc12345");
            user.findViewById(R.id.huo_sdk_btn_confirm).performClick();
            run(3000);

            press("role");
            run(2000);
            press("pay");
            run(2000);
            Activity pay = open("HuoPayActivity");
            pay.findViewById(R.id.huo_btn_pay).performClick();
            run(3000);
            press("float on");
            run(1000);
            press("logout");
            run(2000);
            press("recycle");
            run(500);
        } finally {
            server.stop();
        }
    }

    private void press(String name) {
        System.out.println("[example] press " + name);
        android.view.ViewGroup buttons = (android.view.ViewGroup) game.findViewById(android.R.id.content);
        buttons = (android.view.ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.Button b = (android.widget.Button) buttons.getChildAt(i);
            if (name.contentEquals(b.getText())) b.performClick();
        }
    }

    /** Creates the screen the SDK started last with the given class name (screens started before it are skipped). */
    private Activity open(String simpleName) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().endsWith("." + simpleName));
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the network threads answer and the main looper run for about ms. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
