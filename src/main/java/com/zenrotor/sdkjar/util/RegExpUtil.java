/*
 * Checks accounts and passwords against one rule, 6 to 16 ASCII letters or digits, and flags
 * passwords that follow a trivial pattern.
 */
package com.zenrotor.sdkjar.util;

/**
 * 账号密码校验
 */
public class RegExpUtil {
    private static final String LETTERS_OR_DIGITS_6_16 = "^[A-Za-z0-9]{6,16}$";

    /**
     * 账号只能由6到16位英文或数字组成
     */
    public static boolean isMatchAccount(String account) {
        return account != null && account.matches(LETTERS_OR_DIGITS_6_16);
    }

    /**
     * 密码只能由6至16位英文或数字组成
     */
    public static boolean isMatchPassword(String password) {
        return password != null && password.matches(LETTERS_OR_DIGITS_6_16);
    }

    /**
     * 密码太简单: empty, one character repeated (111111, aaaaaa) or one run of consecutive
     * characters up or down (123456, abcdef, 654321).
     */
    public static boolean isSimplePassword(String password) {
        // Anything shorter than two characters, null included, counts as simple.
        if (password == null || password.length() < 2) {
            return true;
        }
        // The first pair fixes the step: 0 for a repeat, 1 or -1 for a run. "13…" has step 2 and
        // so is not simple.
        int step = password.charAt(1) - password.charAt(0);
        if (step < -1 || step > 1) {
            return false;
        }
        for (int i = 2; i < password.length(); i++) {
            // Each later pair must keep that step: "123455" breaks at its last pair.
            if (password.charAt(i) - password.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
