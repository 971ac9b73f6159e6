/*
 * Adapts PagerAdapter to plain views: subclasses return a view per position, which is added to the
 * container and also serves as the page key, so isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package nl.obrorex.polertiek.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter extends PagerAdapter {

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    protected abstract View getView(int position, ViewGroup container);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, container);
        // getView may return null
        if (view != null) {
            container.addView(view);
        }
        // A null view is returned as the key without being added.
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
