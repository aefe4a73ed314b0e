/*
 * Title and body of one notice, both plain public fields.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * 公告
 */
public class Notice {
    public String title;
    public String content;
}
