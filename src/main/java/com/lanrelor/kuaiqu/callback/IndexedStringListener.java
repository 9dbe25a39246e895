/*
 * Callback that receives an integer id together with a selected string item.
 */
package com.lanrelor.kuaiqu.callback;

public interface IndexedStringListener {
    void onItemSelected(int id, String item);
}
