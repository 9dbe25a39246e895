/*
 * All wash packs, listed together with counts of customer and order times.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class WashMenuModel {
    public List<WashModel> packs;
    public int customer_times;
    public int order_times;
}
