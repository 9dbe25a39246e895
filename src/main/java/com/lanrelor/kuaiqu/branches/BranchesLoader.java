/*
 * Starts a branch load; the implementation reports the outcome to a BranchesListener.
 */
package com.lanrelor.kuaiqu.branches;

public interface BranchesLoader {
    void load();
}
