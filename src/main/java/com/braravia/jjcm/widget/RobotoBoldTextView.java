/*
 * Text view that switches its typeface to the bundled Roboto Bold font whenever it is created from
 * code or inflated from XML.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RobotoBoldTextView extends AppCompatTextView {


    public RobotoBoldTextView(Context context) {
        super(context);

        // Loads the font file from assets on every construction; a missing asset makes
        // createFromAsset throw.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        setTypeFace(face);
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        setTypeFace(face);
    }


    public void setTypeFace(Typeface typeface) {
        super.setTypeface(typeface);



    }
}
