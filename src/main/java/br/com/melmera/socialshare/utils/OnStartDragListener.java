package br.com.melmera.socialshare.utils;

import android.support.v7.widget.RecyclerView;

/** Asked to start dragging a row, e.g. when its drag handle is pressed. */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
