package com.braravia.jjcm.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the article and booking page fragments: carries the title a pager shows for the page.
 */
public class BaseArticleFragment extends Fragment {

    private String fragmentTitle;

    public String getFragmentTitle() {
        return fragmentTitle;
    }

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }
}
