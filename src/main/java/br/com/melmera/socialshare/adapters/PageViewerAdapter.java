/*
 * Pages through a list of ready-made views. instantiateItem adds the view at a position to the
 * container and returns that same view as the page key. isViewFromObject therefore matches by
 * identity, and destroyItem detaches the view again.
 */
package br.com.melmera.socialshare.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PageViewerAdapter extends PagerAdapter {

    private List<View> viewList = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A non-null list is appended to the views already held, and null clears them all; the pager
     * is then notified so it recounts its pages.
     */
    public void setData(@Nullable List<View> data) {
        if (data == null) viewList.clear();
        else viewList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    public List<View> getData() {
        if (viewList == null) viewList = new ArrayList<>();
        return viewList;
    }
}
