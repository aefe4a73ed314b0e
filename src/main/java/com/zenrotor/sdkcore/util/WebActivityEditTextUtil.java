/*
 * Keeps an activity's content above the soft keyboard by resizing it on each global layout pass.
 * assistActivity attaches a listener to the first child of android.R.id.content. On each pass, the
 * visible window height is compared with the last one seen. When it changes, the child's height is
 * set to the visible area if the keyboard seems open, or back to the full root height if it seems
 * closed. The anonymous listener holds the helper instance, so the caller keeps no reference.
 */
package com.zenrotor.sdkcore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WebActivityEditTextUtil  {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * 调用
     * @param activity
     */
    public static void assistActivity (Activity activity) {
        new WebActivityEditTextUtil(activity);
    }

    private WebActivityEditTextUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content view must already be set, because getChildAt(0) needs an existing child.
        mChildOfContent = content.getChildAt(0);
        //给View添加全局的布局监听器
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }
    private void possiblyResizeChildOfContent () {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            //获取根布局的可用高度，和刚开始的高度做比较
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            //获取高度变化值
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard. Example:
            // with a root of 1920 and visible 1000, the difference of 920 is over 480, so the
            // height becomes 1000. With visible 1850, the difference of 70 is not, so the height
            // goes back to 1920.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                //键盘弹出
                frameLayoutParams.height= usableHeightSansKeyboard - heightDifference ;
            } else {
                //键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight () {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return  r.bottom - r.top;
    }
}
