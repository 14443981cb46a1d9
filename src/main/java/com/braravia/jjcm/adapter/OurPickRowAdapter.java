/*
 * Feeds a RecyclerView of picked items, where each row shows an image and a title. Any item whose
 * title is "Loading" is drawn as a progress-spinner row instead. Binding the last row calls the
 * registered OnLoadMoreListener, guarded by isLoading and hasMoreDataAvailable. The caller then
 * appends items, removes the marker and calls notifyDataChanged, which redraws and re-arms the
 * trigger. Tapping a row's image stores its item in the Singleton and asks the host to change
 * fragments, so the context must be a DashboardActivity that is also a BaseActivity.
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

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.OurPickListItem;
import com.braravia.jjcm.util.Singleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/*
Row View Adapter
 */
public class OurPickRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int TYPE_ARTICLE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Set when a load-more request fires and cleared only by notifyDataChanged, so repeated binds
     * of the last row in the meantime do not fire more requests.
     */
    boolean isLoading = false;
    /**
     * Once setMoreDataAvailable(false) is called, reaching the end no longer requests more data.
     */
    boolean hasMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    private final Activity context;
    /**
     * addAllItems (when this list is empty) and clearAllItems assign a new list reference here
     * instead of changing the existing list.
     */
    private List<OurPickListItem> data;

    public OurPickRowAdapter(Activity context, List<OurPickListItem> data) {
        super();
        this.context = context;
        this.data = data;
    }

    /*
   Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent
    * an item.
   */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (viewType == TYPE_ARTICLE) {
            return new ViewHolder(layoutInflater.inflate(R.layout.image_item, parent, false));
        } else {
            // The load row reuses the image_item layout; LoadHolder hides its image, text and
            // gradient and shows its progress bar.
            return new LoadHolder(layoutInflater.inflate(R.layout.image_item, parent, false));
        }


    }

    /*
 Called by RecyclerView to display the data at the specified position.
  */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 10 items, binding position 9 calls onLoadMore, and it is not called again until
        // notifyDataChanged clears isLoading.
        if (position >= getItemCount() - 1) {

            if (hasMoreDataAvailable && !isLoading && loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }

        }

        // Load rows are not bound; their spinner state is fixed in the LoadHolder constructor.
        if (getItemViewType(position) == TYPE_ARTICLE) {
            ((ViewHolder) holder).bindData(data.get(position), context);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The title doubles as the marker, so any item titled exactly "Loading" becomes a spinner
        // row.
        if (data.get(position).getTitle().equals("Loading")) {
            return TYPE_LOAD;//load more view
        } else {
            return TYPE_ARTICLE;//article list
        }

    }
    /*
   Returns the total number of items in the data set
    */

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }

    }

    /**
     * Call after changing the data: it redraws every row and only then clears isLoading, re-arming
     * the end-of-list trigger.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreDataAvailable = moreDataAvailable;
    }

    /**
     * A null or empty current list is replaced by models itself; otherwise models are appended. No
     * notify is issued, so callers follow with notifyDataChanged.
     */
    public void addAllItems(List<OurPickListItem> models) {
        if (this.data == null || this.data.size() == 0) {
            this.data = models;
        } else {
            this.data.addAll(models);
        }
    }

    /**
     * Appends without notifying; an item titled "Loading" added here shows as the spinner row.
     */
    public void addItem(OurPickListItem item) {
        this.data.add(item);
    }

    public void clearAllItems() {
        this.data = new ArrayList<OurPickListItem>();
    }

    /**
     * Removes items titled "Loading" by index; no notify is issued.
     */
    public void removeLoading() {

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTitle().equals("Loading")) {
                data.remove(i);
            }
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /*
      Custom ViewHolder which holds the references for views contained by the individual items
       */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        protected TextView textView;
        protected OurPickListItem item;


        public ViewHolder(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.item_image);
            this.textView = (TextView) v.findViewById(R.id.grid_text);

        }

        /*
        Bind data to the views in the list items.
         */
        public void bindData(final OurPickListItem item, final Context context) {

            // The placeholder colour is loaded first, so a recycled holder drops the previous
            // row's image before any new URL loads.
            Picasso.get().load(R.color.image_placeholder).
                    placeholder(R.color.image_placeholder).fit().centerCrop()
                    .noFade()
                    .into(imageView);

            // A null or empty URL keeps the placeholder. The catch also falls back to it if
            // building the Picasso request throws.
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                try {
                    Picasso.get().load(item.getImageUrl()).placeholder(R.color.image_placeholder).centerCrop()
                            .fit().noFade()
                            .into(imageView);
                } catch (Exception e) {
                    Picasso.get().load(R.color.image_placeholder).
                            placeholder(R.color.image_placeholder).fit().centerCrop()
                            .noFade()
                            .into(imageView);
                }
            } else {
                Picasso.get().load(R.color.image_placeholder).
                        placeholder(R.color.image_placeholder).fit().centerCrop()
                        .noFade()
                        .into(imageView);
            }

            textView.setText(item.getTitle());

            // The listener captures this bind's item, so a recycled holder opens the row it
            // currently shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOurPickArticleDetailsActivity(context, item);
                }
            });

        }


        /*
            Launch Article Details View Based on the selection
         */

        private void startOurPickArticleDetailsActivity(Context context, OurPickListItem item) {
            ((BaseActivity) context).TrackerEventNew("Home Page", "Clicked Our Pick Item");
            // The item is stored in the Singleton before the fragment change is requested.
            Singleton.getInstance().setSelectedOurPickListItem(item);

            ((DashboardActivity) context).changeOurPickFragment();
        }
    }

    /**
     * Holds the spinner row. All visibility is set once here, because onBindViewHolder never binds
     * this type.
     */
    public class LoadHolder extends RecyclerView.ViewHolder {


        protected ImageView imageView;
        protected TextView textView;
        protected View gradient;
        protected ProgressBar progressBar;

        public LoadHolder(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.item_image);
            this.progressBar = (ProgressBar) v.findViewById(R.id.progress_loading);
            this.gradient = v.findViewById(R.id.gradient);
            this.textView = (TextView) v.findViewById(R.id.grid_text);

            this.textView.setVisibility(View.GONE);
            this.gradient.setVisibility(View.GONE);
            this.imageView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);

        }

    }
}
