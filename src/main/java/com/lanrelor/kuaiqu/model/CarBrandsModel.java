/*
 * Data holder for one car brand with its icon and timestamps.
 */
package com.lanrelor.kuaiqu.model;

/*
 * 所有车的品牌.
 */
public class CarBrandsModel {
    public int id;

    public String brand;

    public String icon;

    public String created_at;

    public String updated_at;
}
