/*
 * A list of orders with next and previous offsets and a last id.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class OrderModelList {

    public int last_id;
    public int previous_offset;
    public int next_offset;
    public List<OrderModel> orders;
}
