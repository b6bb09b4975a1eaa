/*
 * Bare holder; TmpAdapter looks up each row view through itemView on every bind.
 */
package com.obnoro.profit.tmp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ViewHolder extends RecyclerView.ViewHolder {


    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
