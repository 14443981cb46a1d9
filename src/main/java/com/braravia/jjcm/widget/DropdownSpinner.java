/*
 * Acts as a TextView whose tap opens a modal ListPopupWindow anchored under it, listing the items
 * set with setItems. Choosing a row records it, shows it as the text, closes the popup and then
 * calls the outside item-click listener. A new popup is built on every tap, and the field keeps
 * the latest one so disabling the view can close it.
 */
package com.braravia.jjcm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * A text field that shows its prompt and, when tapped, drops down a list of items of which at most
 * setVisibleItemNo rows are visible at once. Picking an item shows it as the prompt, makes it the
 * selected item and then calls the item click listener.
 */
public class DropdownSpinner extends TextView {

    /**
     * Starts empty rather than null, so showDropDown's length check works before setItems is
     * called.
     */
    private String[] items = new String[0];
    /**
     * The cap on visible rows. It is only read when a popup is built, so a change takes effect on
     * the next tap.
     */
    private int visibleItemNo = 6;
    private String selectedItem;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListPopupWindow popup;

    public DropdownSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setSpinnerPrompt(String prompt) {
        setText(prompt);
    }

    public void setItems(String[] items) {
        // A null array is stored as empty, which makes the dropdown refuse to open.
        this.items = items != null ? items : new String[0];
    }

    public void setVisibleItemNo(int visibleItemNo) {
        this.visibleItemNo = visibleItemNo;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    private void showDropDown() {
        // Does nothing when disabled or when there are no items, so no empty popup is shown.
        if (!isEnabled() || items.length == 0) {
            return;
        }
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        // The height is rowHeight times the visible count, clamped between 1 and visibleItemNo.
        // For example, 3 items show 3 rows, 10 items show 6 rows, and a visibleItemNo of 0 still
        // shows 1 row. The height assumes 48 dp per row.
        popup.setHeight(rowHeight * Math.max(1, Math.min(visibleItemNo, items.length)));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored before the outside listener runs, so the listener can
                // read getSelectedItem.
                selectedItem = items[position];
                setText(selectedItem);
                popup.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        popup.show();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the view while the popup is open closes it, so no choice can be made on a
        // disabled field.
        if (!enabled && popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
