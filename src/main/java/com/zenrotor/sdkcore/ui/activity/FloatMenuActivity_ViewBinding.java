/*
 * Wires FloatMenuActivity's layout views to its fields and routes taps on the outside area to its
 * outsideOutside method; unbind undoes both and may be called only once.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrotor.sdkcore.R;

public class FloatMenuActivity_ViewBinding implements Unbinder {
    private FloatMenuActivity target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View view0308;

    @UiThread
    public FloatMenuActivity_ViewBinding(FloatMenuActivity target) {
        // Uses the window's decor view as the root in which the ids are searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FloatMenuActivity_ViewBinding(final FloatMenuActivity target, View source) {
        this.target = target;

        View view;
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        target.recyMenu = Utils.findRequiredViewAsType(source, R.id.recy_menu, "field 'recyMenu'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_outside, "method 'outsideOutside'");
        view0308 = view;
        // DebouncingOnClickListener drops rapid repeat taps, so quick repeated taps do not each
        // call outsideOutside.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.outsideOutside();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FloatMenuActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRoot = null;
        target.recyMenu = null;

        view0308.setOnClickListener(null);
        view0308 = null;
    }
}
