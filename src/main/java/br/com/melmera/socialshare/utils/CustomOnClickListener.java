package br.com.melmera.socialshare.utils;

import android.view.View;

/** A click on a list row, or on a view inside it, with the row's position. */
public interface CustomOnClickListener {
    void onClick(View view, int position);
}
