/*
 * Shows the night labels as tappable dates and underlines the selected one. Each tap moves the
 * underline and passes the position to SleepActivity.selectIndex, so the context must be that
 * activity.
 */
package com.obnoro.profit.sleep;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.profit.R;

import java.util.List;

public class SleepDateAdapter extends RecyclerView.Adapter {
    List<String> list;
    Context context;
    /**
     * The underline view of the selected row, kept so the next tap can hide it.
     */
    View underline = null;
    /**
     * The position tapped last, so a recycled row shows the underline only for that date.
     */
    int selected = -1;

    public SleepDateAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sleep_date, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView tv_date = (TextView) holder.itemView.findViewById(R.id.tv_date);
        // Each bind sets the underline visibility from selected, so a recycled row never keeps a
        // stale underline.
        View underline = holder.itemView.findViewById(R.id.v_underline);
        tv_date.setText(list.get(position));
        underline.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        if (position == selected) {
            this.underline = underline;
        }
        // Hides the previous underline, shows this row's underline and records the position before
        // telling the activity. The position is the one captured when the row was bound.
        tv_date.setOnClickListener(view -> {
            if (this.underline != null) {
                this.underline.setVisibility(View.GONE);
            }
            underline.setVisibility(View.VISIBLE);
            this.underline = underline;
            selected = position;
            ((SleepActivity) context).selectIndex(position);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the labels without calling notifyDataSetChanged, so the caller must refresh the
     * list itself.
     */
    public void setList(final List<String> list) {
        this.list = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
