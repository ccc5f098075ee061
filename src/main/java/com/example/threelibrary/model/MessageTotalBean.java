/*
 * A single count, total, readable only through its getter.
 */
package com.example.threelibrary.model;

public class MessageTotalBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
