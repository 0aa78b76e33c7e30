/*
 * Pages a ViewPager through a list of prebuilt GridView pages, adding each grid to the container
 * when it is requested and removing it when it is destroyed.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmojiPageAdapter extends PagerAdapter {

    //每一页gridview 的数据
    private List<GridView> list;

    public EmojiPageAdapter(List<GridView> list)
    {
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        if (list!=null&&list.size()>0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView gridView= (GridView) object;
        container.removeView(gridView);

    }

    @Override
    public GridView instantiateItem(ViewGroup container, int position) {
        GridView gridView=list.get(position);
        // The page object returned is the GridView itself, which is why isViewFromObject compares
        // the two by identity.
        container.addView(gridView);

        return gridView;
    }

    //返回POSITION_NONE，使notifyDataSetChanged()时页面重新加载
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be recreated after notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
