/*
 * Contract for loading records in full or a page at an offset.
 */
package com.lanrelor.kuaiqu.callback.history;

public interface RecordSource {

    void loadRecords();

    void loadRecordsPage(int offset);
}
