package com.lanrelor.kuaiqu.model;

import java.util.List;

/**
 * Customer car list plus a top-level recharged flag.
 */
public class ICarModelList {

    public boolean recharged;
    public List<ICarModel> customer_cars;
}
