/*
 * Text view that applies the bundled Roboto Light font when it is created from code or from XML,
 * using its own setTypeFace method.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RobotoLightTextView extends AppCompatTextView {

    public RobotoLightTextView(Context context) {
        super(context);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        setTypeFace(face);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        setTypeFace(face);
    }


    /**
     * Forwards to the standard setTypeface, so callers can use either spelling and get the same
     * result.
     */
    public void setTypeFace(Typeface typeface) {
        super.setTypeface(typeface);



    }
}
