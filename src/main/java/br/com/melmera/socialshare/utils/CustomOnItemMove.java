package br.com.melmera.socialshare.utils;

/** Told after a dragged list item has moved from one position to another. */
public interface CustomOnItemMove {
    void onMove(int fromPosition, int toPosition);
}
