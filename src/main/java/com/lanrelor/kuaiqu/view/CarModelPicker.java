/*
 * Half-screen popup at the bottom of an activity, holding a list of car models. The adapter gets a
 * reference back to the picker so it can dismiss it. showModels refills the same adapter before
 * each opening, so one picker serves many brands.
 */
package com.lanrelor.kuaiqu.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.CarNumberAdapter;
import com.lanrelor.kuaiqu.model.CarModel;

import java.util.List;

/**
 * A bottom popup listing the models of one brand; CarNumberAdapter closes it when a model is
 * tapped.
 */
public class CarModelPicker {
    private Activity activity;
    private PopupWindow popup;
    private RecyclerView recyclerView;
    private CarNumberAdapter adapter;

    public CarModelPicker(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_car_model_picker, null);
        recyclerView = view.findViewById(R.id.model_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CarNumberAdapter(activity);
        adapter.setPopup(this);
        // Half the display height in pixels; for example, 1920 gives a 960-pixel popup.
        int height = activity.getResources().getDisplayMetrics().heightPixels / 2;
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // A background drawable is set so that outside taps close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.main_menu_animstyle);
    }

    /**
     * icon is the brand's icon, handed on with the model that is picked.
     */
    public void showModels(List<CarModel> models, String icon) {
        adapter.setData(models, icon);
        // Setting the adapter again makes the list rebind to the new data.
        recyclerView.setAdapter(adapter);
        // Anchored to the activity's decor view at the bottom, so the activity's window must be
        // attached.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
