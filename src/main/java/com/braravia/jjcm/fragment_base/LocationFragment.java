/*
 * Abstract base for fragments that need the device location. A subclass calls setupLocationUpdate,
 * receives each fix through onLocationChangedAction, and is told through
 * noLocationProviderAvailableAction when neither the GPS nor the network provider is enabled. One
 * listener is registered per enabled provider, with a 10-minute and 100-metre minimum. A
 * SecurityException on registration triggers a runtime permission request, at most once per
 * instance. removeLocationUpdate unregisters both listeners and drops the manager, so the next
 * setup looks it up again.
 */
package com.braravia.jjcm.fragment_base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.braravia.jjcm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract  class LocationFragment extends BaseFragment  {

    /**
     * 10 × 60,000 ms = 600,000 ms between updates at the least.
     */
    private static final long GPS_MIN_UPDATE_INTERVAL = DateUtils.MINUTE_IN_MILLIS*10;
    private static final long NETWORK_MIN_UPDATE_INTERVAL = DateUtils.MINUTE_IN_MILLIS*10;
    /**
     * In metres; the value is passed as the minimum distance to requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100;
    private LocationManager locationManager;
    /**
     * Created when the instance is built and again on each setup; removeLocationUpdate sets both
     * to null.
     */
    private GPSLocationListener gpsLocationListener=new GPSLocationListener();
    private NetworkLocationListener networkLocationListener = new NetworkLocationListener();
    private Timer timer;
    private FragmentActivity context;

    /**
     * Cleared after the first permission request, so when both providers throw SecurityException
     * in one setup, the user is asked only once.
     */
    private Boolean isFirst = true;
    /**
     * Request code that onRequestPermissionsResult matches on.
     */
    private final int PERMISSION_REQUEST = 123;



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns true when at least one provider is enabled, even if registering failed for lack of
     * permission. For example, with GPS off and network on, the settings alert is shown, the
     * network listener is registered and the result is true.
     */
    public boolean setupLocationUpdate(Context context) {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // setup location services
        if(locationManager == null){
            // The manager is looked up once and reused until removeLocationUpdate clears it.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // updates are only requested once both providers have been checked
            try {
                if (gps_enabled) {
                    gpsLocationListener = new GPSLocationListener();
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,GPS_MIN_UPDATE_INTERVAL, MIN_DISTANCE_CHANGE_FOR_UPDATES, gpsLocationListener);
                    } catch (SecurityException ex) {
                        if (isFirst) {
                            requestMissingPermissions();
                            isFirst = false;
                        }
                    }
                } else {
                    // The settings alert appears whenever GPS is off, even when the network
                    // provider can still supply fixes.
                    showSettingsAlert();
                }
                if (network_enabled) {
                    networkLocationListener = new NetworkLocationListener();
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, NETWORK_MIN_UPDATE_INTERVAL, MIN_DISTANCE_CHANGE_FOR_UPDATES, networkLocationListener);
                    } catch (SecurityException ex) {
                        if (isFirst) {
                            requestMissingPermissions();
                            isFirst = false;
                        }
                    }
                }
            }
            catch(IllegalArgumentException e) {

            }
        }
        catch(IllegalArgumentException e) {

        }
        // If a provider check throws IllegalArgumentException, the flags keep whatever was read
        // before the throw, so any flag not yet set counts as disabled here.
        if (!gps_enabled && !network_enabled) {
            noLocationProviderAvailableAction();
            return false;
        }
        return true;
    }

    /**
     * Collects whichever of the three permissions are not granted and asks for them in one
     * request. Below API 23, or when all three are already granted, nothing is requested.
     */
    private void requestMissingPermissions() {
        final List<String> permissionsList = new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (!permissionsList.isEmpty()) {
                // need to request permission
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQUEST);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // If request is cancelled, the result arrays are empty.
                int index = 0;
                for (String permission : permissions) {
                    if (grantResults[index++] != PackageManager.PERMISSION_GRANTED){
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(context, "Please allow permission " + permission + " to view nearby restaurants" , Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                }
                break;
        }
    }

    /**
     * OK runs the given listener; Cancel only dismisses the dialog.
     */
    private void showMessageOKCancel(String message,DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * removeUpdates is only called while fine or coarse location permission is granted.
     */
    public void removeLocationUpdate(){
        // verify if current location permission is on
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Setting each field to null makes a second call skip removeUpdates, and dropping the
        // manager makes the next setupLocationUpdate fetch it again.
        if (locationManager!=null){
            if (gpsLocationListener!=null){
                locationManager.removeUpdates(gpsLocationListener);
                gpsLocationListener = null;
            }
            if (networkLocationListener!=null){
                locationManager.removeUpdates(networkLocationListener);
                networkLocationListener = null;
            }
            locationManager = null;
        }
    }



    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must pick a button. Cancel
     * also calls dismissProgressDialog. The positive button opens the system location settings,
     * but setup is not re-run on return.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder builder;
        // On API 21 and later, the Material light alert theme is applied.
        if (Build.VERSION.SDK_INT >= 21) // Material design
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        else
            builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.change_gps_title));
        builder.setMessage(getString(R.string.change_gps_settings));
        builder.setNegativeButton(getString(R.string.change_gps_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dismissProgressDialog();
            }
        });
        builder.setPositiveButton(getString(R.string.change_gps_button1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Both listeners forward each fix to the same abstract callback, so a subclass cannot tell
     * which provider produced it.
     */
    private class GPSLocationListener implements LocationListener{
        @Override
        public void onLocationChanged(Location location) {
            onLocationChangedAction(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    private class NetworkLocationListener implements LocationListener{
        @Override
        public void onLocationChanged(Location location) {
            onLocationChangedAction(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    @Override
    public void onAttach(Activity activity){
        // The activity is stored before super.onAttach runs.
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }


    /**
     * Subclasses implement these to handle a new fix, and the case where setupLocationUpdate finds
     * no enabled provider.
     */
    public abstract void onLocationChangedAction(Location location);
    public abstract void noLocationProviderAvailableAction();
}
