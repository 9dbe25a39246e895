/*
 * Data holder for a customer car with an integer car_id and a plate.
 */
package com.lanrelor.kuaiqu.model;

/**
 * 车辆信息.
 */
public class CarModels {
    public int id;
    public int car_id;
    public String license_plate;
    public String updated_at;
    public String created_at;
}
