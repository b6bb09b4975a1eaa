package com.obnoro.profit.bpm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.model.BpmModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists heart-rate and blood-pressure readings, each with its time and a date header on the first
 * row of each day. The rows reuse the temperature list's layout.
 */
public class BpmAdapter extends RecyclerView.Adapter {

    public List<BpmModel> list;
    Context context;

    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public BpmAdapter(Context context, List<BpmModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tmp_header_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BpmModel model = list.get(position);
        TextView tv_rate = viewHolder.itemView.findViewById(R.id.tv_rate);
        TextView tv_bp = viewHolder.itemView.findViewById(R.id.tv_bp);
        TextView tv_date = viewHolder.itemView.findViewById(R.id.tv_date);
        // A row is either a heart rate (rate set) or a blood pressure (systolic/diastolic).
        tv_rate.setText(model.getRate() != 0 ? "" + model.getRate() : "");
        tv_bp.setText(model.getRate() != 0 ? "" : model.getSy() + "/" + model.getDy());
        tv_date.setText(format.format(new Date(model.getRecvTime())));

        // The date header shows on the first row of each day; the list is ordered by time.
        String day = dayFormat.format(new Date(model.getRecvTime()));
        boolean first = position == 0 || !dayFormat.format(new Date(list.get(position - 1).getRecvTime())).equals(day);
        View group = viewHolder.itemView.findViewById(R.id.item_group);
        group.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) group.findViewById(R.id.tv_group_date)).setText(day);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void reloadData() {
        notifyDataSetChanged();
    }
}
