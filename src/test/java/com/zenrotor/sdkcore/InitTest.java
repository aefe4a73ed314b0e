/*
 * Drives SDK initialization under Robolectric against the local platform server. It checks what
 * reaches the server and the host: the signed startup request and its headers, the init events, an
 * update URL opening a view intent, the error on a dead server, heartbeats until recycle, and the
 * daily crash-log upload. The static block installs a recording default handler before any test
 * runs, so the handler the SDK installs during init has one to hand crashes to. The tests share
 * the server field and the main looper clock, which idle and tick advance.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenrotor.sdkcore.service.ZenrotorService;
import com.zenrotor.sdkjar.util.local.LocalApi;
import com.zenrotor.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

public class InitTest extends SdkTestBase {

    /** The handler in place before the SDK's: the SDK hands crashes on to it. */
    static Throwable handedOn;

    static {
        // The static initializer runs before any init, so this handler is the default that the
        // SDK's own handler finds and passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn = e;
            }
        });
    }

    /** Runs the main looper until the server has n requests to path. */
    List<PlatformServer.Request> await(String path, int n) {
        // Polls in 20 ms looper steps, at most 500 of them, and stops once n requests are seen.
        // The extra 100 ms lets a surplus request arrive, so that the exact-count assertion can
        // catch it.
        for (int i = 0; i < 500 && server.requests(path).size() < n; i++) idle(20);
        idle(100);
        assertEquals(n, server.requests(path).size());
        return server.requests(path);
    }

    @Test
    public void initReachesServerAndHost() {
        initSdk();
        // The first recorded host call is the init result, with its code and message joined by
        // spaces.
        assertEquals("initSuccess 200 初始化成功！", Host.calls.get(0));
        PlatformServer.Request startup = server.requests("v8/app/startup").get(0);
        assertFalse(startup.fields.get("sign").isEmpty());
        assertEquals("andsdk", startup.headers.getFirst("HS-Device-Type"));
        assertTrue(startup.headers.containsKey("HS-Lang"));
        assertTrue(startup.headers.containsKey("HS-Token"));
        // init start and end events
        List<PlatformServer.Request> events = await("v8/app/event", 2);
        // The event fields are joined with spaces so that one assertion covers type and status;
        // the end event also carries the success message as content.
        assertEquals("init start", events.get(0).fields.get("event-type") + " " + events.get(0).fields.get("event-status"));
        assertEquals("init success 初始化成功！", events.get(1).fields.get("event-type") + " "
                + events.get(1).fields.get("event-status") + " " + events.get(1).fields.get("event-content"));
    }

    @Test
    public void updateOfferedAtStartupOpensDownload() {
        // An update URL in the startup answer makes init start an ACTION_VIEW activity for that
        // URL.
        server.setUpdateUrl("http://127.0.0.1/game.apk");
        initSdk();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/game.apk", view.getAction() + " " + view.getData());
    }

    @Test
    public void initWithServerDownReportsNetworkError() {
        // With the server stopped, startup fails at the network level and the host gets initError
        // with code -1.
        server.stop();
        SdkCoreApi.init(game, Host.class);
        assertEquals("initError -1 网络不给力哦，请检查网络设置", waitFor("init"));
    }

    @Test
    public void heartbeatEveryHbTimeUntilRecycle() {
        // A 5-second heartbeat interval; each tick below advances the main clock by exactly one
        // interval.
        server.setHbTime(5);
        initSdk();
        ServiceController<ZenrotorService> service = null;
        Intent started;
        // Delivers each queued service start: the first builds and creates the service, and later
        // ones reach the same instance.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service = service == null ? Robolectric.buildService(ZenrotorService.class, started).create()
                    : service.withIntent(started);
            service.startCommand(0, 1);
        }
        tick(5);
        await("v8/app/heartbeat", 1);
        tick(5);
        await("v8/app/heartbeat", 2);
        // recycle must stop the service, and the stopped intent names its class.
        SdkCoreApi.recycle();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ZenrotorService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        // Four more intervals pass after destroy, and the count must stay at 2, so no heartbeat
        // outlives the service.
        tick(20);
        idle(200);
        assertEquals(2, server.requests("v8/app/heartbeat").size());
    }

    @Test
    public void crashLogUploadedOnFirstInitOfDayThenCleared() {
        // today's first init is taken as done, so that no daily-log thread reads the log yet
        LocalApi.getInstance().updateLastInitTime();
        initSdk();
        IllegalStateException crash = new IllegalStateException("test crash");
        // After init the default handler is the SDK's; it logs the crash and must pass the same
        // Throwable on to the static-block handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, handedOn);
        // a second init the same day keeps the log
        Host.calls.clear();
        initSdk();
        // Two inits with a start and end event each give 4 events; the idle gives time for a crash
        // upload that must not come.
        await("v8/app/event", 4);
        idle(200);
        assertTrue(server.requests("v8/app/crash").isEmpty());
        // the next day's first init uploads and clears it
        RuntimeEnvironment.getApplication().getSharedPreferences("sdk_local", 0).edit()
                .putLong("last_init_time", System.currentTimeMillis() - 86400000L).commit();
        // last_init_time is set 86400000 ms (one day) back, so this init counts as the day's
        // first.
        Host.calls.clear();
        initSdk();
        assertTrue(await("v8/app/crash", 1).get(0).fields.get("crash-msg").contains("test crash"));
        // The log is cleared after the upload answer, so this polls up to 100 × 20 ms until it
        // reads empty.
        for (int i = 0; i < 100 && !LocalApi.getInstance().getUncaughtExceptionLog().isEmpty(); i++) idle(20);
        assertEquals("", LocalApi.getInstance().getUncaughtExceptionLog());
    }

    /** Advances the main clock by s seconds. */
    static void tick(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }
}
