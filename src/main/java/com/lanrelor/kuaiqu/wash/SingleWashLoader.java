/*
 * Single-method contract for starting the single wash pack load.
 */
package com.lanrelor.kuaiqu.wash;

public interface SingleWashLoader {
    void load();
}
