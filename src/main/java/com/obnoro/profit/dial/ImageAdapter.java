/*
 * RecyclerView adapter that shows one bitmap for each asset path in files and reports a tapped
 * row's position through the AdapterCallback. It keeps no selection state and draws no overlay.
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

import java.io.InputStream;

public class ImageAdapter extends RecyclerView.Adapter {
    Context context;
    String[] files;
    public ImageAdapter(Context context, String[] files){
        this.context = context;
        this.files = files;
    }

    /**
     * Replaces the whole list and redraws every row; passing null gives zero rows.
     */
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.iv_item);
        try {

            // Each bind opens and decodes the asset again; no bitmaps are cached between binds.
            InputStream in = context.getAssets().open(files[position]);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            image.setImageBitmap(bitmap);

            // The listener is set again on every bind with the current position, so a recycled row
            // reports its new position.
            image.setOnClickListener(v -> {
                if (callback != null){
                    callback.selectedItem(position);
                }
            });
        } catch (Exception e){
            // A missing or unreadable asset is printed, and the row gets no new image for this
            // bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.length;
    }
}
