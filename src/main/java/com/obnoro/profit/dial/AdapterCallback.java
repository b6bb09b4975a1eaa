/*
 * Callback that adapters call with a row's position when it is tapped.
 */
package com.obnoro.profit.dial;

public abstract class AdapterCallback {
    abstract void selectedItem(Object position);
}
