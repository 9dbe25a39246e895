package com.lanrelor.kuaiqu.model;

/**
 * 市级信息.
 */
public class CitiesModel {
    /**
     * Spelled citysName, matching the citys sample shown in ProvinceModel.
     */
    public String citysName;
}
