/*
 * Plain holder for alarm rows; the adapter looks up child views itself on each bind.
 */
package com.obnoro.profit.setting.alarm;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
