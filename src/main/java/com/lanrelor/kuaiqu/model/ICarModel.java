/*
 * One customer car: plate, nested car details and a recharged flag.
 */
package com.lanrelor.kuaiqu.model;

public class ICarModel {

    public String created_at;
    public int id;
    public ICar car;
    public String updated_at;
    public String license_plate;
    public int car_id;
    public boolean recharged;
}
