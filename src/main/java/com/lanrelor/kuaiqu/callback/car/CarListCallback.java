/*
 * Receives brand and model lists with their HTTP status. CarListRepository passes a null list and
 * -1 when a request fails.
 */
package com.lanrelor.kuaiqu.callback.car;

import com.lanrelor.kuaiqu.model.CarModel;
import com.lanrelor.kuaiqu.model.ICarListBrandModel;

import java.util.List;

public interface CarListCallback {

    void onBrandsLoaded(List<ICarListBrandModel> brands, int code);

    void onModelsLoaded(List<CarModel> carModels, String brand, int code);
}
