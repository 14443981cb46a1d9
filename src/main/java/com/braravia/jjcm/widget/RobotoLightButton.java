/*
 * Button that applies the bundled Roboto Light font. Every constructor, including the one that
 * takes a default style, calls setFontType after the superclass setup.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RobotoLightButton extends AppCompatButton {
    public RobotoLightButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontType(context);
    }

    public RobotoLightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontType(context);
    }

    public RobotoLightButton(Context context) {
        super(context);
        setFontType(context);
    }

    private void setFontType(Context context) {
        // The typeface is loaded fresh from assets for each button instance.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        this.setTypeface(face);
    }
}
