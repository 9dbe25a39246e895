/*
 * Lists wash records, showing each one's licence plate and time. Both values are read from the
 * record's nested customer_car, and the time is trimmed of its zone offset for display. Rows come
 * from a list supplied through setModels and have no click handling.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.RecordModel;

import java.util.List;

public class WashRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This must be set through setModels before layout, because getItemCount reads its size.
     */
    private List<RecordModel> models;

    public WashRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_wash, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordHolder recordHolder = (RecordHolder) holder;
        RecordModel model = models.get(position);
        // Both the plate and the time come from customer_car, so every record needs it.
        recordHolder.carNumber.setText(model.customer_car.license_plate);
        // Cuts everything from the first + and swaps T for three spaces, so
        // yyyy-MM-ddTHH:mm:ss+zone displays as yyyy-MM-dd   HH:mm:ss.
        String time = model.customer_car.updated_at.split("\\+")[0].replace("T", "   ");
        recordHolder.time.setText(time);
    }

    private class RecordHolder extends RecyclerView.ViewHolder {

        private TextView carNumber, time;

        public RecordHolder(View view) {
            super(view);
            carNumber = view.findViewById(R.id.carNumber);
            time = view.findViewById(R.id.time);
        }
    }

    public void setModels(List<RecordModel> models) {
        this.models = models;
    }
}
