package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrotor.stub.PlatformServer;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesServerAndHost() {
        initSdk();
        assertEquals("initSuccess 200 初始化成功！", Host.calls.get(0));
        PlatformServer.Request startup = server.requests("v8/app/startup").get(0);
        assertFalse(startup.fields.get("sign").isEmpty());
        assertEquals("andsdk", startup.headers.getFirst("HS-Device-Type"));
        assertTrue(startup.headers.containsKey("HS-Lang"));
        assertTrue(startup.headers.containsKey("HS-Token"));
    }
}
