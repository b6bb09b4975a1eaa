/*
 * A RecyclerView holder that only keeps the item view passed to it.
 */
package com.obnoro.profit.dial;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View view) {
        super(view);
    }
}
