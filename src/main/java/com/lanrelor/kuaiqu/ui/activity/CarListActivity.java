/*
 * Lets the user pick a car brand and then a model. Brands load from the repository into a
 * RecyclerView adapter. The side letter bar scrolls to a brand initial, and tapping a brand loads
 * its models, which are shown in CarModelPicker. When a later screen returns result code 1, the
 * user is sent to the main screen.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.adapter.CarBrandAdapter;
import com.lanrelor.kuaiqu.callback.IndexedStringListener;
import com.lanrelor.kuaiqu.callback.car.CarListCallback;
import com.lanrelor.kuaiqu.callback.car.CarListRepository;
import com.lanrelor.kuaiqu.callback.car.CarListSource;
import com.lanrelor.kuaiqu.model.CarModel;
import com.lanrelor.kuaiqu.model.ICarListBrandModel;
import com.lanrelor.kuaiqu.view.CarModelPicker;
import com.lanrelor.kuaiqu.view.HintSideBar;
import com.lanrelor.kuaiqu.view.SideBar;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 该Activity是选择车辆的界面
 */
public class CarListActivity extends BaseActivity implements CarListCallback {
    private RecyclerView recyclerView;
    private HintSideBar sideBar;
    private CarBrandAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CarListSource presenter;
    private CarModelPicker carModelPicker;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        contentView = R.layout.activity_car_list;
        presenter = new CarListRepository(this);
        // The request starts before initView creates adapter and recyclerView, so onBrandsLoaded
        // relies on the answer arriving after initView.
        presenter.loadBrands();
    }

    @Override
    public void onBrandsLoaded(List<ICarListBrandModel> brandModels, int code) {
        if (code == HttpURLConnection.HTTP_OK) {
            // The adapter is attached only once data has arrived, so after a failure the list
            // stays empty.
            adapter.setModels(brandModels);
            recyclerView.setAdapter(adapter);
        } else {
            showToast("网络错误");
        }
    }

    @Override
    public void onModelsLoaded(List<CarModel> models, String brand, int code) {
        if (code == HttpURLConnection.HTTP_OK) {
            carModelPicker.showModels(models, brand);
        } else {
            showToast("网络错误");
        }
    }

    @Override
    protected void initListener() {
        //  设置右侧触摸监听
        sideBar.setOnChooseLetterChangedListener(new SideBar.TouchingLetterChangedListener() {

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onLetterChanged(String letter) {
                // Only the letter's first character is used. -1 means no brand starts with it, and
                // the list then stays where it is.
                int position = adapter.getPositionForLetter(letter.charAt(0));
                if (position != -1) {
                    // Offset 0 puts the first brand for that letter at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        adapter.setListener(new IndexedStringListener() {
            @Override
            public void onItemSelected(int moldId, String brandName) {
                presenter.loadModels(moldId, brandName);
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("我的车辆");
        setTopBack();

        carModelPicker = new CarModelPicker(this);

        recyclerView = findViewById(R.id.recyclerView);
        sideBar = findViewById(R.id.hintSideBar);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CarBrandAdapter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the result CarNumberActivity sets after adding a car when it was started without
        // the "addCar" extra. This screen then opens the main screen and closes.
        if (resultCode == 1) {
            //  经过车牌添加成功
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
