/*
 * Shows a half-height float menu: a list of menu entries beside a container that switches between
 * fragments. Fragment index 0 is a personal page, and each later index is a web page for one item
 * of the float info held by ZenroTorManager. The menu list puts an entry for the personal page
 * first, so a clicked position is also a fragment index. The static isShowing flag is true from
 * onCreate until onDestroy.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.adapter.MenuAdapter;
import com.zenrotor.sdkcore.domain.pojo.FloatInfo;
import com.zenrotor.sdkcore.domain.pojo.FloatItem;
import com.zenrotor.sdkcore.listener.ItemClickListener;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.fragment.HuoMenuMineFragment;
import com.zenrotor.sdkcore.ui.fragment.HuoMenuWebFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗入口
 */
public class FloatMenuActivity extends DLBasePluginActivity implements ItemClickListener {
    private static final String TAG = "FloatMenuActivity";
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.recy_menu)
    RecyclerView recyMenu;
    private MenuAdapter menuAdapter;

    private List<Fragment> fragments;
    /**
     * Index into fragments of the one now visible; starts at 0, the fragment initEvent places in
     * the container.
     */
    private int currentPos = 0;
    public static boolean isShowing;
    private FloatInfo floatInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_menu);
        ButterKnife.bind(this);
        isShowing = true;
        // initData must run before initEvent, which reads fragments and floatInfo.
        initData();
        initView();
        initEvent();

    }

    private void initData() {
        fragments = new ArrayList<>();
        fragments.add(HuoMenuMineFragment.newInstance());
        floatInfo = ZenroTorManager.getInstance().getFloatInfo();
        if (floatInfo != null && floatInfo.list != null && floatInfo.list.size() > 0) {
            for (FloatItem item : floatInfo.list) {
                // Each item's URL gets its own web fragment, in list order, after the personal
                // fragment.
                fragments.add(HuoMenuWebFragment.newInstance(item.getUrl(), false));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        ViewGroup.LayoutParams params = llRoot.getLayoutParams();
        // Example: on a 1920-pixel-high screen the root gets 960 pixels.
        params.height = DisplayUtil.getScreenHeight() / 2;
        llRoot.setLayoutParams(params);
        recyMenu.setLayoutManager(new LinearLayoutManager(that));
    }

    /**
     * Expects floatInfo and its list to be non-null. The entry is inserted into a copy, so the
     * list that ZenroTorManager holds stays as the login gave it.
     */
    private void initEvent() {
        List<FloatItem> items = new ArrayList<>(floatInfo.list);
        FloatItem myItem = new FloatItem();
        myItem.setName("我的");
        items.add(0, myItem);

        menuAdapter = new MenuAdapter(that, items);
        menuAdapter.setItemClickListener(this);
        recyMenu.setAdapter(menuAdapter);

        if (fragments.size() > 0) {
            // Only the first fragment is placed at start; the others are added on their first
            // selection.
            getFragmentManager().beginTransaction().replace(R.id.fl_container, fragments.get(0)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set before super so it applies to this finish.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        super.onBackPressed();
    }

    @OnClick(R.id.ll_outside)
    public void outsideOutside() {

        finish();
    }

    @Override
    public void onItemClick(int pos) {
        showFragment(pos);
    }

    private void showFragment(int pos) {

        // Clicking the entry already shown does nothing.
        if (currentPos == pos) {
            return;
        }
        // Example: from 0, choosing 2 the first time hides 0 and adds 2; choosing 0 later only
        // hides 2 and shows 0, so each fragment keeps its state.
        if (fragments.get(pos).isAdded()) {
            getFragmentManager().beginTransaction().hide(fragments.get(currentPos)).show(fragments.get(pos)).commit();
        } else {
            getFragmentManager().beginTransaction().hide(fragments.get(currentPos)).add(R.id.fl_container, fragments.get(pos)).commit();
        }
        currentPos = pos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
