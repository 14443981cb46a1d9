/*
 * Shows an array of search strings in a list, one TextView row per string, inflating a new row on
 * each getView call. A null array gives zero rows and null items.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braravia.jjcm.R;

/**
 * TextView ListView Adapter
 */
public class PopularSearchAdapter extends BaseAdapter {
    String popularSearch[];
    Context context;

    public PopularSearchAdapter(Context context,String[] popularSearch) {
        this.context = context;
        this.popularSearch = popularSearch;
    }

    @Override
    public int getCount() {

        if(popularSearch != null)
            return popularSearch.length;
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if(popularSearch != null)
            return popularSearch[position];
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.search_recent_popular_list_item, parent, false);
        TextView popularSearchItem = (TextView) gridView
                .findViewById(R.id.search_recent_popular_text);

        popularSearchItem.setText(popularSearch[position]);

        return gridView;
    }

    /**
     * Returns the same string as getItem, typed as String and read directly from the array.
     */
    public String getPopularSearchString(int position) {
        return popularSearch[position];
    }
}
