package com.zenrotor.sdkcore.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面的视图栈: the views of UserActivity, one shown at a time (the top of the stack).
 * Views are shown through setVisibility(VISIBLE), which is what starts the fast login.
 */
public class ViewStackManager {
    private static ViewStackManager instance;

    private Activity activity;
    private ViewGroup container;
    private List<View> stack = new ArrayList<>();

    private ViewStackManager() {
    }

    public static synchronized ViewStackManager getInstance() {
        if (instance == null) {
            instance = new ViewStackManager();
        }
        return instance;
    }

    /**
     * UserActivity registers itself and the layout that holds the views; null unregisters it.
     */
    public void setActivity(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        stack.clear();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Puts the view on top (adding it to the layout the first time) and shows it.
     */
    public void addView(View view) {
        if (view.getParent() == null && container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showView(view);
    }

    /**
     * Brings the view to the top and shows it, hiding the others.
     */
    public void showView(View view) {
        stack.remove(view);
        stack.add(view);
        for (View other : stack) {
            if (other != view) {
                other.setVisibility(View.GONE);
            }
        }
        // last: showing the fast login view may itself switch to another view
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the view off the stack and hides it; if it was the one shown, the view below is shown.
     */
    public void removeView(View view) {
        boolean wasTop = !stack.isEmpty() && stack.get(stack.size() - 1) == view;
        stack.remove(view);
        view.setVisibility(View.GONE);
        if (wasTop && !stack.isEmpty()) {
            showView(stack.get(stack.size() - 1));
        }
    }
}
