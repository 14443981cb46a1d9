/*
 * Shows a list of bitmaps as ViewPager pages, each inflated from pager_item with its ImageView set
 * to one bitmap. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds all
 * pages. This keeps the pager in step when addItem or removeItem shifts positions. destroyItem
 * casts the page to LinearLayout, so pager_item's root must be one.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.braravia.jjcm.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    Context mContext;
    List<Bitmap> data;
    private ArrayList<View> views = new ArrayList<View>();
    private int chosen;


    public PhotoPagerAdapter(Context context, List<Bitmap> data) {
        super();
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, which instantiateItem returns as the key.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imageView.setImageBitmap(data.get(position));

        // The adapter itself attaches the page to the container; destroyItem detaches it.
        container.addView(itemView);



        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so pages are rebuilt with their new bitmaps on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void addItem(Bitmap bitmap) {
        // Inserts at index 0, shifting the others right: [a, b] becomes [new, a, b].
        this.data.add(0, bitmap);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        this.data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list without notifying the pager.
     */
    public void clearAllItems() {
        this.data = new ArrayList<Bitmap>();
    }

    public void addAllItems(List<Bitmap> models) {
        if (this.data == null || this.data.size() == 0) {
            this.data = models;
        } else {
            this.data.addAll(models);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
