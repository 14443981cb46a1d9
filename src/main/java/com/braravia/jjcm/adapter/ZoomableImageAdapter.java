/*
 * Pages through MediaManagement entries, each page being a pinch-zoomable image loaded by URL with
 * Picasso. For each position, instantiateItem inflates the zoom_image layout, fills its caption
 * view, configures the TouchImageView and starts an asynchronous load. It then detaches the image
 * view from that layout and adds only the image view to the pager. That image view is the page
 * key, which is why isViewFromObject and destroyItem work with it alone.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.MediaManagement;
import com.mikeortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZoomableImageAdapter extends PagerAdapter {

    private Context context;
    /**
     * Together with captionTV, holds the views of the page most recently instantiated; each call
     * to instantiateItem overwrites them.
     */
    private TouchImageView imageView;
    /**
     * The largest zoom factor allowed on each page's image.
     */
    private final static int DEFAULT_ZOOM_MULTIPLIER = 4;
    private TextView captionTV;

    private List<MediaManagement> imageUrlList;

    public ZoomableImageAdapter(Context c, List<MediaManagement> imageUrlList) {
        this.context = c;
        this.imageUrlList = imageUrlList;

    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        if (this.imageUrlList != null) {
            return this.imageUrlList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its key only when the key is the very same image view that
        // instantiateItem returned.
        return view == (ImageView) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = imageUrlList.get(position).getUrl();

        LayoutInflater layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.zoom_image, container, false);

        captionTV = itemView.findViewById(R.id.text_image_caption);
        captionTV.setText(imageUrlList.get(position).getCaption());
        imageView = (TouchImageView) itemView.findViewById(R.id.image);
        imageView.setTag(position);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setMaxZoom(DEFAULT_ZOOM_MULTIPLIER);

        // Picasso fetches the image asynchronously and skips the fade-in, so the view fills in
        // once the load completes.
        Picasso
                .get()
                .load(imageUrl)
                .noFade()
                .into(imageView);

        ((ViewGroup) imageView.getParent()).removeView(imageView);
        ((ViewPager) container).addView(imageView);
        // Returns the image view as the page key, the same view that was just added to the
        // container.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object){
        // Every page is reported as changed, so notifyDataSetChanged recreates all of them.
        return POSITION_NONE;
    }
}
