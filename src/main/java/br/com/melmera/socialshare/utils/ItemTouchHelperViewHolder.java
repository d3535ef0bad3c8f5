package br.com.melmera.socialshare.utils;

/** A view holder that SimpleItemTouchHelperCallback tells when it is picked up and released. */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
