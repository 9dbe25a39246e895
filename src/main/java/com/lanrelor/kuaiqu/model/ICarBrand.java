/*
 * Brand details nested inside ICar: name, icon, id and timestamps.
 */
package com.lanrelor.kuaiqu.model;

public class ICarBrand {

    public String created_at;
    public String icon;
    public String brand;
    public int id;
    public String updated_at;
}
