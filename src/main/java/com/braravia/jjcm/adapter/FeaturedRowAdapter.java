/*
 * Feeds a paged RecyclerView of featured items, where an item titled "Loading" becomes a spinner
 * row and every other item becomes an image tile with a caption. When the last position is bound,
 * the registered OnLoadMoreListener is called and isLoading is set. isLoading stays set until
 * notifyDataChanged clears it, usually after a page is appended through addAllItems, and
 * setMoreDataAvailable(false) stops further requests. addItem and removeLoading let a caller
 * insert and later drop such a "Loading" row. Tapping a tile hands the tapped item and every item
 * after it to the HomeFragment on page 0 of the hosting DashboardActivity.
 */
package com.braravia.jjcm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.fragment_base.HomeFragment;
import com.braravia.jjcm.model.FeaturedListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FeaturedRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids returned by getItemViewType; onCreateViewHolder maps 0 to ViewHolder and any
     * other value to LoadHolder.
     */
    public final int TYPE_ARTICLE = 0;
    public final int TYPE_LOAD = 1;

    /**
     * Public, and replaced outright by addAllItems (when empty) and clearAllItems, so a caller
     * still holding the old list object stops seeing the adapter's contents after either call.
     */
    public List<FeaturedListItem> data;
    private final Activity context;

    private int previousSelected = -1;

    /**
     * isLoading keeps onLoadMore from firing again while a page is pending; hasMoreDataAvailable
     * starts true so the first end-of-list bind can request a page.
     */
    boolean isLoading = false, hasMoreDataAvailable = true;


    public FeaturedRowAdapter(Activity context, List<FeaturedListItem> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater vi = LayoutInflater.from(context);
        // Both view types inflate the same image_item layout; LoadHolder hides everything in it
        // except the progress bar.
        if (viewType == TYPE_ARTICLE) {
            v = vi.inflate(R.layout.image_item, parent, false);
            return new ViewHolder(v);
        } else
        {
            v = vi.inflate(R.layout.image_item, parent, false);
            return new LoadHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reaching the last item triggers loading of the next page
        if (position >= getItemCount() - 1 && hasMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Load rows get no per-bind work because LoadHolder sets its spinner state once in its
        // constructor.
        if (getItemViewType(position) == TYPE_ARTICLE)
        {
            ((ViewHolder) holder).bindData(position, context);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Exact, case-sensitive title match; every item in data needs a non-null title for this
        // call.
        return data.get(position).getTitle().equals("Loading") ? TYPE_LOAD : TYPE_ARTICLE;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binds and no load-more calls happen until data is
        // set.
        return data != null ? data.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView textView;
        protected FeaturedListItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            textView = (TextView) itemView.findViewById(R.id.grid_text);
        }


        /**
         * position is captured for the click handler, so the slice built on click is read from the
         * list as it is at click time, starting at that index.
         */
        public void bindData(final int position, final Context context) {
            item = data.get(position);

            // Resets the recycled ImageView to the placeholder colour before the new load, so the
            // image of a previously bound item does not stay visible.
            Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);

            // A null or empty URL leaves the placeholder in place.
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                try {
                    Picasso.get().load(item.getImageUrl()).placeholder(R.color.image_placeholder).centerCrop().fit().noFade().into(imageView);
                } catch (Exception e) {
                    Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
                }

            } else {
                Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
            }

            textView.setText(item.getTitle());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pass the clicked item and everything after it
                    List<FeaturedListItem> mSelections;
                    mSelections = new ArrayList<>();
                    // With 10 items and position 3 tapped, items 3 to 9 (seven items) are
                    // collected, and the tapped item comes first.
                    for (int j = position; j < data.size(); j++) {
                        mSelections.add(data.get(j));
                    }
                    startFeaturedArticleDetailsActivity(context, mSelections, item, position);
                }
            });
        }

        private void startFeaturedArticleDetailsActivity(final Context context, List<FeaturedListItem> mSelections, FeaturedListItem item, int position) {
            ((BaseActivity) context).TrackerEventNew("Home Page", "Clicked Featured Item");
            final DashboardActivity dashboardActivity = (DashboardActivity) context;
            // Page 0 of the dashboard's tab adapter must be a HomeFragment, or this cast throws.
            final HomeFragment fragment = (HomeFragment) dashboardActivity.mainTabViewPagerAdapter.getItem(0);

            fragment.populateFeaturedDetailedData(mSelections, item, position, false);

        }

    }

    /**
     * Spinner row: visibility is fixed once at creation, since onBindViewHolder never binds it.
     */
    public class LoadHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView textView;
        protected ProgressBar progressBar;
        protected View gradient;

        public LoadHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
            gradient = itemView.findViewById(R.id.gradient);

            textView = (TextView) itemView.findViewById(R.id.grid_text);
            textView.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Rebinds every row and then clears isLoading, so the next time the last row is bound, another
     * page can be requested.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Passing false stops onBindViewHolder from asking for more pages until true is passed again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreDataAvailable = moreDataAvailable;
    }


    /**
     * Only the first incoming title is checked against all existing titles. If data holds A, B and
     * items is B, C, nothing is appended; if items is C, D, both are appended. items must be
     * non-empty whenever data is non-empty, because items.get(0) is read.
     */
    public void addAllItems(List<FeaturedListItem> items) {

        // Append only when the first new title is not already present
        boolean isNew = true;
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getTitle().contentEquals(items.get(0).getTitle())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                data.addAll(items);
                notifyDataSetChanged();
            }
        } else {
            // A null or empty list is replaced by the incoming list object itself, and no change
            // notification is sent on this path.
            data = items;
        }
    }

    public void addItem(FeaturedListItem item) {
        // Appends without notifying the RecyclerView.
        data.add(item);
    }


    public void clearAllItems() {
        // Swaps in a new empty list without notifying the RecyclerView.
        this.data = new ArrayList<>();
    }

    public void removeLoading() {
        // Removes entries by index while scanning, matching the same "Loading" title that
        // getItemViewType uses, and sends no change notification.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTitle().equals("Loading")) {
                data.remove(i);
            }
        }
    }

    /**
     * Invoked from onBindViewHolder when the last position is bound; isLoading suppresses repeat
     * calls.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * While null, no pages are requested.
     */
    OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
