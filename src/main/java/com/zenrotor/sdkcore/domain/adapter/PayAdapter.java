/*
 * Renders each PayType as a RecyclerView cell with an icon, a name, a selection marker and an
 * optional balance or discount note. The constructor fixes width, benefit type, list and game-coin
 * balance, and every bind reads them. The list is held by reference, so edits to it appear only
 * after the adapter is told to rebind. Taps go to the IPayChoiceListener given to setListener as
 * the cell's position.
 */
package com.zenrotor.sdkcore.domain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.PayType;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {
    private Context context;
    /**
     * Cell width from which onBindViewHolder derives every row's height.
     */
    private int width;
    private int benefitType;
    private List<PayType> payTypes;
    /**
     * Balance shown only beside the entry whose payway is gamepay.
     */
    private float gmCnt;
    private IPayChoiceListener listener;
    public PayAdapter(Context context, int width, int benefitType, List<PayType> payTypes, float gmCnt){
        this.context = context;
        this.width = width;
        this.benefitType = benefitType;
        this.payTypes = payTypes;
        this.gmCnt = gmCnt;
    }

    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.huo_item_pay, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //随宽度等比确定高度
        int height = (int)(width * 1.0f / 90 * 102);
        // Height keeps a 90:102 ratio to width; a width of 180 gives 180 / 90 * 102 = 204. The
        // 1.0f forces float division, so a width not divisible by 90 isn't cut down before the
        // multiply.
        holder.llRoot.getLayoutParams().height = height;
        PayType payType = payTypes.get(position);
        Glide.with(context).load(payType.getIcon()).into(holder.imageView);
        // INVISIBLE rather than GONE keeps the marker's space, so chosen and unchosen cells lay
        // out alike.
        holder.flChoice.setVisibility(payType.isChoice() ? View.VISIBLE : View.INVISIBLE);
        holder.tvPayName.setText(payType.getName());
        // The listener is read at click time, so one set after binding still gets clicks; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.click(position);
                }
            }
        });
        // A null payway makes equalsIgnoreCase return false, so that entry takes the discount
        // branch.
        if ("gamepay".equalsIgnoreCase(payType.getPayway())) {
            //游戏币支付 不显示折扣
            holder.tvPayZekou.setText(String.format("（余额：%s）", gmCnt));
        }else{
            // Clearing the text here stops a recycled cell from keeping a discount it showed for
            // an earlier item.
            if (benefitType != 1 || !(payType.getMem_rate() < 1)) {
                //不是按照折扣换算现金的玩法 则不显示折扣
                holder.tvPayZekou.setText("");
            }else{
                // mem_rate * 1000 / 100 equals mem_rate * 10, so a rate of 0.85 gives 8.5 and the
                // label （8.5折）.
                float zk = payType.getMem_rate() * 1000 / 100;
                holder.tvPayZekou.setText(String.format("（%s折）", zk));
            }
        }


    }
    @Override
    public int getItemCount() {
        return payTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvPayName;
        TextView tvPayZekou;
        FrameLayout flChoice;
        LinearLayout llRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.huo_iv_pay);
            tvPayName = itemView.findViewById(R.id.huo_tv_pay_name);
            tvPayZekou = itemView.findViewById(R.id.huo_tv_pay_zekou);
            flChoice = itemView.findViewById(R.id.huo_ll_choice);
            llRoot = itemView.findViewById(R.id.ll_root);
        }
    }

    public interface IPayChoiceListener{
        void click(int pos);
    }
}
