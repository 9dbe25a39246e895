/*
 * Wraps the list of brand groups; the list is null until assigned.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

/**
 * 所有车的品牌类.
 */
public class CarListBrandsModel {

    public List<CarGroupModel> carGroups;
}
