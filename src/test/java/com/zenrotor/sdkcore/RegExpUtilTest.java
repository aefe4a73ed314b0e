/*
 * Checks RegExpUtil against tables of samples. The account and password checks must agree on every
 * sample.
 */
package com.zenrotor.sdkcore;

import static com.zenrotor.sdkjar.util.RegExpUtil.isMatchAccount;
import static com.zenrotor.sdkjar.util.RegExpUtil.isMatchPassword;
import static com.zenrotor.sdkjar.util.RegExpUtil.isSimplePassword;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegExpUtilTest {

    @Test
    public void accountAndPasswordRules() {
        // The accepted samples are 6 to 16 letters and digits. The rejected ones cover null,
        // empty, 5 and 17 characters, an underscore, a space and Chinese characters.
        for (String ok : new String[]{"player01", "abcdef", "ABCdef1234567890"}) {
            assertTrue(ok, isMatchAccount(ok));
            assertTrue(ok, isMatchPassword(ok));
        }
        for (String bad : new String[]{null, "", "abc12", "abcdef12345678901", "player_01", "play er01", "玩家player"}) {
            assertFalse(bad, isMatchAccount(bad));
            assertFalse(bad, isMatchPassword(bad));
        }
        // Samples judged simple are empty, ascending or descending digit runs, one repeated letter
        // and a letter run. The ones judged not simple break those patterns.
        for (String simple : new String[]{"", "123456", "654321", "aaaaaa", "abcdefg"}) {
            assertTrue(simple, isSimplePassword(simple));
        }
        for (String fine : new String[]{"abc12345", "135790", "121212", "123457"}) {
            assertFalse(fine, isSimplePassword(fine));
        }
    }
}
