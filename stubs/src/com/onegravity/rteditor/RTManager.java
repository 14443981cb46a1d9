// Stand-in for the onegravity RTEditor library (not served): keeps the editors registered with it.
package com.onegravity.rteditor;

import android.os.Bundle;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {
    private final RTApi api;
    final List<RTEditText> editors = new ArrayList<>();

    public RTManager(RTApi rtApi, Bundle savedInstanceState) { api = rtApi; }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) { editors.add(editor); }
}
