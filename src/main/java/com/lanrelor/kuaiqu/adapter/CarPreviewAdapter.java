/*
 * Shows a short preview of the user's cars: each row has the brand icon and the licence plate.
 * Rows come from a list of ICarModel supplied through setModels, and at most the first three are
 * shown. The adapter handles no clicks.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.ICarModel;

import java.util.List;

public class CarPreviewAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This must be set through setModels before layout, because getItemCount reads its size.
     */
    private List<ICarModel> models;

    public CarPreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Caps the list at three rows: 5 models show 3, and 2 models show 2.
        return models.size() <= 3 ? models.size() : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_car, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CarHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarHolder carHolder = (CarHolder) holder;
        ICarModel model = models.get(position);

        // The icon is read through car.car_brand, so every model needs both nested objects. If the
        // image fails to load, img_news is shown.
        Glide.with(context).load(model.car.car_brand.icon).error(R.drawable.img_news).into(carHolder.icon);
        carHolder.carNumber.setText(model.license_plate);
    }

    private class CarHolder extends RecyclerView.ViewHolder {

        private TextView carNumber;
        private ImageView icon;

        public CarHolder(View view) {
            super(view);
            carNumber = view.findViewById(R.id.carNumber);
            icon = view.findViewById(R.id.icon);
        }
    }

    public void setModels(List<ICarModel> models) {
        this.models = models;
    }

}
