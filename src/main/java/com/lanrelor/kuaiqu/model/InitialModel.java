/*
 * Bundles the car count, a gift flag, a WeChat binding flag and a phone number.
 */
package com.lanrelor.kuaiqu.model;

public class InitialModel {
    public int customer_cars_count;

    public boolean gift;


    public  boolean is_wechat_bind;

    public  String phone;
}
