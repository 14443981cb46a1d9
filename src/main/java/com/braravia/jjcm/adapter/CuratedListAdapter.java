/*
 * Provides image-and-title grid cells for curated lists and triggers paging: getView calls
 * OnLoadMoreListener when the last cell is requested, and isLoading blocks further calls until
 * notifyDataChanged clears it. setMoreDataAvailable(false) stops further page requests. The
 * selected cuisine and state are copied from the DashboardActivity when the adapter is
 * constructed.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.CuratedListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CuratedListAdapter extends BaseAdapter {

    private Context context;
    private List<CuratedListItem> data;
    private TextView gridText;
    protected ImageView imageView;
    protected CuratedListItem item;
    /**
     * isLoading is set when a page is requested and cleared by notifyDataChanged;
     * hasMoreDataAvailable stays true until the caller turns it off.
     */
    boolean isLoading = false, hasMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    private String state;
    private String cuisine;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public CuratedListAdapter(Context context, List<CuratedListItem> data) {
        this.context = context;
        this.data = data;
        // The context must be a DashboardActivity; cuisine and state are copied once, so later
        // selections are not seen.
        DashboardActivity dashboardActivity = (DashboardActivity) context;
        cuisine = dashboardActivity.selectedCuisine;
        state = dashboardActivity.selectedState;

    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public CuratedListItem getItem(int position) {
        if (data != null) {
            return data.get(position);
        } else {
            return null;
        }
    }

    /**
     * Every position reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Inflates a new cell on every call without using convertView, and overwrites the imageView,
     * gridText and item fields, which therefore hold only the last cell built.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater imageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = imageInflater.inflate(R.layout.curated_grid_image_item, parent, false);

        imageView = (ImageView) imageLayout.findViewById(R.id.grid_image);
        gridText = (TextView) imageLayout.findViewById(R.id.grid_text);

        item = data.get(position);

        // Reaching the last item asks the listener for the next page
        if (position >= getCount() - 1 && hasMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }

        // The placeholder is loaded first so the cell is never blank while the URL loads.
        Picasso.get().load(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            try {
                Picasso.get().load(item.getImageUrl()).placeholder(R.color.image_placeholder).centerCrop().fit().noFade().into(imageView);
            } catch (Exception e) {
                Picasso.get().load(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
            }
        } else {
            Picasso.get().load(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
        }
        gridText.setText(item.getTitle());

        return imageLayout;
    }

    /**
     * Call after appending a page, so the next request for the last cell can load again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreDataAvailable = moreDataAvailable;
    }

    /**
     * A null or empty list is replaced by the given list object; otherwise items are appended, and
     * the caller must notify.
     */
    public void addAllItems(List<CuratedListItem> items) {
        if (data == null || data.size() == 0) {
            data = items;
        } else {
            data.addAll(items);
        }
    }

    /**
     * Needs a non-null list, unlike addAllItems, which accepts null.
     */
    public void addItem(CuratedListItem item) {
        data.add(item);
    }

    public void clearAllItems() {
        data = new ArrayList<>();

    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
