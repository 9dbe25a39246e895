/*
 * Lists the models of one car brand inside a CarModelPicker popup. setData supplies the models
 * together with the brand's icon, and setPopup supplies the popup that hosts the list. Tapping a
 * model dismisses the popup and opens CarNumberActivity for a result, passing the brand icon and
 * the chosen model's id and name.
 */
package com.lanrelor.kuaiqu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.CarModel;
import com.lanrelor.kuaiqu.ui.activity.CarNumberActivity;
import com.lanrelor.kuaiqu.view.CarModelPicker;

import java.util.List;

public class CarNumberAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * The icon of the brand whose models are listed, forwarded unchanged to the next screen.
     */
    private String carIcon;
    private List<CarModel> models;
    /**
     * The picker that hosts this list. It must be set before any tap, because the click handler
     * dismisses it.
     */
    private CarModelPicker popup;

    public CarNumberAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_car_item_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NameHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NameHolder nameHolder = (NameHolder) holder;
        final CarModel car = models.get(position);
        nameHolder.name.setText(car.mold);
        nameHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before navigation so that it is gone when the result comes
                // back.
                popup.dismiss();
                // Request code 0 sends the result back to the hosting activity. The addCar flag is
                // copied from the activity's own intent, defaulting to false, so the next screen
                // runs in the same mode.
                activity.startActivityForResult(new Intent(activity, CarNumberActivity.class)
                                .putExtra("icon", carIcon)
                                .putExtra("id", car.id)
                                .putExtra("addCar",activity.getIntent().getBooleanExtra("addCar",false))
                                .putExtra("mold", car.mold)
                        , 0);

            }
        });
    }

    private class NameHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public NameHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }
    }

    public void setPopup(CarModelPicker popup) {
        this.popup = popup;
    }

    /**
     * Replaces the models and the icon together. No notify call is made here, so a list already on
     * screen changes only after the adapter is notified.
     */
    public void setData(List<CarModel> models, String icon) {
        this.models = models;
        this.carIcon = icon;
    }

}
