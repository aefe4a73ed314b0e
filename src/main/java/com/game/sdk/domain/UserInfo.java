/*
 * One saved account of the login screen: user name and password.
 */
package com.game.sdk.domain;

public class UserInfo {
    public String username;
    public String password;
}
