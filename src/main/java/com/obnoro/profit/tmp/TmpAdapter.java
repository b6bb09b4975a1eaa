/*
 * Shows stored temperature readings as rows with Celsius, Fahrenheit truncated to one decimal, and
 * the HH:mm time. A date header appears on the first row and wherever a row's calendar day differs
 * from the row above. Rows of one day must therefore be adjacent, as TmpActivity's newest-first
 * sort provides. TmpActivity replaces list directly and calls reloadData to refresh.
 */
package com.obnoro.profit.tmp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.data.TmpModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TmpAdapter extends RecyclerView.Adapter{

    List<TmpModel> list;
    Context context;

    /**
     * Formats in the default locale and time zone, matching the Calendar used for the day headers.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    public TmpAdapter(Context context,List<TmpModel> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view ;
        // getItemViewType is not overridden, so viewType is always 0 and every row uses
        // tmp_header_item.
        if(viewType == 0){
            // With a null parent, the row root's layout params are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.tmp_header_item,null,false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.tmp_fc_item,null,false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TextView tv_rate = viewHolder.itemView.findViewById(R.id.tv_rate);
        TextView tv_bp = viewHolder.itemView.findViewById(R.id.tv_bp);
        TextView tv_date = viewHolder.itemView.findViewById(R.id.tv_date);
        TmpModel model = list.get(position);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(model.getRecvTime());

        View group = viewHolder.itemView.findViewById(R.id.item_group);
        // Calendar.MONTH counts from 0, hence the +1; the string is only compared and shown.
        String day = String.format(Locale.CHINA,"%d-%02d-%02d",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,
                c.get(Calendar.DAY_OF_MONTH));

        String tmpF = ""+model.getTmpF();
        int cut = tmpF.indexOf('.') + 2;
        if(tmpF.length() > cut){
            tmpF = tmpF.substring(0,cut);
        }
        // tv_rate holds Celsius and tv_bp holds Fahrenheit, cut after its first decimal.
        tv_rate.setText(""+model.getTmp());

        tv_bp.setText(tmpF);


        // Show the date header only for the first entry of each day
        if (position == 0) {
            group.setVisibility(View.VISIBLE);
            TextView tv_group_date = group.findViewById(R.id.tv_group_date );
            tv_group_date.setText(day);

        } else {
            // Reuses c to build the previous row's day in the same format.
            c.setTimeInMillis(list.get(position - 1).getRecvTime());
            String previousDay = String.format(Locale.CHINA,"%d-%02d-%02d",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,
                    c.get(Calendar.DAY_OF_MONTH));

            if (!previousDay.equals(day)) {
                group.setVisibility(View.VISIBLE);
                TextView tv_group_date = group.findViewById(R.id.tv_group_date );
                tv_group_date.setText(day);
            }else{
                // Hidden explicitly because a recycled holder may still show a header from an
                // earlier row.
                group.setVisibility(View.GONE);
            }
        }



        tv_date.setText(format.format(new Date(model.getRecvTime())));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    public void reloadData(){
        // Full refresh; no per-item change notifications are used.
        super.notifyDataSetChanged();
    }
}
