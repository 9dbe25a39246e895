/*
 * One wash pack together with counts of customer and order times.
 */
package com.lanrelor.kuaiqu.model;

public class SingleWashModel {
    public WashModel pack;
    public int customer_times;
    public int order_times;
}
