/*
 * Shows Choices entries as rows that hold the choice text and a check icon, shown only when the
 * entry is selected. It reuses the language list row layout. A new row is inflated on every
 * getView call.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Choices;

import java.util.List;

public class MoreChoicesAdapter extends BaseAdapter {


    private Context context;
    private List<Choices> choicesArrayList;
    /**
     * These names are carried over from the language row layout's ids; they hold the latest row's
     * text view and check icon, and each getView call overwrites them.
     */
    TextView languageNameTextView;
    ImageView selectedImageView;

    public MoreChoicesAdapter(Context context, List<Choices> choicesArrayList) {
        this.context = context;
        this.choicesArrayList = choicesArrayList;
    }

    @Override
    public int getCount() {
        return choicesArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return choicesArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so there are no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Choices choices = choicesArrayList.get(position);

        if (choices != null) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the language row layout, so the choice text goes into its language-name view.
            convertView = mInflater.inflate(R.layout.language_list_content, parent, false);

            languageNameTextView = convertView.findViewById(R.id.txt_language_name);
            selectedImageView = convertView.findViewById(R.id.img_language_selected);

            languageNameTextView.setText(choices.getChoice());
            if (!choices.getSelected()) {
                selectedImageView.setVisibility(View.GONE);
            } else {
                selectedImageView.setVisibility(View.VISIBLE);
            }

        }
        // For a null entry, the incoming convertView is returned unchanged and may be null.
        return convertView;
    }
}
