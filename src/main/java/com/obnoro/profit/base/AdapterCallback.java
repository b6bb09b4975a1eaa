package com.obnoro.profit.base;

/**
 * Row actions of a list: delete or open the row at position.
 */
public interface AdapterCallback {
    void deleteItem(int position);

    void selectItem(int position);
}
