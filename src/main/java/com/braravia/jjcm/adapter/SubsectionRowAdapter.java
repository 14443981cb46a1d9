/*
 * Shows a list of FeaturedListItem rows, one of which is flagged selected, and treats any item
 * titled "Loading" as a placeholder row that shows only a progress bar. Each ViewHolder reads the
 * adapter's shared data list and currentSelected index. A tap on a real row moves the selection
 * flag from currentSelected to the tapped index, redraws every row and asks the
 * FeaturedDetailFragment to update for that position. The list is the caller's own object and is
 * changed in place. Only addItem and highlightSelected request a redraw, so after the other list
 * helpers the caller must call notifyDataSetChanged.
 */
package com.braravia.jjcm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.fragment.FeaturedDetailFragment;
import com.braravia.jjcm.model.FeaturedListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter for the selectable subsection rows.
 *
 */
public class SubsectionRowAdapter extends RecyclerView.Adapter<SubsectionRowAdapter.ViewHolder> {
    private final Activity context;
    private List<FeaturedListItem> data;
    /**
     * Set to each newly built adapter in the constructor, so it refers to whichever instance was
     * constructed last.
     */
    public static SubsectionRowAdapter instance;
    /**
     * Index of the flagged row; bindData sets it when it binds a selected item, and the click
     * listener reads it to clear the old flag.
     */
    private int currentSelected = 0;
    private boolean first = true;
    private LinearLayoutManager linearLayoutManager;
    private FeaturedDetailFragment featuredFragment;
    private int position;
    /**
     * Shared by all calls to onCreateViewHolder, so each call overwrites the previous holder.
     */
    private ViewHolder viewHolder;

    /**
     * Stores the caller's list reference itself, so changes made through this adapter and through
     * the caller's list are seen by both.
     */
    public SubsectionRowAdapter(Activity context, List<FeaturedListItem> data, LinearLayoutManager linearLayoutManager, FeaturedDetailFragment featuredFragment) {
        this.context = context;
        this.data = data;
        this.linearLayoutManager = linearLayoutManager;
        this.featuredFragment = featuredFragment;
        instance = this;
    }

    //this method is called when adapter creates a view for a row
    @Override
    public SubsectionRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subsection_item, null);

        if (data.get(viewType).getTitle().equals("Loading")) {
            return null;
        }

        //we need to create a viewHolder which has all the UI components in a row object
        try {
            viewHolder = new ViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return viewHolder;
    }

    //next we have to bind the data with the views we have in the recycleview
    @Override
    public void onBindViewHolder(SubsectionRowAdapter.ViewHolder holder, int position) {

        //bind data to the item
        holder.bindData(position, context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; addAllItems can store a null list if it is given one.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * Clears every flag and then flags row 0; on an empty list, data.get(0) throws
     * IndexOutOfBoundsException. currentSelected changes only when the flagged row is next bound.
     */
    public void highlightSelected() {
        
        for(int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(false);
        }

        data.get(0).setSelected(true);
        
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list, so the caller's original list keeps its items. No redraw is
     * requested.
     */
    public void clearAllItems() {
        data = new ArrayList();
    }

    /**
     * An empty or null current list is replaced by the given list object itself, so later
     * additions go into that list. Otherwise the given items are appended. No redraw happens here.
     */
    public void addAllItems(java.util.List<FeaturedListItem> items) {
        if(data == null || data.size() == 0) {
            data = items;
        }
        else {
            data.addAll(items);
        }
    }

    /**
     * Titles are compared by content. Example: with titles [A, B], adding B leaves the list
     * unchanged, while adding C gives [A, B, C] and redraws.
     */
    public void addItem(final FeaturedListItem linkItem) {
        boolean isUnique = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTitle().contentEquals(linkItem.getTitle())) {
                isUnique = false;
                break;
            }
        }
        if (isUnique) {
            data.add(linkItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row titled "Loading" and then stops. The caller must notify the
     * adapter afterwards.
     */
    public void removeLoading() {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTitle().contentEquals("Loading")) {
                data.remove(i);
                break;
            }
        }
    }

    /**
     * Appends a placeholder titled "Loading" only if none is present, so repeated calls add at
     * most one. No redraw is requested.
     */
    public void addLoading() {
        boolean isUnique = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTitle().contentEquals("Loading")) {
                isUnique = false;
                break;
            }
        }
        if (isUnique) {
            FeaturedListItem item = new FeaturedListItem();
            item.setTitle("Loading");
            data.add(item);
        }
    }

    /**
     * An inner, non-static class, so each holder reads the adapter's data, currentSelected and
     * featuredFragment directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView textView;
        protected TextView textView2;
        protected LinearLayout button;
        protected ProgressBar progressBar;
        public ViewHolder(View itemView) {
            super(itemView);

            this.textView = (TextView) itemView.findViewById(R.id.subsection_title);
            this.textView2 = (TextView) itemView.findViewById(R.id.subsection_title2);
            this.button = (LinearLayout) itemView.findViewById(R.id.select_button);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.loading_progress);
        }

        protected FeaturedListItem item;

        public void bindData(final int position, Context context) {

            final FeaturedListItem item = data.get(position);

            // Both views get the same title; the visibility rules below decide which one is shown.
            textView.setText(item.getTitle());
            textView2.setText(item.getTitle());
            
            // A selected row shows the second title view along with the progress bar, and records
            // its index as the current selection.
            if (item.isSelected()) {
                currentSelected = position;
                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
            else if (item.getTitle().equals("Loading")) {
                textView2.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                textView2.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            // The listener captures the position from bind time, so it acts on the index the row
            // had when it was last bound. Taps on the placeholder are ignored.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.get(position).getTitle().equals("Loading")) {
                        // Example: row 2 is selected and the user taps row 5. Item 2 is unflagged,
                        // currentSelected becomes 5, item 5 is flagged, every row is rebound, and
                        // updateRecyclerView(5) is called.
                        if (currentSelected != position) {
                            data.get(currentSelected).setSelected(false);
                            currentSelected = position;

                            data.get(position).setSelected(true);
                            notifyDataSetChanged();

                            featuredFragment.updateRecyclerView(position);

                        }
                        else {
                            // Tapping the row that is already selected only reapplies the selected
                            // title look on this holder. There is no redraw and no call to the
                            // fragment.
                            textView.setVisibility(View.GONE);
                            textView2.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
        }
    }

}
