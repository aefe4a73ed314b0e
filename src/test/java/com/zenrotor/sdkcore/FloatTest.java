/*
 * Robolectric tests of the SDK's floating button, its hide area, the flip toggle, the user centre
 * bridge and the float menu, plus the window and activity helpers they rely on. A @Before step
 * clears the float controller held by the SDK singleton and fixes the start point, so each test
 * builds the button anew. Most tests then log in through the real login screen, which makes the
 * SDK show the button. Helpers find the button among the windows added to the host activity's
 * window manager and drive it with raw touch and accelerometer events. Window positions are
 * offsets from the screen centre, so screen point (x, y) is offset (x - 160, y - 235).
 */
package com.zenrotor.sdkcore;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ReflectUtils;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.zenrotor.dl.dl.internal.DLIntent;
import com.zenrotor.dl.dl.internal.DLPluginManager;
import com.zenrotor.sdkcore.ui.activity.FloatMenuActivity;
import com.zenrotor.sdkcore.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.ZenroTorFloatHideActivity;
import com.zenrotor.sdkcore.ui.floatview.util.activity.ActivityDetector;
import com.zenrotor.sdkcore.ui.floatview.util.ui.ViewHelper;
import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkcore.ui.floatview.view.widget.ActivityWindowView;
import com.zenrotor.sdkjar.util.local.LocalApi;
import com.zenrotor.sdkweb.js.JSCommonApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Screen 320x470 px; the 48 px button's window is centred, so flush with an edge its x is +-136. */
public class FloatTest extends SdkTestBase {
    /**
     * (320 - 48) / 2 = 136, so the centred window moved this far left or right puts the button
     * against that edge.
     */
    static final int EDGE = 136;

    @Before
    public void freshController() {
        // as in a new process: the SDK keeps its float controller in a singleton
        ReflectUtils.reflect(ZenroTorManager.getInstance()).field("attachViewController", null);
        SdkConfig.SHOW_INDENTIFY = "0";
        // Screen point (250, 300) is offset (90, 65). A test can set a different point before
        // logging in.
        SdkCoreApi.setFloatInitXY(250, 300);
    }

    /** Logs in on the login screen; the SDK shows the button 500 ms later. */
    static void login(SdkTestBase t) {
        // The account is created only once per server, after the SDK is initialised, so a second
        // login in the same test reuses it.
        if (!t.server.hasAccount("player01")) {
            t.initSdk();
            t.server.addAccount("player01", "abc12345");
        }
        UserLoginInfodao.getInstance(t.game).deleteUserLoginByName("player01"); // no fast login
        Host.calls.clear();
        SdkCoreApi.showLogin(t.game, true);
        // showLogin starts the login screen through the application, and the next started intent
        // is built here into a live UserActivity.
        ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        UserActivity u = c.get();
        ((EditText) u.findViewById(R.id.huo_sdk_et_loginAccount)).setText("player01");
        ((EditText) u.findViewById(R.id.huo_sdk_et_login_pwd)).setText("abc12345");
        u.findViewById(R.id.huo_sdk_btn_login_submit).performClick();
        t.waitFor("loginSuccess");
        c.pause().stop().destroy();
    }

    private void shown() {
        login(this);
        // 900 ms is past the 500 ms show delay.
        idle(900);
    }

    private View win(String cls) {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        // Returns the first window view whose class name ends with cls, or null if none matches,
        // in which case the callers' casts and calls fail.
        for (View v : wm.getViews()) {
            if (v.getClass().getName().endsWith(cls)) return v;
        }
        return null;
    }

    private View button() {
        return win("FloatContainer");
    }

    private WindowManager.LayoutParams lp() {
        return (WindowManager.LayoutParams) button().getLayoutParams();
    }

