/*
 * Shows a single-choice sort list where each row has a label and a mark that is visible only on
 * the selected choice. The selected flags in the Choices list decide what is drawn. chosen follows
 * them: getView sets it when it draws a selected row, a click updates it, and getSelectedPosition
 * exposes it.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Choices;

import java.util.List;

public class AdvancedFilterSortByAdapter extends BaseAdapter{
	private Context context;
	private List<Choices> data;
	/**
	 * Starts at 0, so until a selected row has been drawn, a click first clears item 0's flag
	 * before selecting the tapped row.
	 */
	private int chosen;

	public AdvancedFilterSortByAdapter(Context context,
			List<Choices> radioButtons) {
		this.context = context;
		this.data = radioButtons;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sortByLayout = inflater.inflate(
                R.layout.sort_by_radiobutton_gridview_layout,
                parent,
                false);
		
		if (data.get(position).getSelected()) {
			Button selectedMark = (Button)sortByLayout.findViewById(R.id.selected);
			TextView radioValue = (TextView) sortByLayout
					.findViewById(R.id.radio_sort_by_text);
			radioValue.setText(data.get(position).getChoice());
			selectedMark.setVisibility(View.VISIBLE);
			chosen = position;
		} else {
			Button selectedMark = (Button)sortByLayout.findViewById(R.id.selected);
			TextView radioValue = (TextView) sortByLayout
					.findViewById(R.id.radio_sort_by_text);
			radioValue.setText(data.get(position).getChoice());
			selectedMark.setVisibility(View.GONE);
		}

		sortByLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row already chosen does nothing, so a tap can move the selection but
				// never clear it. Example: chosen 0, tap 2 clears 0, sets 2 and redraws.
				if(chosen!=position){
					data.get(chosen).setSelected(false);
					chosen = position;
					data.get(position).setSelected(true);
					notifyDataSetChanged();
				}
			}
		});

		return sortByLayout;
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
	public int getSelectedPosition() {
		return chosen;
	}
}
