/*
 * Shows operating-hours strings in a ListView, one per row, each row inflated from listview_item
 * with the string as its text.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braravia.jjcm.R;

import java.util.List;

public class OperatingHoursListViewAdapter extends BaseAdapter {

  private Context context;
  /**
   * Holds only the text view of the most recently built row.
   */
  private TextView textView;
  private List<String> opHours;

  public OperatingHoursListViewAdapter(Context context, List<String> opHours) {
    this.context = context;
    this.opHours = opHours;
  }

  @Override
  public int getCount() {
    return opHours.size();
  }

  @Override
  public Object getItem(int position) {
    return opHours.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    String opHour = opHours.get(position);

    // A fresh row is inflated on every call without reusing convertView; a null entry returns
    // convertView unchanged.
    if (opHour != null) {
      LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.listview_item, parent, false);
      textView = (TextView) convertView.findViewById(R.id.listview_item);
      textView.setText(opHour);
    }
    return convertView;
  }
}
