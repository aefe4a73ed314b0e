package com.zenrotor.sdkcore.domain.pojo;

/**
 * 接口返回外层：code 200 成功，1016 token 失效
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
