/*
 * Starts a help-content load; the implementation reports the outcome to a HelperListener.
 */
package com.lanrelor.kuaiqu.help;

public interface HelperLoader {
    void load();
}
