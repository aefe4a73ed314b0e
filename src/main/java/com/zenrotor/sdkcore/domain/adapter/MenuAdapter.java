/*
 * Renders a list of FloatItem names in a RecyclerView and turns a row tap into its position for
 * the listener. The list is held, not copied, so later changes to it show once the adapter is
 * notified.
 */
package com.zenrotor.sdkcore.domain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.FloatItem;
import com.zenrotor.sdkcore.listener.ItemClickListener;

import java.util.List;

/**
 * 浮窗菜单：每个FloatItem一行显示名称，点击把行号交给ItemClickListener
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private Context context;
    private List<FloatItem> items;
    private ItemClickListener listener;

    public MenuAdapter(Context context, List<FloatItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached; RecyclerView
        // attaches it.
        View v = LayoutInflater.from(context).inflate(R.layout.huo_sdk_item_float_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvName.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it must be set before any row is tapped;
                // position is the one captured at bind.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding reuses the view.
            tvName = itemView.findViewById(R.id.huo_sdk_tv_menu_name);
        }
    }
}
