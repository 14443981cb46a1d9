/*
 * Supplies list or grid cells that each show one cuisine name, taken from the string array by
 * position. Every cell is a freshly inflated tag view holding only that text, and every item
 * reports id 0.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braravia.jjcm.R;

public class AdvancedFilterCuisinesAdapter extends BaseAdapter {

	Context context;
	String[] cuisineCategories;

	public AdvancedFilterCuisinesAdapter(Context context,
			String[] cuisineCategories) {
		this.context = context;
		this.cuisineCategories = cuisineCategories;

	}

	/**
	 * Inflates a new view on each call rather than reusing convertView, so position must be below
	 * the array length; getCount returns 0 for a null array, so then no cell is requested.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.cuisines_occasions_tag_content,
				parent, false);

		TextView categories = (TextView) v
				.findViewById(R.id.cuisines_occasions_tag);
		categories.setText(cuisineCategories[position]);

		return v;
	}

	@Override
	public int getCount() {
		return cuisineCategories != null ? cuisineCategories.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return cuisineCategories != null ? cuisineCategories[position] : null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
