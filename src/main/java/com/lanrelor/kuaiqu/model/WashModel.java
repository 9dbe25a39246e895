/*
 * One wash pack with a regular and a discount price, a discounted flag, a times count and
 * timestamps.
 */
package com.lanrelor.kuaiqu.model;

/**
 * wash name and price.
 */
public class WashModel {
    public int id;

    public String name;

    public float price;

    public float discount_price;

    public int times;

    public boolean discounted;

    public String updated_at;

    public String created_at;
}
