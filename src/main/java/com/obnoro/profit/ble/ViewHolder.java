/*
 * Bare row holder. DeviceAdapter looks up the row's child views itself each time it binds.
 */
package com.obnoro.profit.ble;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
