/*
 * One car model entry with an int brand_id and its nested brand object.
 */
package com.lanrelor.kuaiqu.model;

public class ICar {

    public String mold;
    public String created_at;
    public int brand_id;
    public ICarBrand car_brand;
    public String updated_at;
    public int id;
}
