package com.zenrotor.sdkweb.view;

/**
 * The title bar above a HuoWebView; the web view sets the page title on it while it follows the web.
 */
public interface ITitleView {

    void setTitle(String title);

    boolean isTitleFollowWeb();
}
