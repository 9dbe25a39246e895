/*
 * Receives a car list together with its HTTP status code.
 */
package com.lanrelor.kuaiqu.callback.car;

import com.lanrelor.kuaiqu.model.ICarModelList;

public interface CarModelListCallback {

    void onModelListLoaded(ICarModelList carList, int code);
}
