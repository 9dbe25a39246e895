/*
 * Holds a run of item positions, first through first + count - 1; for first 6 and count 9, getLast
 * gives 14 and contains accepts 6 to 14.
 */
package com.lanrelor.kuaiqu.view;

/**
 * A run of consecutive item positions of a wheel: first, then count positions on.
 */
public class ItemsRange {
    private int first;
    private int count;

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
