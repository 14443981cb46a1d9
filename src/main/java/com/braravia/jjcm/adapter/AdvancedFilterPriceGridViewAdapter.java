/*
 * Drives a single-choice price grid where each cell shows a choice label and an icon picked by
 * position from the active or inactive typed array, depending on that choice's selected flag. The
 * chosen field follows the selected choice, with 4 meaning none. getView sets it while drawing a
 * selected cell, and the click handler updates the flags and chosen together, then calls
 * notifyDataSetChanged so every cell is redrawn from the flags. getChosen reports the result.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Choices;

import java.util.List;

public class AdvancedFilterPriceGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Choices> data;
	private TypedArray iconImg;
	private TypedArray inactiveIconImg;
	/**
	 * The click handler treats 4 as no selection, so this is the start state until a selected
	 * choice is drawn or tapped.
	 */
	private int chosen = 4;
	private FrameLayout active;

	public AdvancedFilterPriceGridViewAdapter(Context context,
			List<Choices> radioButtons) {

		this.context = context;
		this.data = radioButtons;
		iconImg = context.getResources().obtainTypedArray(
				R.array.icon_img_active);
		inactiveIconImg = context.getResources()
				.obtainTypedArray(R.array.icon_img);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View priceGrid = inflater.inflate(R.layout.price_grid_view_layout,
				parent, false);
		active = (FrameLayout) priceGrid.findViewById(R.id.price_cover);
		ImageView image = (ImageView) priceGrid.findViewById(R.id.grid_price_image);
		TextView priceValue = (TextView) priceGrid
				.findViewById(R.id.grid_price_text);

		if (data.get(position).getSelected()) {
			// getResourceId falls back to -1 when the typed array has no resource at this index,
			// so both arrays need an entry for each position for an icon to show.
			image.setImageResource(iconImg.getResourceId(position, -1));
			priceValue.setText(data.get(position).getChoice());
			priceValue.setTextColor(context.getResources().getColor(R.color.white));
			active.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.show_cell_background_selected));
			chosen = position;
		} else {
			image.setImageResource(inactiveIconImg
					.getResourceId(position, -1));
			priceValue.setText(data.get(position).getChoice());
			priceValue.setTextColor(context.getResources().getColor(R.color.text_color));
			active.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.show_cell_background_not_selected));
		}

		priceGrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping another cell moves the selection and clears the old flag only when one
				// exists, while tapping the chosen cell deselects it. Example: chosen 1, tap 2
				// gives chosen 2; tap 2 again gives chosen 4.
				if (chosen != position) {
					if(chosen!=4){
						data.get(chosen).setSelected(false);
					}					
					chosen = position;
					data.get(position).setSelected(true);
					notifyDataSetChanged();
				} else {
					data.get(chosen).setSelected(false);
					chosen = 4;
					notifyDataSetChanged();

				}

			}
		});

		return priceGrid;

	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public int getChosen(){
		return chosen;

	}
}
