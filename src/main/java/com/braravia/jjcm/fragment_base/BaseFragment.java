/*
 * Shared base for the app's fragments. On attach and on create it gets the application's
 * SpiceManager and starts it if needed. On attach it also builds an interstitial ad that requests
 * itself, shows when loaded if a preference flag allows, and requests again after being closed.
 * Each created fragment adds a back-stack listener that steps DataController's interstitial
 * counter and removes it in onDestroy. Helpers cover a single tracked progress dialog, an OK
 * alert, a network check and a login prompt that clears session state when a cached login has
 * expired.
 */
package com.braravia.jjcm.fragment_base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.widget.ShowLoginDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.octo.android.robospice.SpiceManager;
import com.pixplicity.easyprefs.library.Prefs;

public class BaseFragment extends Fragment {

    /**
     * Only one dialog is tracked. Showing another replaces the reference, so dismissProgressDialog
     * closes just the latest one.
     */
    protected ProgressDialog progressDialog;
    protected PublisherInterstitialAd mPublisherInterstitialAd;
    protected PublisherAdRequest mAdRequest;

    private SpiceManager spiceManager;

    /**
     * Static and reassigned in every onCreate, so it points at the most recently created
     * BaseFragment.
     */
    public static BaseFragment instance;
    protected FragmentManager mFragmentManager;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // onAttach has already run this. Repeating it fetches the same application-provided
        // manager and starts it only if it is not started.
        initializeSpiceManager();
        mFragmentManager = getActivity().getSupportFragmentManager();
        // Every created fragment adds its own listener to the activity's manager until it is
        // destroyed, so with several live fragments stepInterstitial runs once per listener on each
        // back-stack change.
        mFragmentManager.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                DataController.stepInterstitial();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the exact listener object saved in backStackListener when it was added.
        mFragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

    protected void initInterstitial(Activity activity){
        mPublisherInterstitialAd = new PublisherInterstitialAd(activity);
        mPublisherInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                //when the interstitial ad is closed immediately request a new ad
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.i("Interstitial Info", "Ads loaded");

                // A loaded ad is shown at once, subject to the ad_show_flag check in
                // showInterstitial.
                showInterstitial();
            }
        });

        requestNewInterstitial();
    }

    protected void showInterstitial(){

        // The flag is true when it has never been stored. After a show it becomes false and
        // ad_step is reset to 0, so no more ads appear until the flag is set true again.
        if(Prefs.getBoolean("ad_show_flag", true)) {
            Log.i("Interstitial Info", "Showing ads");
            // If the ad has not loaded, nothing is shown and both preferences stay unchanged.
            if(mPublisherInterstitialAd.isLoaded()){
                mPublisherInterstitialAd.show();
                Prefs.putInt("ad_step", 0);
                Prefs.putBoolean("ad_show_flag", false);
            }
        }
        else{
            Log.i("Interstitial Info", "Not showing ads");
        }
    }

    protected void requestNewInterstitial(){

        // A new request object is built on every call, including after each close.
        mAdRequest = new PublisherAdRequest.Builder()
                .addTestDevice("7CD75504EB64D12FBB79A811AAF6A7D4")
                .addTestDevice("2DFDF006D342A412609CFC12C2DD2BB0")
                .build();
        mPublisherInterstitialAd.loadAd(mAdRequest);
    }

    private void initializeSpiceManager() {
        spiceManager = ((DataController) getActivity().getApplication()).getSpiceManager(getActivity());

        if (!spiceManager.isStarted()) {
            spiceManager.start(getActivity());
        }
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * Does the same as initializeSpiceManager for the given activity, but returns the manager
     * instead of storing it in the field.
     */
    public SpiceManager getSpiceManager(Activity c){
        SpiceManager manager =((DataController) c.getApplication()).getSpiceManager(c);

        if(!manager.isStarted())
        {
            manager.start(c);
        }

        return manager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initializeSpiceManager();
        initInterstitial(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public Boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true whenever any active network info object exists.
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return true;
    }

    public void createAlertDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The OK listener does nothing beyond letting the dialog close. setCancelable(false) stops
        // Back or an outside tap from closing it.
        builder.setMessage(s).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    public void showProgressDialogWithCustomizedMsg(String msg){
        progressDialog = ProgressDialog.show(this.getActivity(), "", msg, true);
        // Back can cancel the dialog, but a tap outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressDialog(){
        progressDialog = ProgressDialog.show(this.getActivity(), "", getString(R.string.msg_loading_please_wait), true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissProgressDialog(){
        try{
            // Any exception from dismiss is swallowed. The finally block always clears the field,
            // so later calls never reach a stale dialog.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch(Exception e)
        {}
        finally{
            progressDialog = null;
        }
    }

    public void createTokenNothingDialog(Context context){
        ShowLoginDialog loginDialog;
        // Two cases. If a cached login exists and its session has expired, the expired message is
        // shown after clearing the session. Otherwise, when there is no cached login or the
        // session is still valid, the login-required message is shown.
        if(LocalCacheManager.getInstance().getLoginData(context)!=null && Login.isSessionExpired()){
            Log.d("BaseActivity", "Login.isSessionExpired = " + Login.isSessionExpired());
            loginDialog = new ShowLoginDialog(getContext(),
                    getString(R.string.session_expired_title),
                    getString(R.string.session_expired_content),
                    true);
            // The cache, the application's user fields and the singleton are all cleared before
            // the dialog is shown.
            LocalCacheManager.getInstance().clearCacheAndSession(context);
            ((DataController) context.getApplicationContext()).userId = null;
            ((DataController) context.getApplicationContext()).userFrequency = null;
            ((DataController) context.getApplicationContext()).loginStatus = "not logged in";
            Singleton.getInstance().clearSingletionData();
        }else{
            loginDialog = new ShowLoginDialog(getContext(),
                    getString(R.string.skip_log_required_title),
                    getString(R.string.skip_log_required_content),
                    false);
        }
        loginDialog.show();
    }
}
