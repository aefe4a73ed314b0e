package com.zenrotor.sdkcore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.game.sdk.db.LoginControl;
import com.zenrotor.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the platform server stand-in and a game activity; the SDK is driven as a game drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** The game's static callbacks; each call is recorded as "name arg1 arg2 ...". */
    public static class Host {
        public static final List<String> calls = new CopyOnWriteArrayList<>();

        static void record(String name, Object... args) {
            StringBuilder sb = new StringBuilder(name);
            for (Object a : args) sb.append(' ').append(a);
            calls.add(sb.toString());
        }

        public static void initSuccess(String code, String msg) { record("initSuccess", code, msg); }
        public static void initError(String code, String msg) { record("initError", code, msg); }
        public static void loginSuccess(String uid, String token) { record("loginSuccess", uid, token); }
        public static void loginError(int code, String msg) { record("loginError", code, msg); }
        public static void logoutSuccess(int type, String code, String msg) { record("logoutSuccess", type, code, msg); }
        public static void logoutSuccess(String code, String msg) { record("logoutSuccess", code, msg); }
        public static void logoutError(int type, String code, String msg) { record("logoutError", type, code, msg); }
        public static void paymentSuccess(String orderId, float amount) { record("paymentSuccess", orderId, amount); }
        public static void paymentError(int code, String msg, float amount) { record("paymentError", code, msg, amount); }
        public static void submitSuccess() { record("submitSuccess"); }
        public static void submitFail(String error) { record("submitFail", error); }
    }

    protected PlatformServer server;
    protected Activity game;

    @Before
    public void startServer() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        LoginControl.clearLogin();
        Host.calls.clear();
        // Another port may be given (-Dsdk.test.port) so that two runs can share a machine.
        int port = Integer.getInteger("sdk.test.port", PlatformServer.DEFAULT_PORT);
        SdkNativeConstant.load(RuntimeEnvironment.getApplication());
        SdkNativeConstant.BASE_URL = "http://127.0.0.1:" + port + "/";
        server = PlatformServer.start(port);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until a host callback starting with prefix arrives. */
    protected String waitFor(String prefix) {
        for (int i = 0; i < 500; i++) {
            for (String call : Host.calls) {
                if (call.startsWith(prefix)) return call;
            }
            idle(20);
        }
        throw new AssertionError("no " + prefix + " in " + Host.calls);
    }

    /** Lets the network threads work and runs what they posted, advancing the main clock by ms. */
    protected void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected void initSdk() {
        SdkCoreApi.init(game, Host.class);
        waitFor("initSuccess");
    }

    /** Creates and resumes the oldest activity the SDK started that no test has taken yet. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T nextActivity(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
