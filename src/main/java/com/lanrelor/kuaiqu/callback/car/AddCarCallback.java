/*
 * Receives the parsed body of a newly added car.
 */
package com.lanrelor.kuaiqu.callback.car;

import com.lanrelor.kuaiqu.model.AddCarModel;

public interface AddCarCallback {

    void onCarAdded(AddCarModel addCarModel);
}
