/*
 * Receives loaded branch models and a status code, or null with -1 on failure.
 */
package com.lanrelor.kuaiqu.branches;

import com.lanrelor.kuaiqu.model.BranchesModel;

import java.util.List;

public interface BranchesListener {
    void onLoaded(List<BranchesModel> branchesModels, int code);
}
