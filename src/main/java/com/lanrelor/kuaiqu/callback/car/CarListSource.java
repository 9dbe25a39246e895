/*
 * Contract for loading all brands, then one brand's models by id.
 */
package com.lanrelor.kuaiqu.callback.car;

public interface CarListSource {

    void loadBrands();

    void loadModels(int id, String brand);
}
