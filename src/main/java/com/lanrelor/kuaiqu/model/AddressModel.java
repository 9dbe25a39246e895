/*
 * Holds one province and city pair as plain strings.
 */
package com.lanrelor.kuaiqu.model;

public class AddressModel {
    /**
     * 这里存储省级.
     */
    public String province;

    /**
     * 这里存储市级.
     */
    public String city;
}
