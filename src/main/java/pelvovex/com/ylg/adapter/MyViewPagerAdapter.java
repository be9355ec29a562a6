/*
 * Pages through a fixed list of prebuilt ImageViews, attaching the view for a position when the
 * pager asks for it and detaching it when the page is dropped.
 */
package pelvovex.com.ylg.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per given ImageView (goods detail pictures).
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<ImageView> viewList;

    public MyViewPagerAdapter(List<ImageView> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = viewList.get(position);
        // The view must have no parent here; removal in destroyItem is what lets it be added again
        // later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
