/*
 * Rich-text editor from the rteditor library that applies the bundled Roboto Light font, with all
 * three constructors calling init after the superclass has been built.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.onegravity.rteditor.RTEditText;

public class RobotoLightRTEditText extends RTEditText
 {

    // region ------------  Constructors ----------------
    public RobotoLightRTEditText(Context context) {
        super(context);
        init(context);
    }

    public RobotoLightRTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RobotoLightRTEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    // endregion

    private void init(Context context) {


        // This is skipped in a layout editor preview, where isInEditMode is true, so the font
        // asset is only loaded when the app runs on a device.
        if (!isInEditMode()) {

            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            setTypeface(face);
        }

    }

}
