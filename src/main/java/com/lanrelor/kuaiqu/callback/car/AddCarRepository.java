/*
 * Sends a license plate and car id as a JSON POST to the customer cars URL, then reacts to the
 * HTTP status. Every outcome is shown to the user as a toast. Only a 201 status hands the parsed
 * AddCarModel to the AddCarCallback given at construction.
 */
package com.lanrelor.kuaiqu.callback.car;

import com.lanrelor.kuaiqu.model.AddCarModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lanrelor.kuaiqu.util.ToastUtils;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarRepository implements AddCarSource {

    private AddCarCallback callback;

    public AddCarRepository(AddCarCallback callback) {

        this.callback = callback;
    }

    @Override
    public void addCar(String licensePlate, int carId) {

        JSONObject json = new JSONObject();
        try {
            json.put("license_plate", licensePlate);
            json.put("car_id", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoHttpClient.postJson(ApiUrls.customerCarsUrl(), json.toString(), new BaseJsonCallback<AddCarModel>() {
            @Override
            public void onError(Response<AddCarModel> response) {
                super.onError(response);

                ToastUtils.show("网络错误");
            }

            @Override
            public void onSuccess(Response<AddCarModel> response) {

                // The status code decides the outcome. A code other than 409 or 201 that reaches
                // here shows nothing and calls nothing back.
                int code = response.getRawResponse().code();
                if (code == 409) {
                    ToastUtils.show("车牌已经注册, 请勿重复添加");
                }
                if (code == 201) {
                    ToastUtils.show("添加成功");
                    // The callback fires only on 201, after the success toast.
                    callback.onCarAdded(response.body());
                }
            }
        });
    }
}
