/*
 * Shows one menu URL in a HuoWebView built in code. The URL travels in the arguments bundle, which
 * the framework restores when it recreates the fragment. Each onCreateView builds a new web view
 * and loads the URL again. onDestroyView destroys that view and drops the reference.
 */
package com.zenrotor.sdkcore.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrotor.sdkweb.view.HuoWebView;

/**
 * 浮窗菜单中的网页页面，显示一个菜单项的url
 */
public class HuoMenuWebFragment extends Fragment {
    private static final String ARG_URL = "url";

    private HuoWebView webView;

    /**
     * The only caller passes false; what the flag was meant to switch is not known, so it is not
     * used.
     */
    public static HuoMenuWebFragment newInstance(String url, boolean unused) {
        Bundle args = new Bundle();
        // Stored in the arguments rather than a field, so the URL survives recreation through the
        // no-argument constructor.
        args.putString(ARG_URL, url);
        HuoMenuWebFragment fragment = new HuoMenuWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new web view is built whenever the view is recreated, for example on returning from
        // the back stack, so the page loads afresh each time.
        webView = new HuoWebView(getActivity(), null);
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        // Dropping the reference keeps the destroyed view from being reused until onCreateView
        // builds a new one.
        webView = null;
    }
}
