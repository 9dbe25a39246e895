/*
 * Wraps the list of provinces, each of which carries its cities.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class LocationModel {

    public List<ProvinceModel> provinces;
}
