/*
 * Wraps a list of branch entries; the list is null until assigned.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class BranchesModelList {

    public List<BranchesModel> branchesModels;
}
