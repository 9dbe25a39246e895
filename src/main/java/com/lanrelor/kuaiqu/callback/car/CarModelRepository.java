/*
 * Fetches a car list, which BaseJsonCallback parses into ICarModelList, and forwards it to the
 * stored callback along with the HTTP status. On error it uses a fixed code instead of the real
 * status.
 */
package com.lanrelor.kuaiqu.callback.car;

import com.lanrelor.kuaiqu.model.ICarModelList;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.net.callback.BaseJsonCallback;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.lzy.okgo.model.Response;

public class CarModelRepository implements CarModelSource {

    private CarModelListCallback callback;

    public CarModelRepository(CarModelListCallback callback) {

        this.callback = callback;
    }

    @Override
    public void loadCarModels() {

        OkGoHttpClient.get(ApiUrls.customerCarsListUrl(), new BaseJsonCallback<ICarModelList>() {
            @Override
            public void onError(Response<ICarModelList> response) {
                super.onError(response);

                // Whatever body the error response holds is still forwarded, and -1 marks the
                // failure, so callers must check the code before using the list.
                callback.onModelListLoaded(response.body(), -1);
            }

            @Override
            public void onSuccess(Response<ICarModelList> response) {

                callback.onModelListLoaded(response.body(), response.getRawResponse().code());
            }
        });
    }
}
