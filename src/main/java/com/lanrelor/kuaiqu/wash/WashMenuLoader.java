/*
 * Single-method contract for starting the wash menu load.
 */
package com.lanrelor.kuaiqu.wash;

public interface WashMenuLoader {
    void load();
}
