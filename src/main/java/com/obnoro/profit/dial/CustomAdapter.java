/*
 * RecyclerView adapter that shows one bundled asset image for each path in files and marks one row
 * as selected with an overlay view. When items is set, each bitmap first goes through the matching
 * ParseItemFile's prevBitmap to build a preview. Tapping a row's image sends its position to the
 * callback, hides the overlay recorded in mask, and shows the overlay of the tapped row, so mask
 * and selected stay in step. items is read at the same index as files, so it must be at least as
 * long as files.
 */
package com.obnoro.profit.dial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnoro.profit.R;
import com.obnoro.profit.dial.model.ParseItemFile;

import java.io.InputStream;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter {
    Context context;
    String[] files;

    /**
     * Does not notify the adapter, so rows that are already bound keep the plain bitmap until they
     * are bound again.
     */
    public void setItems(List<ParseItemFile> items) {
        this.items = items;
    }

    List<ParseItemFile> items;
    public CustomAdapter(Context context, String[] files){
        this.context = context;
        this.files = files;
    }

    public void setFiles(String[] files) {
        this.files = files;
        notifyDataSetChanged();
    }
    AdapterCallback callback;
    public void setCallback(AdapterCallback callback){
        this.callback = callback;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_item, null, false);
        return new ViewHolder(view);
    }
    // the selection overlay currently shown, and the position it marks
    View mask;
    int selected;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.iv_item);
        final View maskItem = holder.itemView.findViewById(R.id.v_mask);
        // Rows are reused while scrolling, so each bind shows the overlay only on the selected
        // position; the first item starts highlighted.
        maskItem.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        if (position == selected) {
            mask = maskItem;
        }
        // Any exception, such as a missing asset or an items index past its end, is printed, and
        // the row gets no new image or click listener.
        try {
            InputStream in = context.getAssets().open(files[position]);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (items != null) {
                image.setImageBitmap(items.get(position).prevBitmap(bitmap));
            } else {
                image.setImageBitmap(bitmap);
            }
            // The lambda keeps the position from bind time. It hides the overlay stored in mask
            // before it records and shows this row's overlay.
            image.setOnClickListener(v -> {
                if (callback != null){
                    callback.selectedItem(position);
                }
                if (mask != null) {
                    mask.setVisibility(View.GONE);
                }
                mask = maskItem;
                selected = position;
                maskItem.setVisibility(View.VISIBLE);
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes only from files; items is not read here.
        return files == null ? 0 : files.length;
    }
}
