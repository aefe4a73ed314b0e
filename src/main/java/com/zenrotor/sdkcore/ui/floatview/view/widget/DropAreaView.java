/*
 * Shows a "drag here to hide" target as a full-width window pinned to the bottom of a given
 * activity. The content view is built once in the constructor. The no-argument show and hide only
 * toggle its visibility, and the first show adds the window through checkInit; removal happens
 * only in cleanUpBeforeDestroy. pointInView hit-tests a drag point against a fixed-size rect
 * centered at the bottom of the screen and switches the pressed look and haptic feedback as the
 * point enters or leaves. That rect is cached and cleared on configuration change.
 */
package com.zenrotor.sdkcore.ui.floatview.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.ui.ViewHelper;

public class DropAreaView extends ActivityWindowView {

    private ImageView ivHidden;
    private TextView tvHidden;
    /**
     * Null means getAreaRect must rebuild it from the current screen size.
     */
    private Rect areaRect;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Converted to pixels once, when the object is created.
     */
    private final int areaHeight = SizeUtils.dp2px(88);
    private final int areaWidth = SizeUtils.dp2px(200);


    /**
     * Host activity for the window. It is cleared in cleanUpBeforeDestroy, after which
     * getTopActivity falls back to the detector.
     */
    private Activity activity;

    /**
     * Screen size is captured here and taken again whenever getAreaRect rebuilds the rect.
     */
    public DropAreaView(Activity activity) {
        super();
        this.activity = activity;
        mScreenWidth = DisplayUtil.getScreenWidth();
        mScreenHeight = DisplayUtil.getScreenHeight();
        // Because isViewDetached is still true, the first innerShow reuses this view instead of
        // building another one.
        super.setContentView(generateContentView(activity, false));
    }

    @Override
    protected Activity getTopActivity() {
        if (activity != null) {
            return activity;
        } else {
            return super.getTopActivity();
        }

    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams lp = super.generateLayoutParams();
        // With left and bottom gravity and zero offsets, the full-width window sits on the bottom
        // edge.
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM ;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.type = 11;
        lp.x = 0;
        lp.y = 0;
        return lp;
    }

    @Override
    protected View generateContentView(Context context, boolean useCache) {
        View contentView = getContentView();
        // A rebuild with useCache keeps the old view's visibility, so a hidden drop area stays
        // hidden.
        int visibility = (useCache && contentView != null) ? contentView.getVisibility() : View.VISIBLE;
        LinearLayout linearLayout = new LinearLayout(context){

            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                // Forces getAreaRect to recompute after a configuration change, from the screen
                // size of the new configuration.
                areaRect = null;
            }
        };
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        ViewHelper.setBackgroundDrawable(linearLayout, R.drawable.float_hide_bg );

        ivHidden = new ImageView(context);
        int iconSize = SizeUtils.dp2px(30);
        LinearLayout.LayoutParams iconLayoutParams = ViewHelper.linearLayoutParams(iconSize, iconSize);
        ivHidden.setLayoutParams(iconLayoutParams);
        ViewHelper.setBackgroundDrawable(ivHidden, R.drawable.ic_floater_hidden_icon);

        tvHidden = new TextView(context);
        tvHidden.setText("拖动到此处隐藏");
        // A color state list, so setPressed changes the text color as well.
        tvHidden.setTextColor(ZenroTorManager.getInstance().getDLPluginPackage().resources.getColorStateList(R.color.selector_text_color_floater_hidden));
        tvHidden.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams textLayoutParams = ViewHelper.linearParamsWrapContent();
        textLayoutParams.setMargins(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(12));
        tvHidden.setLayoutParams(textLayoutParams);

        linearLayout.addView(ivHidden);
        linearLayout.addView(tvHidden);

        hardwareAccelerate(linearLayout);

        // Applied last so the rebuilt view starts in the chosen state.
        linearLayout.setVisibility(visibility);

        return linearLayout;
    }

    public void checkInit() {
        // The window may only be added later, when no activity is available at once.
        if (!super.isAttached()) {
            super.showOnTopActivity();
        }
    }

    public boolean show() {
        checkInit();
        View view = getContentView();
        // Returns true only when the view actually became visible. The first call returns false,
        // because a new view is already VISIBLE.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    public boolean hide() {
        View view = getContentView();
        if(view == null){
            return false;
        }

        // The window stays attached, so isVisible turns false while the next show only flips
        // visibility back.
        view.setVisibility(View.INVISIBLE);
        return true;
    }

    public boolean isVisible(){
        View view = getContentView();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return super.isAttached();
        }
        return false;
    }

    public void setPressed(boolean pressed){
        if (ivHidden == null)
            return;
        // Acting only on change keeps movement inside the area from vibrating repeatedly.
        if (ivHidden.isPressed() != pressed) {
            ivHidden.setPressed(pressed);
            tvHidden.setPressed(pressed);
            ivHidden.setHapticFeedbackEnabled(true);
            if (ivHidden.isHapticFeedbackEnabled()){
                ivHidden.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    public boolean pointInView(float x, float y) {
        // Coordinates are truncated to ints, and Rect.contains excludes the right and bottom
        // edges.
        boolean inArea  = getAreaRect().contains((int)x, (int)y);
        setPressed(inArea);
        return inArea;
    }

    public Rect getAreaRect(){
        if (areaRect == null) {
            // Example: a 1080x1920 screen at density 3 gives a 600x264 area, so left is 240 and
            // the rect is (240,1656,840,1920).
            mScreenWidth = DisplayUtil.getScreenWidth();
            mScreenHeight = DisplayUtil.getScreenHeight();
            int left = (mScreenWidth - areaWidth) / 2;
            areaRect = new Rect(left, mScreenHeight - areaHeight, mScreenWidth - left, mScreenHeight);
        }

        return areaRect;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hardwareAccelerate(View view) {
        // Moves a hardware-accelerated view to a software layer. Older platforms and any exception
        // leave the view unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        try {
            if (view.isHardwareAccelerated()){
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void cleanUpBeforeDestroy() {
        // Removes the window immediately through the base class before dropping the activity
        // reference.
        super.cleanUpBeforeDestroy();
        activity=null;
    }
}
