/*
 * One order: payment and status strings, a float price, integer times and timestamps.
 */
package com.lanrelor.kuaiqu.model;

public class OrderModel {

    public String created_at;
    public String payment;
    public String status;
    public int times;
    public int id;
    public float price;
    public String updated_at;
}
