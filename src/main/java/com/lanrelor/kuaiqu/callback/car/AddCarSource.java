/*
 * Contract for sending a new car, given its plate and car id.
 */
package com.lanrelor.kuaiqu.callback.car;

public interface AddCarSource {

    void addCar(String licensePlate, int carId);
}
