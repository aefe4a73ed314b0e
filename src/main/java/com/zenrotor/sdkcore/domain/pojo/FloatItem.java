/*
 * One menu entry: MenuAdapter shows its name, and url is the page it points to.
 */
package com.zenrotor.sdkcore.domain.pojo;

/**
 * 浮窗菜单的一项：名称和网页地址
 */
public class FloatItem {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }
}
