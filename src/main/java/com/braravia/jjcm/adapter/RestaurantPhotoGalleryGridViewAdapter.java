/*
 * Fills a photo-gallery grid. Each cell shows a category label from mediaCategory and an image
 * loaded from the url entry at the same index. The cell count follows mediaCategory, so url must
 * have at least as many entries. A null mediaCategory gives an empty grid, and each getView call
 * inflates a new cell.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.squareup.picasso.Picasso;

/**
 * Photo gallery Grid view adapter
 */
public class RestaurantPhotoGalleryGridViewAdapter extends BaseAdapter {

    Context context;
    String mediaCategory[];
    TypedArray mediaImg;
    String[] url;

    public RestaurantPhotoGalleryGridViewAdapter(Context context, String[] mediaCategory, String[] url) {
        this.context = context;
        this.mediaCategory = mediaCategory;
        this.mediaImg = mediaImg;
        this.url = url;
    }

    @Override
    public int getCount() {

        if(mediaCategory !=null)
            return mediaCategory.length;
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if(mediaCategory!=null)
            return mediaCategory[position];
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.photo_gallery_grid_view_layout, parent, false);
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_photo_gallery_image);
        TextView textView = (TextView) gridView
                .findViewById(R.id.grid_photo_gallery_text);


        // The placeholder colour is set first, so the cell shows it before, or instead of, the
        // remote image.
        Picasso.get().load(R.color.image_placeholder).
                placeholder(R.color.image_placeholder)
                .fit().centerCrop()
                .noFade()
                .into(imageView);

        // A null or empty url entry keeps the placeholder colour. The catch falls back to it if
        // building the Picasso request throws.
        if (url[position] != null && url[position].length() > 0) {
            try {
                Picasso.get().load(url[position])
                        .placeholder(R.color.image_placeholder)
                        .centerCrop()
                        .fit().noFade()
                        .into(imageView);
            } catch (Exception e) {
                Picasso.get().load(R.color.image_placeholder).
                        placeholder(R.color.image_placeholder).fit().centerCrop()
                        .noFade()
                        .into(imageView);
            }
        } else {
            Picasso.get().load(R.color.image_placeholder).
                    placeholder(R.color.image_placeholder).fit().centerCrop()
                    .noFade()
                    .into(imageView);
        }

        // The label comes from the same index as the image URL, so the two arrays must stay
        // aligned.
        textView.setText(mediaCategory[position]);

        return gridView;
    }
}
