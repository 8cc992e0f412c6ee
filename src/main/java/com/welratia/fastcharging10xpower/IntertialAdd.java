/*
 * Creates an interstitial ad tied to the given activity and starts loading it from the
 * constructor, so a new instance needs no further calls. init builds the ad, sets its unit, loads
 * a request that lists test devices, and attaches a listener whose onAdLoaded calls
 * displayInterstitial to show it.
 */
package com.welratia.fastcharging10xpower;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class IntertialAdd {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public InterstitialAd interstitial;
    Activity mContext;
    public IntertialAdd(Activity act) {
        mContext=act;
        init();
    }

    private void init() {
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();

        interstitial.loadAd(adRequest);


        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        Log.e("LARGE ADD","Into display");
        // If the load has not finished, this only logs, so calling it early has no effect.
        if (interstitial.isLoaded()) {
            Log.e("LARGE ADD","Into display "+interstitial.isLoaded());
            interstitial.show();
        }
    }
}
