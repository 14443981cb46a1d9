/*
 * Builds a title-less popup that shows a promotion's code, restaurant name, message and validity
 * period, and lets the user save the code area as an image, open the terms and conditions, or
 * close it. The constructor stores the values, and onCreate inflates the layout and wires
 * everything up in initializeControls. On download, the capture area is rendered to a bitmap by
 * getBitmapFromView and handed to CapturePhotoUtils.insertImage, and this dialog is then replaced
 * by a success alert on the host activity. The host Activity must be a BaseActivity, because the
 * download handler casts it to reach the progress and alert helpers.
 */
package com.braravia.jjcm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.TermConditionsActivity;
import com.braravia.jjcm.model.Promotion;
import com.braravia.jjcm.util.CapturePhotoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PromoCodeDialog extends Dialog {
    public Activity context;
    private String content;

    private String restaurantName;
    private Promotion promotion;

    public PromoCodeDialog(Activity context, String content, String restaurantName, Promotion promotion) {
        super(context);
        this.context = context;
        this.content = content;
        this.restaurantName = restaurantName;
        this.promotion = promotion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promo_code_dialog);
        setCanceledOnTouchOutside(true);
        initializeControls();
    }

    private void initializeControls() {
        LinearLayout panelLayout = findViewById(R.id.panel_promo_code);

        LinearLayout promoCodeLayout = findViewById(R.id.layout_promo_code_capture_area);

        TextView downLoadSource = (TextView) findViewById(R.id.panel_download_code);

        TextView done = (TextView) findViewById(R.id.panel_done);

        TextView restaurantTitle = (TextView) findViewById(R.id.txt_restaurant_title);
        TextView promoTerms = (TextView) findViewById(R.id.txt_promo_terms);
        TextView promoMsg = (TextView) findViewById(R.id.txt_promo_msg);

        TextView promoValidDate = findViewById(R.id.txt_promo_valid_date);

        Button promoCodeBtn = (Button) findViewById(R.id.promo_code_btn);


        String startDate = promotion.getStartDate();
        String endDate = promotion.getEndDate();

        // Converts the promotion's stored timestamps into display dates. The first pattern parses
        // "yyyy-MM-dd HH:mm:ss", and the second prints a two-digit day, the full month name in the
        // default locale and the year, dropping the time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df1 = new SimpleDateFormat("dd MMMM yyyy");

        try {
            String startDate1 = df1.format(df.parse(startDate));
            String endDate1 = df1.format(df.parse(endDate));
            String date = String.format(context.getString(R.string.promo_dialog_valid_date), startDate1, endDate1);
            promoValidDate.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
            promoValidDate.setVisibility(View.GONE);
        }


        promoCodeBtn.setText(content);

        restaurantTitle.setText(restaurantName);

        promoMsg.setText(promotion.getPromotion());

        downLoadSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).showProgressDialogWithCustomizedMsg(context.getString(R.string.msg_downloading_promo_code));
                // Captures the layout as it is currently drawn, so the view must already be laid
                // out; a zero width or height makes Bitmap.createBitmap throw.
                Bitmap promoCodeBitMap = getBitmapFromView(promoCodeLayout);
                if (promoCodeBitMap != null) {
                    // The code text fills the format string, and the result is used as both the
                    // image title and its description.
                    String promoCodeTitle = String.format(context.getString(R.string.title_promo_code_img), content);
                    CapturePhotoUtils.insertImage(context.getContentResolver(), promoCodeBitMap, promoCodeTitle, promoCodeTitle);
                    ((BaseActivity) context).dismissProgressDialog();
                    // This dialog is dismissed before the success alert is created, so the two are
                    // never shown together.
                    dismiss();
                    ((BaseActivity) context).createPromoAlertDialog(context.getString(R.string.msg_promo_code_download_success));
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    // On a null bitmap the progress indicator is cleared and the dialog stays
                    // open, so the user can try again.
                    Toast.makeText(context, context.getString(R.string.msg_promo_code_download_failure), Toast.LENGTH_LONG).show();

                }
            }
        });

        promoTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termCondDetailActivity = new Intent(context,
                        TermConditionsActivity.class);
                context.startActivity(termCondDetailActivity);
                // Applies the app's enter and exit animations to the activity switch; the dialog
                // is not dismissed here and remains open behind the new activity.
                context.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Static and stateless, so it needs only a measured view. With ARGB_8888 at four bytes per
     * pixel, a 600 by 400 view yields a bitmap of about 960,000 bytes.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
}
