// Stand-in for the onegravity RTEditor library (not served): an EditText that shows the rich text (HTML) it is given.
package com.onegravity.rteditor;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

public class RTEditText extends EditText {
    public RTEditText(Context context) { super(context); }

    public RTEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public RTEditText(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setRichTextEditing(boolean useRichText, String content) {
        setText(useRichText && content != null ? Html.fromHtml(content) : content);
    }
}
