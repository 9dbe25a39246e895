/*
 * Data holder for a saved car entry with its plate and timestamps.
 */
package com.lanrelor.kuaiqu.model;

public class AddCarModel {
    public String car_id;
    public String updated_at;
    public String created_at;
    public String license_plate;
    public int id;
}
