/*
 * Opens the URI from the launching intent on a background thread with redirects off. It stores the
 * response's Location header in the application's DataController urlScheme field and finishes with
 * RESULT_OK. With no URI it finishes at once.
 */
package com.braravia.jjcm.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdsActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ads);
        final Uri data = this.getIntent().getData();
        if(data != null && !StringUtil.isNullOrEmpty(data.toString())){
            // The connection runs on its own thread because Android does not allow network calls
            // on the main thread.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Resolve the redirect target without following it
                        URL url = new URL(data.toString());
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setInstanceFollowRedirects(false);
                        con.connect();
                        ((DataController)getApplicationContext()).urlScheme = con.getHeaderField("Location");
                        AdsActivity.this.setResult(Activity.RESULT_OK);
                        AdsActivity.this.finish();

                    } catch (IOException e) {
                        // No result is set here, so the caller gets the default RESULT_CANCELED
                        // and urlScheme keeps its earlier value.
                        e.printStackTrace();
                        AdsActivity.this.finish();
                    }
                }
            });
            thread.start();
        }else{
            // An absent or empty URI still counts as success, with nothing stored.
            this.setResult(Activity.RESULT_OK);
            AdsActivity.this.finish();
        }
    }
}
