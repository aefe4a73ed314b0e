/*
 * Checks that, with SdkConfig.SHOW_INDENTIFY set to "1", a login leads to the real-name screen.
 * Its certificate picker starts with nothing checked, writes the picked type into the screen, and
 * shows that pick checked when it is opened again.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.sdkcore.ui.activity.AuthTypeSelectActivity;
import com.zenrotor.sdkcore.ui.activity.RealNameAuthActivity;

import org.junit.Test;

public class RealNameTest extends SdkTestBase {

    @Test
    public void loginOpensRealNameScreenWithCertificatePicker() {
        SdkConfig.SHOW_INDENTIFY = "1";
        FloatTest.login(this);
        RealNameAuthActivity screen = nextActivity(RealNameAuthActivity.class);
        TextView cert = (TextView) screen.findViewById(R.id.tv_cert);
        cert.performClick();
        AuthTypeSelectActivity pick = nextActivity(AuthTypeSelectActivity.class);
        ListView types = (ListView) pick.findViewById(R.id.huo_sdk_lv_cert_type);
        assertEquals(ListView.INVALID_POSITION, types.getCheckedItemPosition());
        // Position 1 with id 1 picks the second type. The screen's cert text then shows that
        // type's label, and the picker finishes itself.
        types.performItemClick(null, 1, 1);
        assertEquals("护照", cert.getText().toString());
        assertTrue(pick.isFinishing());

        screen.findViewById(R.id.ib_change).performClick();
        pick = nextActivity(AuthTypeSelectActivity.class);
        types = (ListView) pick.findViewById(R.id.huo_sdk_lv_cert_type);
        // The picker opened again has the earlier pick checked, where the first opening had
        // INVALID_POSITION.
        assertEquals(1, types.getCheckedItemPosition());
        screen.findViewById(R.id.huo_sdk_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
