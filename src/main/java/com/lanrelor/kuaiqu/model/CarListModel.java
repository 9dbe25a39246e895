/*
 * Wraps a list of car model entries; the list is null until assigned.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class CarListModel {

    public List<CarModel> carModels;
}
