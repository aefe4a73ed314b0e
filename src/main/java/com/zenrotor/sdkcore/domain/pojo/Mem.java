/*
 * Member credentials: user name and password, sent as the mem-* form fields.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class Mem {
    public String username;
    public String password;

    public Mem() {
    }

    public Mem(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
