package com.braravia.jjcm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braravia.jjcm.R;

import java.util.List;

/**
 * This Adapter class is used on grid view to display the added photos,
 * giving the selected cell a different background
 */
public class AddedPhotoAdapter extends BaseAdapter {

	private final Activity context;
	/**
	 * Starts at 0, so the first photo shows as selected until updatePosition is called.
	 */
	private int selectedPosition;
	private List<Bitmap> data;
	

	public AddedPhotoAdapter(Activity context, List<Bitmap> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Inflates a new cell on every call. The cell at selectedPosition gets one background and
	 * every other cell gets another.
	 */
	public View getView(int position, final View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.add_take_photo_grid_item, parent, false);
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		ImageView imageIcon = (ImageView) v.findViewById(R.id.add_img_icon);
		FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.frame);

		imageView.setImageBitmap(data.get(position));

		if (selectedPosition == position) {
			frameLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.show_cell_background_not_selected));
		}else{
			frameLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cell_not_selected_inactive));
		}
		return v;
	
	}

	/**
	 * Update Position of the GridView Row
	 * 
	 * @param position
	 *            Position of the GridView Row
	 */
	public void updatePosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return data != null ? data.get(position) : null;
	}

	/**
	 * Unused
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The position of the current selection
	 * 
	 * @return The position of the current selection
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

}
