/*
 * Supplies ListView rows from a list of ArticleListItem, each showing the article image loaded
 * with Picasso and its title. A new row view is inflated on every getView call, and convertView is
 * never reused.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleListItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 Nearby Popular List Row view
  */
public class PopularNearbyAdapter extends BaseAdapter {

    private Context context;
    private List<ArticleListItem> popularNearbyList;

    public PopularNearbyAdapter(Context context, List<ArticleListItem> popularNearbyList) {
        this.context = context;
        this.popularNearbyList = popularNearbyList;
    }

    @Override
    public int getCount() {
        return popularNearbyList.size();
    }

    @Override
    public Object getItem(int position) {
        return popularNearbyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArticleListItem popularNearby = popularNearbyList.get(position);

        // For a null element nothing is inflated and convertView is returned as passed in.
        if (popularNearby != null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.popular_nearby_listview_row, parent, false);
            final ImageView imgTile = (ImageView) convertView.findViewById(R.id.img_nearby_popular);
            final ImageView imgShare = (ImageView) convertView.findViewById(R.id.img_nearby_popular_share);
            final TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_nearby_popular_title);



            // fit() resizes the image to the ImageView's measured size, so Picasso waits for
            // layout before loading.
            Picasso.get().load(popularNearby.getImageUrl()).fit().centerCrop().into(imgTile);
            txtTitle.setText(popularNearby.getTitle());
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        return convertView;
    }
}
