/*
 * Contract for a single request that loads a car list.
 */
package com.lanrelor.kuaiqu.callback.car;

public interface CarModelSource {

    void loadCarModels();
}
