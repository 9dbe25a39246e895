/*
 * Collects a licence plate for the chosen car and submits it. The province prefix comes from
 * ProvinceKeyboardDialog through onValueChange, and the rest comes from CarNumberKeyboard through
 * onSubmit, which enables confirm once at least five characters are entered. Confirm sends prefix
 * plus suffix with the car id to the repository, and onCarAdded decides where to go next.
 */
package com.lanrelor.kuaiqu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.OnSubmitListener;
import com.lanrelor.kuaiqu.callback.OnValueChangeListener;
import com.lanrelor.kuaiqu.callback.car.AddCarCallback;
import com.lanrelor.kuaiqu.callback.car.AddCarRepository;
import com.lanrelor.kuaiqu.callback.car.AddCarSource;
import com.lanrelor.kuaiqu.model.AddCarModel;
import com.lanrelor.kuaiqu.util.PrefsCache;
import com.lanrelor.kuaiqu.view.CarNumberKeyboard;
import com.lanrelor.kuaiqu.view.ProvinceKeyboardDialog;

public class CarNumberActivity extends BaseActivity implements OnSubmitListener, AddCarCallback, OnValueChangeListener {
    private LinearLayout provinceClick;
    private LinearLayout numberClick;
    private RelativeLayout confirmButton;
    private TextView provinceText;
    private TextView numberText;
    private ImageView iconImage;
    private ProvinceKeyboardDialog provincePicker;
    private CarNumberKeyboard keyboard;
    private String iconUrl;
    private String mold;
    private TextView moldText;
    private AddCarSource presenter;
    private int carId;
    private String numberSuffix;

    @Override
    protected void OnCreate(Bundle savedInstanceState) {
        // "icon" is the image URL, "id" the car id (0 if absent), and "mold" the text shown in
        // moldText.
        contentView = R.layout.activity_car_number;
        iconUrl = getIntent().getStringExtra("icon");
        carId = getIntent().getIntExtra("id", 0);
        mold = getIntent().getStringExtra("mold");
        presenter = new AddCarRepository(this);
    }

    @Override
    public void onCarAdded(AddCarModel addCarModel) {
        // A null model is the only failure signal here. With the "addCar" extra, MeActivity opens
        // and this screen stays open. Without it, result 1 tells the calling car list to go to the
        // main screen.
        if (addCarModel != null) {
            showToast("添加成功");
            // BindPhoneActivity reads this flag to open the main screen instead of the car list.
            PrefsCache.putBoolean("addCar", true);
            if (getIntent().getBooleanExtra("addCar", false)) {
                startActivity(new Intent(this, MeActivity.class));
            } else {
                setResult(1);
                finish();
            }
        } else {
            showToast("添加异常");
        }
    }

    @Override
    public void onValueChange(String content) {
        provinceText.setText(content);
    }

    @Override
    public void onSubmit(String displayText, String number, int length) {
        this.numberSuffix = number;
        numberText.setTextColor(getResources().getColor(R.color.color_393939));
        numberText.setText(displayText);
        if (length >= 5) {
            confirmButton.setBackgroundResource(R.drawable.bt_recharge_money);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.bt_sign_in_0);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // numberSuffix is set by now, because confirm starts disabled and only onSubmit
                // with a length of 5 or more enables it.
                presenter.addCar(provinceText.getText().toString() + numberSuffix, carId);
            }
        });

        provinceClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provincePicker.showDialog();
            }
        });

        numberClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.show();
            }
        });
    }

    @Override
    protected void initView() {
        setTittle("我的车辆");
        setTopBack();

        provincePicker = new ProvinceKeyboardDialog(this);
        provincePicker.setSelectionListener(this);
        keyboard = new CarNumberKeyboard(this);
        keyboard.init(this);

        provinceClick = findViewById(R.id.headClick);
        numberClick = findViewById(R.id.numberClick);
        confirmButton = findViewById(R.id.confirm);
        provinceText = findViewById(R.id.province);
        numberText = findViewById(R.id.carNumber);

        iconImage = findViewById(R.id.iconImage);
        moldText = findViewById(R.id.moldText);

        // img_news is shown if the icon URL fails to load.
        Glide.with(this).load(iconUrl).error(R.drawable.img_news).into(iconImage);
        moldText.setText(mold);

        confirmButton.setEnabled(false);
    }
}
