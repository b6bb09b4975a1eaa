package common.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in (watch-storage SDK): the row of a music entry.
 */
public class MusicViewHolder extends RecyclerView.ViewHolder {

    public MusicViewHolder(View itemView) {
        super(itemView);
    }
}
