/*
 * Feeds a list of ArticleListItem rows into a RecyclerView. Any item titled "Loading" is drawn as
 * a spinner row, and every other item as an image card. Binding the last row calls
 * OnLoadMoreListener once while more data is flagged as available. notifyDataChanged re-arms that
 * call, and setMoreDataAvailable(false) stops it. The list mutators change only the data, so
 * callers refresh the view afterwards.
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

public class NearbyRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * May be null until addAllItems adopts a list; getItemCount then reports 0.
   */
  private List<ArticleListItem> data;
  private final Activity context;

  public final int TYPE_ARTICLE = 0;
  public final int TYPE_LOAD = 1;
  /**
   * isLoading is set on each load-more call and cleared only by notifyDataChanged;
   * hasMoreDataAvailable stays true until setMoreDataAvailable changes it.
   */
  boolean isLoading = false,
      hasMoreDataAvailable = true;

  OnLoadMoreListener loadMoreListener;

  public NearbyRowAdapter(Activity context, List<ArticleListItem> items) {
    this.context = context;
    this.data = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    if (viewType == TYPE_ARTICLE) {
      return new ViewHolder(inflater.inflate(R.layout.image_item, parent, false));
    }
    // Load rows reuse the image_item layout; LoadHolder hides its text, gradient and image and
    // shows the progress bar.
    return new LoadHolder(inflater.inflate(R.layout.image_item, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
    // Fires on the last row. With 10 items, binding position 9 calls onLoadMore and sets
    // isLoading, so rebinding position 9 does nothing until notifyDataChanged runs.
    if (position >= getItemCount() - 1 && hasMoreDataAvailable && !isLoading && loadMoreListener != null) {
      isLoading = true;
      loadMoreListener.onLoadMore();
    }
    // Load rows get no per-item binding; their look is fixed in the LoadHolder constructor.
    if (getItemViewType(position) == TYPE_ARTICLE) {
      ((ViewHolder) rawHolder).bindData(data.get(position), context);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The literal title "Loading" marks the placeholder row, so each item needs a non-null title.
    return (data.get(position).getTitle().equals("Loading") ? TYPE_LOAD : TYPE_ARTICLE);
  }

  @Override
  public int getItemCount() {
    return (data != null ? data.size() : 0);
  }

  /**
   * Call this once new items are in place; clearing isLoading lets the next bind of the last row
   * request another page.
   */
  public void notifyDataChanged() {
    notifyDataSetChanged();
    isLoading = false;
  }

  public void setMoreDataAvailable(boolean moreDataAvailable) {
    hasMoreDataAvailable = moreDataAvailable;
  }

  /**
   * A null or empty list is replaced by the passed list itself; otherwise the items are appended.
   */
  public void addAllItems(List<ArticleListItem> objects) {
    if (data == null || data.size() == 0)
      data = objects;
    else
      data.addAll(objects);
  }

  public void addItem(ArticleListItem item) {
    data.add(item);
  }

  public void clearAllItems() {
    data = new ArrayList<>();
  }

  /**
   * Scans the list and removes items titled "Loading" by index; the view is not refreshed here.
   */
  public void removeLoading() {
    for (int i = 0; i < data.size(); i++) {
      if (data.get(i).getTitle().equals("Loading")) {
        data.remove(i);
      }
    }
  }

  public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
    loadMoreListener = onLoadMoreListener;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView, iconImgView;
    protected TextView textView;
    protected ArticleListItem item;

    public ViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.item_image);
      textView = (TextView) itemView.findViewById(R.id.grid_text);
      iconImgView = (ImageView) itemView.findViewById(R.id.featured_icon_img);
    }

    public void bindData(final ArticleListItem item, final Context context) {
      // Resets the image to the placeholder colour first, so a recycled card does not show its
      // previous image while the new one loads.
      Picasso.get()
          .load(R.color.image_placeholder)
          .placeholder(R.color.image_placeholder)
          .fit()
          .centerCrop()
          .noFade()
          .into(imageView);

      //Show restaurant image
      if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
        // Any exception thrown while starting the URL load falls back to the placeholder colour.
        try {
          Picasso.get()
              .load(item.getImageUrl())
              .placeholder(R.color.image_placeholder)
              .centerCrop()
              .fit()
              .noFade()
              .into(imageView);
        } catch (Exception e) {
          Picasso.get()
              .load(R.color.image_placeholder)
              .placeholder(R.color.image_placeholder)
              .fit()
              .centerCrop()
              .noFade()
              .into(imageView);
        }
      } else {
        Picasso.get()
            .load(R.color.image_placeholder)
            .placeholder(R.color.image_placeholder)
            .fit()
            .centerCrop()
            .noFade()
            .into(imageView);
      }

      //Show restaurant title
      textView.setText(item.getTitle());

      //Show featured item
      if (item.getFeatured() == 1) {
        // A featured value of 1 shows the icon and any other value hides it. Both cases are set
        // because a recycled card keeps its last state.
        iconImgView.setVisibility(View.VISIBLE);
      } else {
        iconImgView.setVisibility(View.GONE);
      }

      // Only the image is clickable. The tap casts the context to BaseActivity for tracking and
      // then to DashboardActivity, so the adapter must be built with an activity that is both, or
      // the tap throws ClassCastException.
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((BaseActivity) context).TrackerEvent("Nearby Tab", "Clicked item");
          startNearbyArticleDetailsActivity(context, item);
        }
      });
    }

    private void startNearbyArticleDetailsActivity(Context context, ArticleListItem item) {
      ((BaseActivity) context).TrackerEventNew("Home Page", "Clicked Nearby Item");
      Bundle args = new Bundle();
      // The id travels as a string under "restaurant_id", along with the literal "previous_title",
      // to DashboardActivity.changeHomeFragment.
      args.putString("restaurant_id", String.valueOf(item.getId()));
      args.putString("previous_title", "previous_title");
      ((DashboardActivity) context).changeHomeFragment(args);
    }

  }

  /**
   * Never bound to data; its constructor alone makes it a spinner-only row.
   */
  public class LoadHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView, iconImgView;
    protected ProgressBar progressBar;
    protected View gradient;
    protected TextView textView;

    public LoadHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.item_image);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
      gradient = itemView.findViewById(R.id.gradient);
      textView = (TextView) itemView.findViewById(R.id.grid_text);
      iconImgView = (ImageView) itemView.findViewById(R.id.featured_icon_img);

      textView.setVisibility(View.GONE);
      gradient.setVisibility(View.GONE);
      imageView.setVisibility(View.GONE);

      progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Called from onBindViewHolder on the UI thread. Unless the implementer ends with
   * notifyDataChanged, isLoading stays true and no further call is made.
   */
  public interface OnLoadMoreListener {
    void onLoadMore();
  }
}
