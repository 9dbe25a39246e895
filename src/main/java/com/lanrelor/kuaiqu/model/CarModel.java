/*
 * One car model entry; brand_id is a string here, unlike the int in ICar.
 */
package com.lanrelor.kuaiqu.model;

/**
 * 每个车型.
 */
public class CarModel {
    /**
     * brand_id : 1
     * id : 2
     */

    public String brand_id;
    public String created_at;
    public String updated_at;
    public int id;
    public String mold;
}
