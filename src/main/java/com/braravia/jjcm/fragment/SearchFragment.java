/*
 * Runs a keyword search and shows its hits. newInstance stores the keyword in the arguments, and
 * onCreateView puts it in the edit box and sends the first request. Pressing Enter in the box
 * sends a new request. Each request shows the base class progress dialog and runs a
 * SearchKeywordRequest on the host DashboardActivity's SpiceManager. The listener dismisses the
 * dialog whichever way the request ends: on failure it toasts an error message, and on success it
 * shows either the result list or the no-result view.
 */
package com.braravia.jjcm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.adapter.SearchListAdapter;
import com.braravia.jjcm.fragment_base.BaseFragment;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.Search;
import com.braravia.jjcm.request.SearchKeywordRequest;
import com.braravia.jjcm.util.AppUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SearchFragment extends BaseFragment {
    /**
     * Set in onAttach and cleared in onDetach. It is cast to DashboardActivity in searchRequest,
     * so the host must be that activity.
     */
    private FragmentActivity context;
    private static final String ARGUMENT_SEARCH_KEYWORD = "ARGUMENT_SEARCH_KEYWORD";
    private EditText searchEdit;
    private RecyclerView searchRV;
    private LinearLayout noResultLL;
    private ArticleFilterCriteria mFilterCriteria;
    /**
     * Inflated in onCreateView before initializeComponents looks up the child views in it.
     */
    private View root;


    public static SearchFragment newInstance(String keyword) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_SEARCH_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_search, container, false);
        // Must run before addEventListener and setText, because both use searchEdit.
        initializeComponents();
        addEventListener();
        Bundle args = getArguments();
        searchEdit.setText(args.getString(ARGUMENT_SEARCH_KEYWORD));
        // The initial keyword is sent as given, without the blank check applied to Enter presses.
        searchRequest(context, args.getString(ARGUMENT_SEARCH_KEYWORD));
        return root;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.context=(FragmentActivity) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.context = null;
    }

    private void initializeComponents(){
        searchRV = root.findViewById(R.id.result);
        noResultLL = root.findViewById(R.id.result_no_data);
        searchEdit = root.findViewById(R.id.search_edit);
    }

    private void addEventListener(){
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Only spaces are stripped for the check. For example, "  " becomes "" with
                    // length 0 and sends nothing, while " a b " is sent untrimmed. Enter is
                    // consumed either way.
                    if(searchEdit.getText().toString().replace(" ", "").length() > 0){
                        searchRequest(context, searchEdit.getText().toString());
                    }
                    return true;
                }
                // Other keys and key-up events return false, so the EditText still handles normal
                // typing.
                return false;
            }
        });
    }

    private void searchRequest(Context context, String keyword) {
        // The dialog opened here is closed by whichever listener callback runs.
        showProgressDialog();
        SearchKeywordRequest searchRequest = new SearchKeywordRequest(context, keyword);
        searchRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((DashboardActivity) context).getSpiceManager().execute(searchRequest, null, -1L, new searchRequestListener());
    }


    private class searchRequestListener implements RequestListener<Search> {

        @Override
        public void onRequestFailure(SpiceException e) {
            e.printStackTrace();
            dismissProgressDialog();
            String errorMsg = AppUtil.getSpiceRequestExceptionMsg(context, e);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onRequestSuccess(Search searchObj) {

            // A null result or an empty hit list both lead to the no-result branch.
            if(searchObj != null && searchObj.getSearchHits().size() > 0) {

                searchRV.setVisibility(View.VISIBLE);
                noResultLL.setVisibility(View.GONE);

                // Every successful search gets a new adapter and layout manager, replacing the
                // previous results.
                SearchListAdapter searchAdapter = new SearchListAdapter(context, searchObj.getSearchHits());

                LinearLayoutManager llm = new LinearLayoutManager(context);
                searchRV.setLayoutManager(llm);
                searchRV.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }else {
                searchRV.setVisibility(View.GONE);
                noResultLL.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }
        }

    }

}
