/*
 * Shows Language entries as rows that hold the language name and a check icon, shown only when the
 * entry's selected flag is true. Each getView call inflates a new row. A null entry gets no row of
 * its own, and whatever convertView was passed in is returned, which may be null.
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
import com.braravia.jjcm.model.Language;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<Language> languageNames;
    /**
     * These point at the views of the most recently built row only; each getView call overwrites
     * them.
     */
    TextView languageNameTextView;
    ImageView selectedImageView;

    public LanguageListAdapter(Context context, ArrayList<Language> languageNames) {
        this.context = context;
        this.languageNames = languageNames;
    }

    @Override
    public int getCount() {
        return languageNames.size();
    }

    @Override
    public Object getItem(int position) {
        return languageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so there are no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Language language = languageNames.get(position);

        if (language != null) {

            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is replaced by a newly inflated row every time, so the icon state always
            // comes from the current entry.
            convertView = mInflater.inflate(R.layout.language_list_content, parent, false);

            languageNameTextView = convertView.findViewById(R.id.txt_language_name);
            selectedImageView = convertView.findViewById(R.id.img_language_selected);

            languageNameTextView.setText(language.getLanguageName());
            // The icon is hidden for unselected entries and shown for selected ones.
            if(!language.getIsSelected())
            {
                selectedImageView.setVisibility(View.GONE);
            }
            else
            {
                selectedImageView.setVisibility(View.VISIBLE);
            }

        }




        return convertView;
    }
}
