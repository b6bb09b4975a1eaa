/*
 * Keeps the devices found by a scan as a list of string maps and shows each as a row with name,
 * MAC and signal strength. addDevice matches entries by MAC: a known MAC only has its RSSI
 * overwritten, while a new MAC is appended and the list is redrawn. refresh empties the list
 * before a new scan. Tapping a row hands that row's MAC to the callback set with setCallback.
 */
package com.obnoro.profit.ble;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.profit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {
    /**
     * Each map holds the keys device_mac, device_name and device_rssi, and the RSSI is stored as a
     * decimal string.
     */
    private List<HashMap<String, String>> devicelist = new ArrayList<>();
    private AdapterCallback callback;
    private Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps only the row's root view, so the three text fields are looked up again
        // in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.device_item, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tv_name = (TextView) holder.itemView.findViewById(R.id.tv_device_name);
        TextView tv_mac = (TextView) holder.itemView.findViewById(R.id.tv_device_address);
        TextView tv_rssi = (TextView) holder.itemView.findViewById(R.id.tv_rssi);

        tv_name.setText(devicelist.get(position).get("device_name"));
        tv_mac.setText(devicelist.get(position).get("device_mac"));
        tv_rssi.setText(devicelist.get(position).get("device_rssi"));

        // The MAC is read back from the text view, so a tap reports the MAC shown in that row. A
        // tap with no callback set is ignored.
        holder.itemView.setOnClickListener((v) -> {
            if (callback != null)
                callback.selectedDevice(tv_mac.getText().toString());
        });

    }

    @Override
    public int getItemCount() {
        return devicelist.size();
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }


    /**
     * Example: addDevice("AA", "x", -60) followed by addDevice("AA", "x", -55) leaves one entry
     * with RSSI "-55". Only the append path calls notifyDataSetChanged, so an updated RSSI appears
     * the next time that row is bound.
     */
    public void addDevice(String mac, String name, int rssi) {
        boolean newdevice = true;
        for (HashMap<String, String> map : devicelist) {
            if (map.get("device_mac").equals(mac)) {
                newdevice = false;
                map.put("device_rssi", "" + rssi);
                break;
            }
        }
        if (newdevice) {
            HashMap<String, String> map = new HashMap<>();
            map.put("device_mac", mac);
            map.put("device_name", name);
            map.put("device_rssi", "" + rssi);
            devicelist.add(map);
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        devicelist.clear();
        notifyDataSetChanged();
    }
}
