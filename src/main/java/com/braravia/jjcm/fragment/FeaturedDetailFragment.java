/*
 * Shows a detail screen whose single RecyclerView lists either featured articles or curated
 * articles. In the featured case it also shows a horizontal subsection row that loads more items
 * page by page through a network request. newInstance stores the arguments in fields, onCreateView
 * builds the views, row and list, and populateData then picks the branch by pageType. Scrolling
 * the row to its end raises the page in the shared filter criteria and calls loadFeaturedArticles.
 * The request listener then appends the results, removes the loading row, clears stillLoading, and
 * moves the page back by one on failure.
 */
package com.braravia.jjcm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.adapter.CuratedAdapter;
import com.braravia.jjcm.adapter.FeaturedAdapter;
import com.braravia.jjcm.adapter.SubsectionRowAdapter;
import com.braravia.jjcm.fragment_base.BaseFragment;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.CuratedFeaturedItem;
import com.braravia.jjcm.model.CuratedListItem;
import com.braravia.jjcm.model.FeaturedFeaturedItem;
import com.braravia.jjcm.model.FeaturedListItem;
import com.braravia.jjcm.request.FeaturedArticleRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.DropdownSpinner;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FeaturedDetailFragment extends BaseArticleFragment {

    private FragmentActivity context;
    public RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private LinearLayout toolbarFeatured;
    private TextView toolbarFeaturedTitle;
    public ImageButton doneButton, backButton;

    private RecyclerView subsectionRow;

    private TextView featuredLocationSpinnerLabel, featuredCuisineSpinnerLabel;
    private DropdownSpinner featuredLocationSpinner, featuredCuisineSpinner;
    private String selectedCuisine, selectedLocation;
    /**
     * Holds the most recently created fragment; each newInstance call replaces it.
     */
    private static FeaturedDetailFragment instance;
    private LinearLayoutManager mLayoutManager;
    public List<FeaturedFeaturedItem> FeaturedList;
    public CuratedAdapter curatedAdapter;
    public List<CuratedFeaturedItem> CuratedList = new ArrayList();
    public List<FeaturedListItem> data = new ArrayList();
    public SubsectionRowAdapter subsectionRowAdapter;
    public LinearLayoutManager subsectionManager;
    /**
     * Scratch values the row's scroll listener refreshes on each forward scroll to test whether
     * the last item is in view.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private FeaturedListItem featuredListItem;
    public String pageType = null;
    public View view;
    private CuratedListItem curatedListItem;
    private int position = 0, page, currentPageNumber;
    /**
     * stillLoading blocks a second page request while one is in flight; isListEnded stops paging
     * once a response comes back null or empty; isFromAds hides the subsection row.
     */
    private boolean isFromAds, isListEnded = false, stillLoading = false;
    /**
     * Criteria of the latest request, set in loadFeaturedArticles; the scroll listener raises its
     * page and the failure callback lowers it, so it must be set before the row's first forward
     * scroll reaches the end.
     */
    private ArticleFilterCriteria articleFilterCriteria;

    /**
     * Fills the fields directly rather than through a Bundle. A pageType of exactly "featured"
     * selects the featured branch in populateData; any other value selects the curated one.
     */
    public static FeaturedDetailFragment newInstance(FragmentActivity context, String pageType, List<FeaturedListItem> data, FeaturedListItem featuredListItem, int position, CuratedListItem curatedListItem, int currentPageNumber, boolean isFromAds) {
        instance = new FeaturedDetailFragment();
        instance.context = context;
        instance.pageType = pageType;
        instance.data = data;
        instance.featuredListItem = featuredListItem;
        instance.position = position;
        instance.curatedListItem = curatedListItem;
        instance.currentPageNumber = currentPageNumber;
        instance.isFromAds = isFromAds;

        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.featured_activity, container, false);

        // The setup steps run in this order because populateData, called last, uses the row
        // adapter, the shared featured adapter and the spinners they create.
        initializeComponents();

        setupSubsectionRow();

        setupFeaturedList();

        setupSpinners();

        populateData(context, pageType,data, featuredListItem, curatedListItem);

        return view;
    }

    private void initializeComponents() {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        toolbarFeatured = view.findViewById(R.id.toolbar_featured);

        toolbarFeaturedTitle = view.findViewById(R.id.toolbar_title);
        toolbarFeaturedTitle.setText(getString(R.string.title_tab_featured));

        doneButton = view.findViewById(R.id.toolbar_done);
        // The done button is hidden; only the back button gets an action here.
        doneButton.setVisibility(View.GONE);

        subsectionRow = view.findViewById(R.id.subsections_row);
        recyclerView = view.findViewById(R.id.filter_results_list);


        backButton = view.findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.onBackPressed();
            }
        });
    }

    private void setupSpinners()
    {

        featuredLocationSpinnerLabel = view.findViewById(R.id.featured_label_location_spinner);
        featuredCuisineSpinnerLabel = view.findViewById(R.id.featured_label_cuisine_spinner);

        featuredLocationSpinner = view.findViewById(R.id.featured_location_spinner);
        featuredCuisineSpinner = view.findViewById(R.id.featured_cuisine_spinner);

        // The spinners are shown disabled; populateData only sets their prompts to the dashboard's
        // current cuisine and state.
        featuredLocationSpinner.setEnabled(false);
        featuredCuisineSpinner.setEnabled(false);

        // field labels
        featuredLocationSpinnerLabel.setText(R.string.title_location);
        featuredCuisineSpinnerLabel.setText(R.string.title_cuisine);
    }

    private void setupSubsectionRow()
    {
        subsectionManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        subsectionRowAdapter = new SubsectionRowAdapter(context, data, subsectionManager, this);

        subsectionRow.setLayoutManager(subsectionManager);

        subsectionRow.setAdapter(subsectionRowAdapter);

        subsectionRow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dx > 0) // scrolled toward the end of the row
                {
                    visibleItemCount = subsectionManager.getChildCount();
                    totalItemCount = subsectionManager.getItemCount();

                    pastVisiblesItems = subsectionManager.findFirstVisibleItemPosition();

                    if (!stillLoading && !isListEnded) {
                        // Fires when the last item is in view: with 4 visible children, first
                        // visible position 6 and 10 items, 4 + 6 = 10 >= 10, so the next page is
                        // requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Set before the call so further scroll events during the request do
                            // not start another one.
                            stillLoading = true;
                            articleFilterCriteria.setPage(articleFilterCriteria.getPage() + 1);
                            loadFeaturedArticles(articleFilterCriteria);
                        }
                    }
                }
            }
        });
        subsectionRowAdapter.notifyDataSetChanged();
    }

    private void setupFeaturedList() {
        mLayoutManager = new LinearLayoutManager(context);
        FeaturedList = new ArrayList();
        // Without an activity the method returns before the shared adapter is created, leaving
        // FeaturedList empty and the RecyclerView without an adapter.
        if (context == null) {
            return;
        }
        // set up the list of articles
        ((DataController) context.getApplicationContext()).featuredAdapter = new FeaturedAdapter(context, FeaturedList);
        // The adapter is stored on the DataController application object, so populateData and
        // updateRecyclerView reach it through the application context rather than a field.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(((DataController) context.getApplicationContext()).featuredAdapter);
    }

    /**
     * Replaces the featured adapter on the shared RecyclerView with a CuratedAdapter on the same
     * layout manager, then copies the curated item's array into it; a null or empty array leaves
     * the list empty. curatedListItem must be set first, as populateData does.
     */
    private void setupCuratedList(){
        curatedAdapter = new CuratedAdapter(context, CuratedList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(curatedAdapter);

        if (curatedListItem.getCuratedFeaturedItem() != null && curatedListItem.getCuratedFeaturedItem().length > 0) {
            List<CuratedFeaturedItem> CuratedArticle = null;
            // Arrays.asList gives a fixed-size view of the array; the LinkedList copy is a
            // separate, resizable list.
            CuratedArticle = new LinkedList<>(Arrays.asList(curatedListItem.getCuratedFeaturedItem()));
            curatedAdapter.addAllItems(CuratedArticle);
            curatedAdapter.notifyDataSetChanged();
        }
    }

    public void loadFeaturedArticles(ArticleFilterCriteria articleFilterCriteria) {
        // The cuisine must be non-null here; a cuisine of "Semua", in any letter case, is replaced
        // by "All" before the request is built.
        if(articleFilterCriteria.getCuisine().equalsIgnoreCase("Semua")){
            articleFilterCriteria.setCuisine("All");
        }

        // Kept in the field so the request listener can move the page back and the scroll listener
        // can advance it.
        this.articleFilterCriteria = articleFilterCriteria;

        // A loading row stays in the subsection row until either listener callback removes it.
        subsectionRowAdapter.addLoading();
        subsectionRowAdapter.notifyDataSetChanged();

        FeaturedArticleRequest request = new FeaturedArticleRequest(context, articleFilterCriteria);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());

        // The request runs on the spice manager of BaseFragment.instance, and its result comes
        // back to the inner listener below.
        BaseFragment.instance.getSpiceManager().execute(request, null, -1L, new FeaturedDetailFragment.loadFeaturedArticlesRequestListener());
    }

    private class loadFeaturedArticlesRequestListener implements RequestListener<FeaturedListItem[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The loading row and the stillLoading flag are reset on failure too, and the page
            // number goes back, so the next scroll asks for the failed page again.
            subsectionRowAdapter.removeLoading();
            subsectionRowAdapter.notifyDataSetChanged();

            stillLoading = false;
            articleFilterCriteria.setPage(articleFilterCriteria.getPage() - 1);
            String errorMsg = AppUtil.getSpiceRequestExceptionMsg(context, spiceException);
            // Only a "token_not_provided" message is acted on: the session is marked expired and
            // the activity, which must be a BaseActivity, shows its dialog; other errors end after
            // the page rollback.
            if (errorMsg.equals("token_not_provided")) {
                LocalCacheManager.getInstance();
                LocalCacheManager.setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            }
        }

        @Override
        public void onRequestSuccess(FeaturedListItem[] response) {
            subsectionRowAdapter.removeLoading();
            subsectionRowAdapter.notifyDataSetChanged();

            stillLoading = false;
            // Every element of a non-empty response is added to the row. A null or empty
            // response ends paging.
            if(response != null && response.length > 0){
                for (FeaturedListItem article : response)
                    subsectionRowAdapter.addItem(article);
                isListEnded = false;
            }
            else
            {
                isListEnded = true;
            }
        }
    }

    /**
     * Chooses the branch by pageType and runs from onCreateView after every setup step. context
     * must be a DashboardActivity, since the selected cuisine and state are read from it, and
     * pageType must be non-null.
     */
    public void populateData(FragmentActivity context, String pageType,
                             List<FeaturedListItem> data, FeaturedListItem featuredListItem, CuratedListItem curatedListItem) {
        this.context = context;
        DashboardActivity activity = (DashboardActivity) context;
        selectedCuisine = activity.selectedCuisine;
        selectedLocation = activity.selectedState;

        if(pageType.equals("featured")){
            this.featuredListItem = featuredListItem;
            this.data = data;

            subsectionRow.setVisibility(isFromAds? View.GONE:View.VISIBLE);

            // A null featured array leaves the shared list as it was, while an empty one clears it
            // and shows the no-data layout.
            if (featuredListItem.getFeatured() != null) {
                ((DataController) context.getApplicationContext()).featuredAdapter.clearAllItems();

                if (featuredListItem.getFeatured().length <= 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    List<FeaturedFeaturedItem> FeaturedArticle = null;
                    FeaturedArticle = new LinkedList<>(Arrays.asList(featuredListItem.getFeatured()));
                    ((DataController) context.getApplicationContext()).featuredAdapter.addAllItems(FeaturedArticle);
                }

                ((DataController) context.getApplicationContext()).featuredAdapter.notifyDataSetChanged();
            }

            // The row is rebuilt from data in full each time, then the selected entry is
            // highlighted.
            subsectionRowAdapter.clearAllItems();
            subsectionRowAdapter.addAllItems(data);
            subsectionRowAdapter.notifyDataSetChanged();
            subsectionRowAdapter.highlightSelected();

            ArticleFilterCriteria articleFilterCriteria = new ArticleFilterCriteria();
            // Paging continues after the page the caller already has: with currentPageNumber 2 the
            // first request asks for page 3; if that fails the page falls back to 2, and the next
            // scroll to the end asks for 3 again.
            articleFilterCriteria.setPage(currentPageNumber+1);
            articleFilterCriteria.setState(activity.selectedState);
            articleFilterCriteria.setCuisine(activity.selectedCuisine);

            loadFeaturedArticles(articleFilterCriteria);
        }
        else{
            this.curatedListItem = curatedListItem;

            subsectionRow.setVisibility(View.GONE);

            setupCuratedList();
        }
        // The prompts are set on both branches and show the dashboard's current selection.
        featuredCuisineSpinner.setSpinnerPrompt(selectedCuisine);
        featuredLocationSpinner.setSpinnerPrompt(selectedLocation);
    }

    /**
     * Shows the featured articles of data's entry at position in the shared list. position must be
     * within data's bounds and that entry's featured array non-null; a null entry leaves the list
     * unchanged, and an empty array shows the no-data layout.
     */
    public void updateRecyclerView(int position) {
        if(data.get(position) != null){
            ((DataController)context.getApplicationContext()).featuredAdapter.clearAllItems();

            if(data.get(position).getFeatured().length <= 0){
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else{
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                List<FeaturedFeaturedItem> FeaturedArticle = null;
                FeaturedArticle = new LinkedList<>(Arrays.asList(data.get(position).getFeatured()));
                ((DataController)context.getApplicationContext()).featuredAdapter.addAllItems(FeaturedArticle);
            }
            ((DataController)context.getApplicationContext()).featuredAdapter.notifyDataSetChanged();
        }


    }
}
