/*
 * Fills a grid with media thumbnails from a list of MediaManagement items and opens a matching
 * viewer on tap. Each cell first loads the item's image URL. When a video id is present, the
 * YouTube thumbnail for that id is loaded afterwards and replaces the image. Tapping a video cell
 * starts YoutubeActivity with both video ids. Tapping an image-only cell starts
 * ZoomablePhotoGalleryActivity with the whole list serialized to JSON and the tapped index.
 * Tapping a cell with neither does nothing.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.YoutubeActivity;
import com.braravia.jjcm.activity.ZoomablePhotoGalleryActivity;
import com.braravia.jjcm.model.MediaManagement;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryGridAdapter extends BaseAdapter {

    Context context;
    List<MediaManagement> gridImg;

    public GalleryGridAdapter(Context context, List<MediaManagement> gridImg) {
        this.context = context;
        this.gridImg = gridImg;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getView is never asked for a position in it.
        return gridImg != null ? gridImg.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gridImg != null ? gridImg.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so this adapter provides no stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call; convertView is not reused.
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = mInflater.inflate(R.layout.gallery_grid_item, parent, false);

        ImageView img = gridView
                .findViewById(R.id.gallery_grid_item_img);

        // Resets the view to the placeholder colour before any URL load.
        Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(img);


        // A null or empty URL keeps the placeholder.
        if (gridImg.get(position).getUrl() != null && gridImg.get(position).getUrl().length() > 0) {
            try {
                Picasso.get().load(gridImg.get(position).getUrl()).placeholder(R.color.image_placeholder).centerCrop().fit().noFade().into(img);
            } catch (Exception e) {
                Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(img);
            }

        } else {
            Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(img);
        }


        // Video items show the YouTube thumbnail instead
        if (gridImg.get(position).getYoutubeVideoID() != null && gridImg.get(position).getYoutubeVideoID().length() > 0) {
            try {

                String urlStr = "https://img.youtube.com/vi/" + gridImg.get(position).getYoutubeVideoID() + "/default.jpg";
                Picasso.get().load(urlStr).placeholder(R.color.image_placeholder).centerCrop().fit().noFade().into(img);
            } catch (Exception e) {
                Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().noFade().into(img);
            }

        }

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The video id takes priority over the image URL, matching the thumbnail choice
                // made above.
                if (gridImg.get(position).getYoutubeVideoID() != null && gridImg.get(position).getYoutubeVideoID().length() > 0) {
                    Intent youtubeIntent = new Intent(context, YoutubeActivity.class);

                    // Both ids go into the intent as separate extras.
                    youtubeIntent.putExtra("ooyalaVideoId", gridImg.get(position).getOoyalaId());
                    youtubeIntent.putExtra("youtubeVideoId", gridImg.get(position).getYoutubeVideoID());
                    context.startActivity(youtubeIntent);

                } else if (gridImg.get(position).getUrl() != null && gridImg.get(position).getUrl().length() > 0) {

                    Log.e("Imageeeeee", "only");

                    Intent galleryIntent = new Intent(context, ZoomablePhotoGalleryActivity.class);
                    Bundle bundle = new Bundle();
                    // The full list is serialized, video items included, so SELECTED_POSITION
                    // indexes that whole list and not only its image items.
                    bundle.putString("MEDIA_LIST", new Gson().toJson(gridImg));
                    bundle.putInt("SELECTED_POSITION", position);
                    galleryIntent.putExtras(bundle);
                    context.startActivity(galleryIntent);
                }
            }
        });


        return gridView;
    }
}
