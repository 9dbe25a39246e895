/*
 * Checks for a newer app version and opens a store page.
 */
package com.lanrelor.kuaiqu.update;

public interface UpdateChecker {
    void checkUpdate();

    void openMarket();
}
