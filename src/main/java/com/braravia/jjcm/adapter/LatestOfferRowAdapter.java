/*
 * Feeds a paged RecyclerView of offer items, where an item titled "Loading" becomes a spinner row
 * and every other item becomes an image tile with a caption. When the last position is bound, the
 * registered OnLoadMoreListener is called once and isLoading is set, which stays set until
 * notifyDataChanged clears it. setMoreDataAvailable(false) stops further requests. Tapping a tile
 * sends the item as JSON to the hosting DashboardActivity to switch to its reservation screen.
 */
package com.braravia.jjcm.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.braravia.jjcm.model.ArticleListItem;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LatestOfferRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type ids from getItemViewType; onCreateViewHolder maps 0 to ViewHolder and any other
     * value to LoadHolder.
     */
    public final int TYPE_ARTICLE = 0;
    public final int TYPE_LOAD = 1;

    /**
     * Replaced outright by addAllItems when empty and by clearAllItems, so a caller's old list
     * object no longer reflects the adapter afterwards.
     */
    private List<ArticleListItem> data;
    private final Activity context;

    /**
     * isLoading blocks repeat onLoadMore calls while a page is pending; hasMoreDataAvailable
     * starts true so the first end-of-list bind can request one.
     */
    boolean isLoading = false, hasMoreDataAvailable = true;



    public LatestOfferRowAdapter(Activity context, List<ArticleListItem> data) {
        this.context = context;
        this.data = data;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        LayoutInflater vi = LayoutInflater.from(context);
        // Both types use image_item; LoadHolder hides all but its progress bar.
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

        // The item object itself is bound, so a later click acts on the item captured here, not on
        // whatever sits at that index then.
        if (getItemViewType(position) == TYPE_ARTICLE)
        {
            ((ViewHolder) holder).bindData(data.get(position), context);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Exact, case-sensitive title match; every item needs a non-null title here.
        return data.get(position).getTitle().equals("Loading") ? TYPE_LOAD : TYPE_ARTICLE;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so nothing binds and no page is requested.
        return data != null ? data.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ArticleListItem item;
        protected ImageView imageView;
        protected TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            textView = (TextView) itemView.findViewById(R.id.grid_text);
        }


        public void bindData(final ArticleListItem item, final Context context) {

            // Resets the recycled tile to the placeholder colour before loading the item's own
            // image.
            Picasso.get().load(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);

            // A null or empty URL keeps the placeholder.
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                try {
                    Picasso.get().load(item.getImageUrl()).placeholder(R.color.image_placeholder).centerCrop().fit().noFade().into(imageView);
                } catch (Exception e) {
                    Picasso.get().load(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);

                }

            } else {
                Picasso.get().load(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
            }

            textView.setText(item.getTitle());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reservation screen for the item captured at bind time.
                    startArticleDetailsActivity(context, item);
                }
            });

        }

        private void startArticleDetailsActivity(final Context context, ArticleListItem item) {


            ((BaseActivity) context).TrackerEventNew("Home Page", "Clicked Off-pick Item");
            // The item goes out as a JSON string under "item", so the receiving screen gets a
            // serialized copy and not the adapter's object.
            final String intentStr = new Gson().toJson(item);
            final Bundle bundle = new Bundle();
            bundle.putString("item", intentStr);
            // Date, Time and Pax are each sent as 0.
            bundle.putInt("Date", 0);
            bundle.putInt("Time", 0);
            bundle.putInt("Pax", 0);
            // The host must be a DashboardActivity here, and a BaseActivity for the tracking call
            // above; otherwise the cast throws.
            final DashboardActivity dashboardActivity = (DashboardActivity) context;
            dashboardActivity.changeReservationFragment(bundle);
        }
    }

    /**
     * Spinner row: visibility is set once in the constructor, since onBindViewHolder never binds
     * it.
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
     * Rebinds every row, then clears isLoading so the next bind of the last row can request
     * another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Passing false stops page requests until true is passed again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreDataAvailable = moreDataAvailable;
    }


    /**
     * Every incoming page is appended without any duplicate check or notification. A null or empty
     * list is replaced by the incoming list object itself.
     */
    public void addAllItems(List<ArticleListItem> items) {
        if (data != null && data.size() != 0) {
            data.addAll(items);

        } else {
            data = items;
        }

    }

    public void addItem(ArticleListItem item) {
        // Appends without notifying the RecyclerView.
        data.add(item);
    }


    public void clearAllItems() {
        // Swaps in a new empty list without notifying the RecyclerView.
        this.data = new ArrayList<>();
    }

    public void removeLoading() {
        // Removes "Loading" entries by index while scanning, with no change notification.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTitle().equals("Loading")) {
                data.remove(i);
            }
        }
    }

    /**
     * Called from onBindViewHolder when the last position is bound.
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
