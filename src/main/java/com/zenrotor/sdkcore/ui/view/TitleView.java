/*
 * A title bar for web pages that inflates its own layout and finds the title text, back button and
 * background container. It exposes setters for the title, the back action and the bar colour. It
 * also carries a titleFollowWeb flag, true by default, which this class only stores.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkweb.view.ITitleView;

public class TitleView extends RelativeLayout implements ITitleView {


    private RelativeLayout rlTitleView;
    private TextView titleName;
    private TextView tvBack;

    /**
     * Every constructor routes here, so the child views are found before any setter runs; the
     * setters rely on init having filled the fields.
     */
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_view_title_view, this);
        titleName = (TextView) findViewById(R.id.tv_title_name);
        tvBack = (TextView) findViewById(R.id.huo_sdk_tv_back);
        rlTitleView = (RelativeLayout) findViewById(R.id.rl_title_view);
    }


    public void setBackOnClickListener(View.OnClickListener listener) {
        tvBack.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleName.setText(title);
    }

    /**
     * Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setTitleColor(String colorString) {
        rlTitleView.setBackgroundColor(Color.parseColor(colorString));
    }

    /**
     * Read and written only through the accessors below; nothing in this class acts on it.
     */
    private boolean titleFollowWeb = true;

    public boolean isTitleFollowWeb() {
        return titleFollowWeb;
    }

    public void setTitleFollowWeb(boolean titleFollowWeb) {
        this.titleFollowWeb = titleFollowWeb;
    }
}
