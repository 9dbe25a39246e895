/*
 * Lists recharge orders, each with its price, its time and a status hint. The server time is
 * trimmed for display, and for orders that have not timed out the same string is parsed to show an
 * expiry date one year later. Timed-out orders are greyed and tagged as expired instead. The
 * parser, the formatter and the calendar are created once and shared by every bind.
 */
package com.lanrelor.kuaiqu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.OrderModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OrderModel> models;
    /**
     * parser reads the trimmed order time and formatter prints the expiry date. Both are reused on
     * every bind.
     */
    private SimpleDateFormat parser, formatter;
    /**
     * This one calendar is shared by every formatExpiry call. setTime resets it before each add,
     * so no earlier value carries over.
     */
    private Calendar calendar;

    @SuppressLint("SimpleDateFormat")
    public OrderAdapter(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter = new SimpleDateFormat("yyyy/MM/dd");
    }

    /**
     * Parses time, adds one calendar year and wraps the result as the expiry hint. For example, a
     * time on month M, day D of year N gives M/D of year N+1. On a parse failure the stack trace
     * is printed and an empty string is returned, so the hint is blank.
     */
    private String formatExpiry(String time) {

        try {
            Date date = parser.parse(time);
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, 1);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return "(有效期至" + formatter.format(calendar.getTime()) + ")";
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_recharge, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderHolder orderHolder = (OrderHolder) holder;
        final OrderModel model = models.get(position);

        orderHolder.price.setText("¥" + model.price);
        // Cuts everything from the first + and swaps T for three spaces, so
        // yyyy-MM-ddTHH:mm:ss+zone displays as yyyy-MM-dd   HH:mm:ss. The same string is then
        // passed to formatExpiry.
        String time = model.updated_at.split("\\+")[0].replace("T", "   ");
        orderHolder.time.setText(time);

        // status is the receiver of equals, so it must not be null. Only TIMEOUT counts as
        // expired; every other status gets an expiry date.
        if (model.status.equals("TIMEOUT")) {
            orderHolder.hint.setText("(已过期)");
            // Both branches set the price and hint colours so a recycled row never keeps the
            // previous order's colouring.
            orderHolder.price.setTextColor(Color.parseColor("#b3b3b3"));
            orderHolder.hint.setTextColor(Color.parseColor("#b3b3b3"));
        } else {
            orderHolder.hint.setText(formatExpiry(time));
            orderHolder.price.setTextColor(Color.parseColor("#393939"));
            orderHolder.hint.setTextColor(Color.parseColor("#fe2130"));
        }
    }

    private class OrderHolder extends RecyclerView.ViewHolder {

        private TextView price, time, hint;

        public OrderHolder(View view) {
            super(view);
            price = view.findViewById(R.id.price);
            time = view.findViewById(R.id.time);
            hint = view.findViewById(R.id.hint);
        }
    }

    public void setModels(List<OrderModel> models) {
        this.models = models;
    }

}
