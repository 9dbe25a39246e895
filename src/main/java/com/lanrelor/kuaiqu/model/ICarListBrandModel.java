/*
 * Flat brand entry that carries its grouping word alongside the brand fields.
 */
package com.lanrelor.kuaiqu.model;

public class ICarListBrandModel {

    public String word;
    public String created_at;
    public String brand;
    public int id;
    public String icon;
    public String updated_at;
}
