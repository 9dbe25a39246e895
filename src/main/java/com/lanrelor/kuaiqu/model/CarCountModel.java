/*
 * Carries a single integer count of the customer's cars.
 */
package com.lanrelor.kuaiqu.model;

public class CarCountModel {
    public int customer_cars_count;
}