    private int logo() {
        // Goes from the button window to the ball to the logo image, and answers the drawable
        // resource the logo was last set from.
        ViewGroup ball = (ViewGroup) ((ViewGroup) button()).getChildAt(0);
        return shadowOf(((ImageView) ball.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private void touch(int action, float x, float y) {
        // Down and event times are 0. (x, y) is both the local and the raw point until setLocation
        // moves the local one.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        e.setLocation(10, 10); // on the ball; the raw point stays (x, y)
        button().dispatchTouchEvent(e);
    }

    /** Drags the button from where it is to the screen point (x, y), dropping it there if drop. */
    private void drag(float x, float y, boolean drop) {
        // The button's centre on screen: its window offset plus the screen centre (160, 235).
        float sx = 160 + lp().x, sy = 235 + lp().y;
        touch(ACTION_DOWN, sx, sy);
        // A 20 px first step moves the press away from where it started before the jump to (x, y).
        touch(ACTION_MOVE, sx + 20, sy + 20);
        touch(ACTION_MOVE, x, y);
        if (drop) touch(ACTION_UP, x, y);
    }

    private void sensor(float z, double seconds) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Only z is set, with -9.8 face down and 9.8 face up. Seconds become nanoseconds, so 1.5
        // gives 1500000000.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, z}).setTimestamp((long) (seconds * 1e9)).build());
    }

    @Test
    public void showPutsButtonOnHostWindowAtInitialPlaceSnapped() {
        SdkCoreApi.setFloatInitXY(100, 400);
        login(this);
        SdkCoreApi.showFloatView();
        // The button window belongs to the host activity, not to the application.
        assertSame(game, button().getContext());
        idle(300);
        assertTrue(button().isAttachedToWindow());
        // (100, 400) is offset (-60, 165), which is left of centre, so x snaps to the left edge or
        // beyond it while y is kept.
        assertTrue(lp().x <= -EDGE);
        assertEquals(400 - 235, lp().y);
    }

    @Test
    public void dragMovesButtonThenSnapsToNearerEdge() {
        shown();
        drag(100, 200, false);
        // (100, 200) minus the centre (160, 235) gives (-60, -35), because the button follows the
        // finger exactly while it is down.
        assertEquals(-60, lp().x);
        assertEquals(-35, lp().y);
        touch(ACTION_UP, 100, 200);
        idle(300);
        // On release x snaps to the nearer edge, the left one here, and y stays the same.
        assertEquals(-EDGE, lp().x);
        assertEquals(-35, lp().y);
    }

    @Test
    public void buttonHalfHidesAfterThreeSeconds() {
        SdkCoreApi.setFloatInitXY(10, 300);
        shown();
        // A start x of 10 snaps the button left. 2.2 s after showing it still has the full logo.
        idle(2200);
        assertEquals(R.drawable.logo_float_bg, logo());
        idle(1500);
        // By 3.7 s after showing it has folded to the half logo at 60% opacity.
        assertEquals(R.drawable.logo_float_half, logo());
        assertEquals(0.6f, ((ViewGroup) button()).getChildAt(0).getAlpha(), 0.01);
    }

    @Test
    public void dropOnHideAreaAsksFirstThenHidesAtOnce() {
        shown();
        // (160, 420) is bottom centre and inside the hide area. Dragging there shows the area and
        // presses its hint.
        drag(160, 420, false);
        ViewGroup area = (ViewGroup) win("DropAreaView$1");
        assertEquals(View.VISIBLE, area.getVisibility());
        TextView hint = (TextView) area.getChildAt(1);
        assertEquals("拖动到此处隐藏", hint.getText().toString());
        assertTrue(hint.isPressed());
        touch(ACTION_UP, 160, 420);
        // The first drop opens a hint screen with a running animation and leaves the button
        // visible until the user confirms.
        ZenroTorFloatHideActivity ask = nextActivity(ZenroTorFloatHideActivity.class);
        ImageView anim = (ImageView) ask.findViewById(R.id.huo_sdk_iv_hide_anim);
        assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
        assertEquals(View.VISIBLE, button().getVisibility());
        ask.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        assertEquals(View.GONE, button().getVisibility());
        // Confirming hides the button, closes the screen and stores the no-more-hint flag in
        // LocalApi.
        assertTrue(ask.isFinishing() && LocalApi.getInstance().isActionHintOff());

        SdkCoreApi.showFloatView();
        idle(300);
        // With that flag set, a drop on the area hides the button at once and starts no activity.
        drag(160, 420, true);
        assertEquals(View.GONE, button().getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void quickFlipDownAndUpTogglesButton() {
        shown();
        // Face down at 1 s and face up at 2 s: this 1 s flip hides the shown button.
        sensor(-9.8f, 1);
        sensor(9.8f, 2);
        assertEquals(View.GONE, button().getVisibility());
        sensor(-9.8f, 3);
        sensor(9.8f, 5); // 2 s: too slow
        assertEquals(View.GONE, button().getVisibility());
        // Another 1 s flip shows it again.
        sensor(-9.8f, 6);
        sensor(9.8f, 7);
        assertEquals(View.VISIBLE, button().getVisibility());
    }

    private JSCommonApi userCentre() {
        FloatMenuWebActivity uc = nextActivity(FloatMenuWebActivity.class);
        WebView web = (WebView) uc.findViewById(R.id.webview);
        // The user centre loads cfloat/index.html from the test server and registers its bridge as
        // huo.
        assertEquals(server.baseUrl() + "cfloat/index.html", shadowOf(web).getLastLoadedUrl());
        return (JSCommonApi) shadowOf(web).getJavascriptInterface("huo");
    }

    @Test
    public void tapOpensUserCentreWhoseBridgeActs() {
        shown();
        ((ViewGroup) button()).getChildAt(0).performClick();
        JSCommonApi huo = userCentre();
        // switchFloat with 0 hides the button and with 1 shows it, checked straight after each
        // call.
        huo.switchFloat(0);
        assertEquals(View.GONE, button().getVisibility());
        huo.switchFloat(1);
        assertEquals(View.VISIBLE, button().getVisibility());
        huo.changeAccount();
        // changeAccount reports a logout carrying 2, while logout below carries 1 and also hides
        // the button.
        assertEquals("logoutSuccess 2 200 退出成功", waitFor("logout"));

        login(this);
        // openUcenter reaches the same page without tapping the button.
        SdkCoreApi.openUcenter();
        huo = userCentre();
        huo.logout();
        assertEquals("logoutSuccess 1 200 退出成功", waitFor("logout"));
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void removeHidesAndRecycleReleasesViewsAndSensor() {
        shown();
        View b = button(), area = win("DropAreaView$1");
        SdkCoreApi.removeFloatView();
        // Removing only hides the button: the views stay attached and the controller keeps
        // listening to the sensor.
        assertEquals(View.GONE, b.getVisibility());
        AttachViewController c = ZenroTorManager.getInstance().getAttachViewController();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sm).hasListener(c));
        SdkCoreApi.recycle();
        // recycle detaches both windows and unregisters the sensor listener.
        assertFalse(b.isAttachedToWindow() || area.isAttachedToWindow() || shadowOf(sm).hasListener(c));
    }

    @Test
    public void floatMenuListsMineAndLoginItemsOnceAndSwitchesPages() {
        login(this);
        // The menu is opened twice so that items added again on each open would show up as
        // duplicates.
        for (int i = 0; i < 2; i++) {
            DLPluginManager.getInstance(game).startPluginActivity(game, new DLIntent("com.dordedor.sdk", FloatMenuActivity.class));
            ActivityController<FloatMenuActivity> c = Robolectric.buildActivity(FloatMenuActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            idle(10);
            RecyclerView menu = (RecyclerView) c.get().findViewById(R.id.recy_menu);
            StringBuilder names = new StringBuilder();
            for (int k = 0; k < menu.getChildCount(); k++) {
                names.append(((TextView) menu.getChildAt(k)).getText()).append(';');
            }
            assertEquals("我的;用户中心;找回密码;", names.toString());
            // Item 2 is 找回密码. Clicking it adds a page for the forget-password url, shows that page
            // and hides the first one.
            menu.getChildAt(2).performClick();
            c.get().getFragmentManager().executePendingTransactions();
            List<Fragment> pages = c.get().getFragmentManager().getFragments();
            assertTrue(pages.get(0).isHidden());
            assertEquals(server.baseUrl() + "wap/forgetpwd/index", pages.get(1).getArguments().getString("url"));
            assertTrue(pages.get(1).isVisible());
            c.pause().stop().destroy();
        }
    }

    /** Rules: the nearer edge (the middle counts as right), the outward push that folds at once, hide area. */
    @Test
    public void edgeChoiceAndHideAreaBounds() {
        initSdk();
        SdkCoreApi.showFloatView();
        idle(300);
        // x 159 is just left of the middle and goes to the left edge. x 160 is the middle and
        // counts as right.
        drag(159, 100, true);
        idle(300);
        assertEquals(-EDGE, lp().x);
        drag(160, 100, true);
        idle(300);
        assertEquals(EDGE, lp().x);
        drag(319, 100, true); // pushed outward along the right edge
        idle(10);
        // Pushed outward, the button folds at once, within 10 ms, to the right half logo.
        assertEquals(R.drawable.logo_float_half_right, logo());
        drag(300, 100, true); // moved inward inside the edge band: no fold
        idle(300);
        assertEquals(R.drawable.logo_float_bg, logo());

        AttachViewController c = ZenroTorManager.getInstance().getAttachViewController();
        // The hide area spans x 60 to 259 and y 382 to the bottom row 469, both ends included: 200
        // px centred on x 160.
        assertTrue(c.refreshDropAreaState(60, 382) && c.refreshDropAreaState(259, 469));
        assertFalse(c.refreshDropAreaState(59, 400) || c.refreshDropAreaState(260, 400)
                || c.refreshDropAreaState(160, 381));
    }

    @Test
    public void isAncestorStopsAtWindowRoot() {
        View inner = new View(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(inner);
        // The decor view holds the content view's new child, while a detached view holds nothing.
        assertTrue(ViewHelper.isAncestor(game.getWindow().getDecorView(), inner));
        assertFalse(ViewHelper.isAncestor(new View(game), inner));
    }

    /** A window view that counts the activity changes it follows. */
    static class Probe extends ActivityWindowView {
        int changes;

        @Override
        protected View generateContentView(Context context, boolean useCache) {
            return new View(context);
        }

        @Override
        protected void performActivityChanged(Activity oldActivity, Activity newActivity) {
            // Counts each activity change the base class reports.
            changes++;
        }
    }

    @Test
    public void alwaysTopTurnedOnWhileShownFollowsActivities() {
        Probe p = new Probe();
        // With always-top on while shown, a newly set-up activity moves the probe once.
        assertTrue(p.showOnTopActivity());
        p.setAlwaysTopOnActivity(true);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, p.changes);
        p.setAlwaysTopOnActivity(false);
        p.hide();
        // Turned on while hidden, always-top takes effect once the probe is shown again, so the
        // second new activity brings the count to 2.
        p.setAlwaysTopOnActivity(true);
        assertTrue(p.showOnTopActivity());
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, p.changes);
        p.hide();
    }

    @Test
    public void detectorSeesResumedActivityAndForgetsDestroyedOne() {
        ActivityDetector d = new ActivityDetector();
        d.start();
        // Right after start, the detector already sees an activity in the foreground.
        assertTrue(d.isForegroundRunning());
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        assertSame(c.get(), d.getTop());
        c.pause().stop().destroy();
        // A destroyed activity is no longer reported as the top one.
        assertNotSame(c.get(), d.getTop());
        d.stop();
    }

    @Test
    public void hideAreaFollowsRotation() {
        shown();
        // Landscape makes the screen 470x320, and the area is told of the change by hand.
        RuntimeEnvironment.setQualifiers("+land"); // 470x320
        win("DropAreaView$1").dispatchConfigurationChanged(game.getResources().getConfiguration());
        // The area moves with the screen: x 235 is the new centre and y 319 the new bottom row.
        assertTrue(ZenroTorManager.getInstance().getAttachViewController().refreshDropAreaState(235, 319));
    }
}
