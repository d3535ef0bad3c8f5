package br.com.melmera.socialshare.utils;

import android.view.View;

/** A long press on a list row, with the row's position. */
public interface CustomOnLongClickListener {
    void onLongClick(View view, int position);
}
