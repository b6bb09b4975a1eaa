/*
 * Callback interface that hands an implementer a selected device's address string.
 */
package com.obnoro.profit.ble;

interface AdapterCallback {
    public void selectedDevice(String address);
}
