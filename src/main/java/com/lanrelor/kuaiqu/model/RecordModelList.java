/*
 * A list of records with next and previous offsets and a last id.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class RecordModelList {

    public int last_id;
    public int next_offset;
    public int previous_offset;
    public List<RecordModel> records;
}
