/*
 * Lists the user's cars and controls whether another can be added. OnCreate starts loading the car
 * list through a repository, and onModelListLoaded receives it. That callback stores the list for
 * the add button, sets the hint, enables or disables the button and hands the cars to the preview
 * adapter. The base class calls initView before initListener, so the button exists when its
 * listener and the tip dialog are set up.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.CarPreviewAdapter;
import com.lanrelor.kuaiqu.callback.car.CarModelListCallback;
import com.lanrelor.kuaiqu.callback.car.CarModelRepository;
import com.lanrelor.kuaiqu.callback.car.CarModelSource;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.model.ICarModelList;

public class AddCarActivity extends BaseActivity implements CarModelListCallback {
    private RecyclerView recyclerView;
    private RelativeLayout addCarLayout;
    private CarModelSource presenter;
    private CarPreviewAdapter adapter;
    private ICarModelList carModelList;
    private TextView hintText;
    private DialogFactory dialogFactory;
    private Dialog tipDialog;

    @Override
    protected void OnCreate(Bundle bundle) {
        contentView = R.layout.activity_add_car;
        presenter = new CarModelRepository(this);
        // The load starts before the views are bound, and its result comes back through
        // onModelListLoaded.
        presenter.loadCarModels();
        dialogFactory = new DefaultDialogFactory();
    }

    @Override
    public void onModelListLoaded(ICarModelList carModelList, int status) {
        if (status == 200) {
            this.carModelList = carModelList;
            // Three or more cars reach the cap: the hint says so and the button is greyed out and
            // disabled. Fewer keep it enabled with the recharge background; for example, 2 cars
            // leave it enabled.
            if (carModelList.customer_cars.size() >= 3) {
                hintText.setText("添加车辆数已达到上限");
                hintText.setVisibility(View.VISIBLE);
                addCarLayout.setBackgroundResource(R.drawable.bt_sign_in_0);
                addCarLayout.setEnabled(false);
            } else {
                hintText.setText("充值后可添加更多车辆号牌");
                hintText.setVisibility(View.VISIBLE);
                addCarLayout.setBackgroundResource(R.drawable.bt_recharge_money);
                addCarLayout.setEnabled(true);
            }
            adapter.setModels(carModelList.customer_cars);
            recyclerView.setAdapter(adapter);
        } else {
            showToast("网络错误");
        }
    }

    @Override
    protected void initListener() {
        // Built once and reused; its button opens the recharge screen and closes this one.
        tipDialog = dialogFactory.createAlertDialogWithOkText(this, "充值后可继续添加车辆号牌，单次洗车除外", "充值", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
                startActivity(new Intent(AddCarActivity.this, RechargeActivity.class));
                finish();
            }
        });
        addCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a list has arrived.
                if (carModelList != null) {
                    // The first car can always be added. From the second car on, the account must
                    // be recharged, or else the tip dialog shows; for example, 1 car and no
                    // recharge opens the dialog.
                    if (carModelList.customer_cars.size() >= 1) {
                        if (carModelList.recharged) {
                            startActivity(new Intent(AddCarActivity.this, CarListActivity.class).putExtra("addCar", true));
                        } else {
                            tipDialog.show();
                        }
                    } else {
                        startActivity(new Intent(AddCarActivity.this, CarListActivity.class).putExtra("addCar", true));
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("我的车辆");
        setTopBack();
        addCarLayout = findViewById(R.id.addCar);
        hintText = findViewById(R.id.hint);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarPreviewAdapter(this);
    }
}
