package com.zenrotor.sdkcore.util;

/**
 * 行为事件，经 MapUtil 转为 event-* 表单字段
 */
public class Event {
    public String type;     // init / login / logout / pay
    public String status;   // start / success / fail
    public String content;  // 附加信息，可为空
    public long time;       // 发生时间（毫秒）

    public Event(String type, String status, String content) {
        this.type = type;
        this.status = status;
        this.content = content;
        this.time = System.currentTimeMillis();
    }
}
