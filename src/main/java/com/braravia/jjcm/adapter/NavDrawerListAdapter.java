/*
 * Builds navigation drawer rows from NavDrawerItem entries and picks each row's style by comparing
 * its title with string resources. The about row gets its title wrapped in an HTML font tag, plus
 * its icon. The total row shows a label followed by the restaurant count held on the application
 * object. Every other row shows its own title and icon. A new row is inflated for each call.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

	@Override
	public int getCount() {
		// The drawer has exactly one row per entry in the list.
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavDrawerItem item = navDrawerItems.get(position);
        if (item != null) {         
        	
            LayoutInflater mInflater = (LayoutInflater)
           		 context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// convertView is not reused; a new row is inflated each time.
        	convertView = mInflater.inflate(R.layout.navigation_drawer_menu_row, parent, false);

            TextView txtTitle = convertView.findViewById(R.id.navigation_drawer_menu_row_title);
            ImageView imgIcon = convertView.findViewById(R.id.navigation_icon);

            // Titles are compared with localized string resources, so an item only gets the
            // special about or total style if its title came from the same string. The total
            // branch requires the application context to be a DataController.
            if (item.getTitle().equals(context.getString(R.string.navigation_about))) {
                // Html.fromHtml turns the font tag into styled text for the about row.
                txtTitle.setText(Html.fromHtml("<font color='#FF212121'>" + item.getTitle() + "</font>"));
                imgIcon.setImageResource(item.getIcon());
            } else if (item.getTitle().equals(context.getString(R.string.navigation_total))) {
                // The total row shows the restaurant count and no icon
                txtTitle.setText(context.getString(R.string.total_restaurant) + " " + ((DataController) context.getApplicationContext()).totalRestaurant);
            }else{
                txtTitle.setText(item.getTitle());
                imgIcon.setImageResource(item.getIcon());
            }
            
        }
        
        // For a null item, the incoming convertView is returned unchanged.
        return convertView;
	}

}
