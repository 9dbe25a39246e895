/*
 * Fetches car brands, and the models for one brand id, and hands the results to the
 * CarListCallback given at construction. Both responses are bare JSON arrays. Each array is
 * wrapped in an object under a fixed key so that Gson can fill CarListBrandsModel or CarListModel.
 * Brands arrive grouped under a letter and are flattened into one ICarListBrandModel list, in
 * which only a group's first entry keeps the letter. Both a network error and a body that is not
 * an array are reported as a null list with code -1.
 */
package com.lanrelor.kuaiqu.callback.car;

import com.lanrelor.kuaiqu.model.CarBrandsModel;
import com.lanrelor.kuaiqu.model.CarGroupModel;
import com.lanrelor.kuaiqu.model.CarListBrandsModel;
import com.lanrelor.kuaiqu.model.CarListModel;
import com.lanrelor.kuaiqu.model.ICarListBrandModel;
import com.lanrelor.kuaiqu.net.ApiUrls;
import com.lanrelor.kuaiqu.util.OkGoHttpClient;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListRepository implements CarListSource {

    private CarListCallback callback;

    public CarListRepository(CarListCallback carListCallback) {

        callback = carListCallback;
    }

    @Override
    public void loadBrands() {

        OkGoHttpClient.get(ApiUrls.carBrandsUrl(), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                // A network failure sends the same null and -1 signal as an unparseable body, so
                // callers handle both alike.
                callback.onBrandsLoaded(null, -1);
            }

            @Override
            public void onSuccess(Response<String> response) {

                // The server returns a bare array; wrap it so Gson can map it onto the model
                JSONObject json = new JSONObject();
                try {
                    json.put("carGroups", new JSONArray(response.body()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not an array is reported as a failed request.
                    callback.onBrandsLoaded(null, -1);
                    return;
                }

                // Gson fills carGroups from the wrapper key added above; each group holds a letter
                // in word and its brands in car_brands.
                CarListBrandsModel carListBrandsModel = new Gson().fromJson(json.toString(), CarListBrandsModel.class);

                List<ICarListBrandModel> brands = new ArrayList<>();
                // Example: group A with two brands followed by group B with one brand gives three
                // entries. Entries 0 and 2 carry A and B, and entry 1 leaves word unset.
                for (int i = 0; i < carListBrandsModel.carGroups.size(); i++) {

                    CarGroupModel group = carListBrandsModel.carGroups.get(i);
                    for (int j = 0; j < group.car_brands.size(); j++) {

                        CarBrandsModel carBrandsModel = group.car_brands.get(j);
                        ICarListBrandModel iCarListBrandModel = new ICarListBrandModel();

                        // Only the first brand of each group carries the group's letter
                        if (j == 0) {
                            iCarListBrandModel.word = group.word;
                        }
                        iCarListBrandModel.brand = carBrandsModel.brand;
                        iCarListBrandModel.id = carBrandsModel.id;
                        iCarListBrandModel.created_at = carBrandsModel.created_at;
                        iCarListBrandModel.updated_at = carBrandsModel.updated_at;
                        iCarListBrandModel.icon = carBrandsModel.icon;
                        brands.add(iCarListBrandModel);
                    }
                }

                // On success the real status from the raw response is passed on, rather than a
                // fixed value.
                callback.onBrandsLoaded(brands, response.getRawResponse().code());
            }
        });
    }

    /**
     * brand is final so the anonymous callback can echo it back in every outcome, letting the
     * caller match models to the brand it asked for.
     */
    @Override
    public void loadModels(int id, final String brand) {

        // The brand id selects the URL; the body then goes through the same wrap-then-Gson step as
        // loadBrands.
        OkGoHttpClient.get(ApiUrls.carUrl(id), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                callback.onModelsLoaded(null, brand, -1);
            }

            @Override
            public void onSuccess(Response<String> response) {

                JSONObject json = new JSONObject();
                try {
                    json.put("carModels", new JSONArray(response.body()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onModelsLoaded(null, brand, -1);
                    return;
                }

                // CarListModel reads the array from carModels, which must match the key put above
                // or Gson leaves the field unfilled.
                CarListModel carListModel = new Gson().fromJson(json.toString(), CarListModel.class);
                callback.onModelsLoaded(carListModel.carModels, brand, response.getRawResponse().code());
            }
        });
    }
}
