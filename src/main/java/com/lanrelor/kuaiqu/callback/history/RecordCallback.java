/*
 * Receives the first record list and later pages, each with its HTTP status code.
 */
package com.lanrelor.kuaiqu.callback.history;

import com.lanrelor.kuaiqu.model.RecordModelList;

public interface RecordCallback {

    void onRecordsLoaded(RecordModelList records, int code);

    void onRecordsPageLoaded(RecordModelList records, int code);
}
