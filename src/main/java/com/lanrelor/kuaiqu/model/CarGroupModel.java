/*
 * Pairs a grouping word with the car brands listed under it.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

/**
 * 车品牌分组.
 */
public class CarGroupModel {

    public String word;
    public List<CarBrandsModel> car_brands;
}
