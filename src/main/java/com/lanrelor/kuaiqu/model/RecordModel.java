/*
 * One record referencing a customer car, with an id and timestamps.
 */
package com.lanrelor.kuaiqu.model;

public class RecordModel {

    public String created_at;
    public CarModels customer_car;
    public int id;
    public String updated_at;
}
