// Stand-in for the onegravity RTEditor library (not served): editors are registered with it.
package com.onegravity.rteditor;

import android.os.Bundle;

import com.onegravity.rteditor.api.RTApi;

public class RTManager {
    public RTManager(RTApi rtApi, Bundle savedInstanceState) {}

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {}
}
