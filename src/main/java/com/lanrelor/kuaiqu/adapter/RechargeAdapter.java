/*
 * Lists wash packages as choosable cards, one of which is highlighted and reported through
 * OnWashSelectedListener. selectedIndex starts at 0, and a tap stores the new index and rebinds
 * every row. The report happens during binding, so the listener hears about the selected package
 * each time its row is bound, both on first layout and after every tap.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.OnWashSelectedListener;
import com.lanrelor.kuaiqu.model.WashModel;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The index of the highlighted package. It starts at the first row.
     */
    private int selectedIndex = 0;//初始值
    /**
     * This must be set through setModels before layout, because getItemCount reads its size.
     */
    private List<WashModel> models;
    private OnWashSelectedListener selectListener;

    public RechargeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RechargeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WashModel model = models.get(position);
        RechargeHolder rechargeHolder = (RechargeHolder) holder;
        // The listener fires each time the selected row is bound, not only on taps, so setListener
        // must be called before the first layout.
        if (selectedIndex == position) {
            selectListener.onWashSelected(model);
            // Both branches set the background and both text colours, so recycled holders never
            // show a stale highlight.
            rechargeHolder.background.setBackgroundResource(R.drawable.bt_choose_price_0);
            rechargeHolder.name.setTextColor(context.getResources().getColor(R.color.color_fe2130));
            rechargeHolder.price.setTextColor(context.getResources().getColor(R.color.color_fe2130));
        } else {
            rechargeHolder.background.setBackgroundResource(R.drawable.input_box_phone);
            rechargeHolder.name.setTextColor(context.getResources().getColor(R.color.color_393939));
            rechargeHolder.price.setTextColor(context.getResources().getColor(R.color.color_393939));
        }
        rechargeHolder.name.setText(model.name);
        // Discounted packages show discount_price in place of price.
        if (model.discounted) {
            rechargeHolder.price.setText("¥  " + model.discount_price);
        } else {
            rechargeHolder.price.setText("¥  " + model.price);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the position and redrawing all rows moves the highlight. Through the
                // bind above, this also reports the new choice.
                selectedIndex = position;
                notifyDataSetChanged();//refresh
            }
        });
    }

    private class RechargeHolder extends RecyclerView.ViewHolder {

        private TextView name, price;
        private RelativeLayout background;

        public RechargeHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            background = view.findViewById(R.id.bg);
        }
    }

    public void setListener(OnWashSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setModels(List<WashModel>models) {
        this.models = models;
    }
}
