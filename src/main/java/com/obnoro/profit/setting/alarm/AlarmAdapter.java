/*
 * Shows each AlarmModel as a row with its time as HH:MM and its repeat days as text, and passes
 * row taps and delete taps to an AdapterCallback. The adapter keeps the caller's list, so the
 * caller changes it and calls notifyDataSetChanged. A null list shows no rows.
 */
package com.obnoro.profit.setting.alarm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.AdapterCallback;
import com.obnoro.profit.model.AlarmModel;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter{
    Context context;
    List<AlarmModel> list;
    AdapterCallback callback;

    public AlarmAdapter(Context context, List<AlarmModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView timeText = (TextView) holder.itemView.findViewById(R.id.tv_alarm_time);
        TextView periodTv = (TextView) holder.itemView.findViewById(R.id.tv_alarm_period);
        Button button = (Button) holder.itemView.findViewById(R.id.btn_del_alarm);
        // Both listeners hold the position from bind time; because the activity refreshes all rows
        // after each change, the positions are bound again after a deletion.
        button.setOnClickListener(view -> {
            if (callback != null)
                callback.deleteItem(position);
        });
        timeText.setText(getTime(list.get(position).getTime()));
        periodTv.setText(getPeroid(list.get(position).getRepeat()));
        holder.itemView.setOnClickListener(view -> {
            if (callback != null)
                callback.selectItem(position);
        });
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        else
            return list.size();
    }

    /**
     * Adding a model that is already in the list (by equals) does nothing, and no change is
     * signalled here.
     */
    public void addAlarm(AlarmModel model) {
        if (!list.contains(model))
            list.add(model);
    }

    private String getTime(int number) {
        // Minutes since midnight are split into hours and minutes, for example 450 gives "07:30".
        return String.format("%02d:%02d", number / 60, number % 60);
    }

    private String getPeroid(int repeat) {
        // The exact combined masks are checked first, so 62 shows the work_day text rather than
        // five day names.
        if (repeat == AlarmActivity.WORK_DAY)
            return context.getString(R.string.work_day);
        if (repeat == AlarmActivity.EVERY_DAY)
            return context.getString(R.string.every_day);
        if(repeat==AlarmActivity.WEEK_END)
            return context.getString(R.string.week_end);

        // Other masks join the day names with no separator, from MON through STA and then SUN; for
        // example 34 gives the mon text followed by the fri text, and 0 gives an empty string.
        String result = "";
        if ((repeat & AlarmActivity.MON) != 0)
            result = result + context.getString(R.string.mon);
        if ((repeat & AlarmActivity.TUE) != 0)
            result = result + context.getString(R.string.tue);
        if ((repeat & AlarmActivity.WED) != 0)
            result = result + context.getString(R.string.wed);
        if ((repeat & AlarmActivity.THU) != 0)
            result = result + context.getString(R.string.thu);
        if ((repeat & AlarmActivity.FRI) != 0)
            result = result + context.getString(R.string.fri);
        if ((repeat & AlarmActivity.STA) != 0)
            result = result + context.getString(R.string.sta);
        if ((repeat & AlarmActivity.SUN) != 0)
            result = result + context.getString(R.string.sun);

        return result;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }
}
