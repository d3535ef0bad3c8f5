package br.com.melmera.socialshare.utils;

/** An adapter that SimpleItemTouchHelperCallback tells of moves and swipes. */
public interface ItemTouchHelperAdapter {

    /** Returns true when the item was moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
