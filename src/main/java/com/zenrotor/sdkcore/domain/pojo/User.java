/*
 * Holds a logged-in user's data: ids, tokens, float-point and notice objects, username, password
 * and a type. All fields are public and set directly, with no accessors or checks.
 */
package com.zenrotor.sdkcore.domain.pojo;

public class User {
    public String mem_id;
    public String cp_user_token;
    public String agentgame;
    public String user_token;
    public FloatInfo float_point;
    public Notice notice;
    public String username;
    public String password;
    public int type;

    /**
     * Prints every field, password included, with nested objects through their own toString.
     */
    @Override
    public String toString() {
        return "User{" +
                "mem_id='" + mem_id + '\'' +
                ", cp_user_token='" + cp_user_token + '\'' +
                ", agentgame='" + agentgame + '\'' +
                ", user_token='" + user_token + '\'' +
                ", float_point=" + float_point +
                ", notice=" + notice +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", type=" + type +
                '}';
    }
}
