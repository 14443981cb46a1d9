/*
 * Binds a list of article items into a RecyclerView as image tiles with a title, where a tap on
 * the image opens the item's details on the dashboard, and any item titled "Loading" appears as a
 * progress-spinner row. Binding the last position sets the loading flag and asks the registered
 * OnLoadMoreListener for more. The caller then adds items with addAllItems or addItem, drops the
 * spinner with removeLoading and calls notifyDataChanged, which refreshes the list and clears the
 * flag so the next end-of-list bind can ask again. setMoreDataAvailable(false) stops further
 * requests.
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

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.ArticleListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AudiencePickRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public final int TYPE_ARTICLE = 0;
    public final int TYPE_LOAD = 1;

	private final Activity context;
    /**
     * Blocks repeated onLoadMore calls while a request is pending; only notifyDataChanged sets it
     * back to false.
     */
    boolean isLoading = false;
    boolean hasMoreDataAvailable = true;
	private List<ArticleListItem> data;
    
    AudiencePickRowAdapter.OnLoadMoreListener loadMoreListener;

	public AudiencePickRowAdapter(Activity context, List<ArticleListItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both view types inflate the same image_item layout; LoadHolder hides the image, gradient
        // and text and shows the progress bar instead.
        if (viewType == TYPE_ARTICLE) {
            return new AudiencePickRowAdapter.ViewHolder(inflater.inflate(R.layout.image_item, parent, false));
        } else
            return new AudiencePickRowAdapter.LoadHolder(inflater.inflate(R.layout.image_item, parent, false));

    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // True only when the last position is bound, e.g. position 9 of 10 items; after that,
        // isLoading keeps rebinds of that row from asking again until notifyDataChanged runs.
        if (position >= getItemCount() - 1 && hasMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows need no binding because LoadHolder sets up its views in its constructor.
        if (getItemViewType(position) == TYPE_ARTICLE) {
            ((AudiencePickRowAdapter.ViewHolder) holder).bindData(data.get(position), context);
        }


    }
    
    @Override
    public int getItemViewType(int position) {
        // The row type depends on the title alone, so getTitle must not return null for any item,
        // and any item titled exactly "Loading" is drawn as a spinner.
        if (data.get(position).getTitle().equals("Loading")) {
            return TYPE_LOAD;
        }

        else return TYPE_ARTICLE;
    }
    
    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    /**
     * The list-changing methods below do not notify RecyclerView themselves, so this is the call
     * that makes their changes visible.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;

    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        hasMoreDataAvailable = moreDataAvailable;
    }

    /**
     * When the current list is null or empty, the given list object becomes the adapter's list
     * instead of being copied into it, so later additions go into the caller's list.
     */
    public void addAllItems (List<ArticleListItem> items) {

        if (data == null || data.size() == 0)
            data = items;
        else
    	data.addAll(items);
    }
    
    public void addItem (ArticleListItem item) {
      data.add(item);
    }
    
    /**
     * Assigns a new empty list rather than emptying the old one, so a list passed in from outside
     * keeps its items.
     */
    public void clearAllItems () {
      data = new ArrayList<>();
    }
    
    /**
     * Uses the same title test as getItemViewType to find the spinner rows it removes.
     */
    public void removeLoading() {
        for (int i = 0; i<data.size(); i++) {
            if (data.get(i).getTitle().equals("Loading"))
                data.remove(i);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
    	  
        protected ImageView imageView;
		protected TextView textView;
		protected ArticleListItem item;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.item_image);
            this.textView = (TextView) view.findViewById(R.id.grid_text);
        }

        public void bindData(final ArticleListItem item, Context context) {
			// Loading the placeholder color first keeps a recycled holder from showing the
			// previous item's image while the new one loads.
			Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
            
            // An empty URL, a null URL and a load that throws all end with the placeholder color.
            if ("".equals(item.getImageUrl()))
                Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
            else if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                try
                {
                    Picasso.get().load(item.getImageUrl()).placeholder(R.color.image_placeholder).centerCrop().fit().noFade().into(imageView);
                }
                catch (Exception ex)
                {
                    Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
                }
            }else {
                Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(imageView);
            }

			textView.setText(item.getTitle());
            
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startArticleDetailsActivity(context, item);
                }
            });
            
        }

		/**
		 * Requires the context to be both a BaseActivity and a DashboardActivity; the item id goes
		 * into the bundle as a string under "restaurant_id" before the dashboard swaps its home
		 * fragment.
		 */
		private void startArticleDetailsActivity(Context mContext, ArticleListItem item) {
			((BaseActivity)mContext).TrackerEventNew("Home Page","Clicked Audience Pick Item");
			Bundle bundle = new Bundle();
			bundle.putString("restaurant_id", String.valueOf(item.getId()));
			bundle.putString("previous_title", "previous_title");
			((DashboardActivity)mContext).changeHomeFragment(bundle);
		}
    }

    public class LoadHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
		protected View gradient;
		protected TextView textView;
        protected ProgressBar progressBar;

        public LoadHolder(View view) {
            super(view);
			this.imageView = (ImageView) view.findViewById(R.id.item_image);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
            this.gradient = view.findViewById(R.id.gradient);
            this.textView = (TextView) view.findViewById(R.id.grid_text);

			textView.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }


    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
