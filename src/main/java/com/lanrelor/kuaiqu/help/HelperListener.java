/*
 * Receives loaded help models and a status code, or null with -1 on failure.
 */
package com.lanrelor.kuaiqu.help;

import com.lanrelor.kuaiqu.model.HelperModel;

import java.util.List;

public interface HelperListener {
    void onLoaded(List<HelperModel> helperModels, int code);
}
