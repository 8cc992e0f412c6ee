/*
 * Shows battery temperature, health and charge level, with a fast-charging switch that only takes
 * effect while the device reports charging. Two receivers share the sticky battery-changed
 * broadcast: mBatInfoReceiver fills the text fields, prompts once when it sees charging and resets
 * the switch when unplugged, while broadcastReceiver picks the level image and reinstalls the
 * switch listener with that broadcast's charging state. Confirming fast mode starts an animation
 * and unregisters broadcastReceiver; switching off stops it and registers again. A banner ad loads
 * when a network is active, and an interstitial follows 30 seconds after creation unless onStop
 * cancels it.
 */
package com.welratia.fastcharging10xpower;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Second extends Activity {

    TextView health, temp, percentage, label;
    Button more;
    ImageView mBatteryImg;
    Switch switch1;
    Handler handler;
    /**
     * Stays 0 until the charging prompt has been shown, then is 1 for the rest of this activity
     * instance.
     */
    int promptShown = 0;
    /**
     * Checked by the switch listener before the fast-mode dialog; nothing in this class changes it
     * from 0.
     */
    int flags = 0;
    /**
     * Assigned only when the user confirms fast mode, so it is null until then; each stop call
     * sits inside a catch for that case.
     */
    AnimationDrawable anim;
    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        // Needs setContentView first because it looks up the banner view; the returned flag is not
        // used here, only its effect on the banner.
        isNetworkConnected();
        Log.d("Tag", "Oncreate");
        health = findViewById(R.id.health);
        temp = findViewById(R.id.temp);
        percentage = findViewById(R.id.percentage);
        label = findViewById(R.id.label);
        more = findViewById(R.id.more);
        mBatteryImg = findViewById(R.id.mBatteryImg);
        switch1 = findViewById(R.id.switch1);

        // The views are found above because both receivers write to them; the battery-changed
        // broadcast is sticky, so each receiver is also handed the current battery state soon
        // after registering.
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(broadcastReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start Setting or apply the slide animation is swallowed, leaving
                // the user on this screen.
                try {
                    Intent intent = new Intent(Second.this, Setting.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                } catch (Exception e) {
                }

            }
        });
        // Kept in a field so onStop can remove the pending runnable; if the activity stops within
        // 30 seconds, no interstitial is built.
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The new object loads and shows its ad by itself, so the reference is not kept.
                new IntertialAdd(Second.this);
            }
        }, 30000);
    }

    /**
     * A null active network means no connection: the banner is hidden and false is returned.
     * Otherwise the banner is shown and loaded with a request that marks the emulator and one
     * device ID as test devices.
     */
    private boolean isNetworkConnected() {
        adView = this.findViewById(R.id.adView1);
        boolean value = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            value = true;
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("TEST_DEVICE_ID")
                    .build();
            adView.loadAd(adRequest);
        }
        return value;
    }

    /**
     * Runs on each battery broadcast: it first writes the temperature, health and level text, then
     * takes at most one of three branches, checked in order: charging prompt, unplugged reset,
     * plugged-in handling.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onReceive(Context context, Intent intent) {

            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree Celsius, so 315 shows as 31.5°C; a missing extra
            // gives 0.0°C.
            temp.setText((temperature / 10f) + "°C");

            // Any code other than the five checked below, such as UNKNOWN or COLD, is shown as
            // Unknown.
            int healthCode = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            String healthString = "Unknown";
            if (healthCode == BatteryManager.BATTERY_HEALTH_GOOD) {
                healthString = "Good";
            } else if (healthCode == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                healthString = "Over Heat";
            } else if (healthCode == BatteryManager.BATTERY_HEALTH_DEAD) {
                healthString = "Dead";
            } else if (healthCode == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                healthString = "Over Voltage";
            } else if (healthCode == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                healthString = "Unspecified Failure";
            }
            health.setText(healthString);

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryLevel = -1;
            // Integer percent of the scale, e.g. level 45 with scale 50 gives 90; a missing or
            // invalid level or scale leaves -1, displayed as -1%.
            if (level >= 0 && scale > 0) {
                batteryLevel = (level * 100) / scale;
            }

            percentage.setText(batteryLevel + "%");

            int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            boolean isCharging = state == BatteryManager.BATTERY_STATUS_CHARGING;

            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean acPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean usbPlugged = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            // Only AC and USB count as plugged; any other plug source, including a missing extra,
            // lands in the unplugged branch below unless the charging prompt fires first.
            boolean isPlugged = acPlugged || usbPlugged;

            // promptShown makes this prompt appear at most once per activity instance. It is set
            // only after show() returns, so a failure lets the next broadcast try again.
            if (isCharging && promptShown == 0) {
                try {
                    final AlertDialog alertDialog = new AlertDialog.Builder(Second.this).create();
                    alertDialog.setMessage(Html.fromHtml("<font color='#234556'>Please switch on for fastest charging mode</font>"));

                    alertDialog.setButton(Html.fromHtml("<font color='#234556'>OK</font>"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    promptShown = 1;
                } catch (Exception e) {
                }
            } else if (isPlugged == false) {

                try {
                    temp.setText("" + (int) ((temperature / 10F) + 176));
                    percentage.setText(batteryLevel + "%");
                    // Thresholds are inclusive: 25 or less picks battery1, 26 to 50 battery2, 51
                    // to 75 battery3, above 75 battery4; -1 falls in battery1.
                    if (batteryLevel <= 25) {
                        mBatteryImg.setBackgroundResource(R.drawable.battery1);
                    } else if (batteryLevel <= 50) {
                        mBatteryImg.setBackgroundResource(R.drawable.battery2);
                    } else if (batteryLevel <= 75) {
                        mBatteryImg.setBackgroundResource(R.drawable.battery3);
                    } else {
                        mBatteryImg.setBackgroundResource(R.drawable.battery4);
                    }
                    // If the switch was on, unchecking it runs the listener's off branch, which
                    // stops the animation and registers broadcastReceiver again.
                    switch1.setChecked(false);
                    label.setText("Please Switch On for Fastest Charging");
                } catch (Exception e) {
                }
            } else {
                // Reached when plugged in and either not charging or past the one-time prompt; the
                // catch below covers anim being null when fast mode was never confirmed.
                if (batteryLevel == 100) {
                    try {
                        anim.stop();
                    } catch (NullPointerException ne) {
                    }
                    mBatteryImg.setBackgroundResource(R.drawable.battery4);
                }
            }
        }
    };

    /**
     * Each broadcast recomputes the level image and replaces the switch listener; the new listener
     * captures this broadcast's intent and charging flag, so the switch acts on the last state
     * seen while this receiver was registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            final boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryPct = -1;
            if (level >= 0 && scale > 0) {
                batteryPct = (level * 100) / scale;
            }
            if (batteryPct <= 25) {
                mBatteryImg.setBackgroundResource(R.drawable.battery1);
            } else if (batteryPct <= 50) {
                mBatteryImg.setBackgroundResource(R.drawable.battery2);
            } else if (batteryPct <= 75) {
                mBatteryImg.setBackgroundResource(R.drawable.battery3);
            } else {
                mBatteryImg.setBackgroundResource(R.drawable.battery4);
            }

            switch1.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Fast mode needs the switch on, the captured broadcast to report charging and
                    // flags at 0; the mode itself is entered only when OK is pressed.
                    if (isChecked && isCharging && flags == 0) {
                        try {
                            final AlertDialog alertDialog1 = new AlertDialog.Builder(Second.this).create();
                            alertDialog1.setMessage(Html.fromHtml("<font color='#234556'>Now you are enable to fast charging mode</font>"));
                            alertDialog1.setButton(Html.fromHtml("<font color='#234556'>OK</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    alertDialog1.dismiss();
                                    // The movie background is read back as an AnimationDrawable,
                                    // so that resource must be an animation list.
                                    mBatteryImg.setBackgroundResource(R.drawable.movie);
                                    anim = (AnimationDrawable) mBatteryImg.getBackground();

                                    anim.start();
                                    // stop level updates while the charging animation runs
                                    unregisterReceiver(broadcastReceiver);
                                    label.setText("Your fast charging mode is activated");
                                    dialog.dismiss();
                                }
                            });
                            alertDialog1.show();
                        } catch (Exception e) {
                        }
                    } else if (switch1.isChecked() && isCharging == false) {
                        // The switch was turned on without charging. OK turns it back off, which
                        // re-enters this listener with isChecked false.
                        try {
                            final AlertDialog alertDialog1 = new AlertDialog.Builder(Second.this).create();
                            alertDialog1.setMessage(Html.fromHtml("<font color='#234556'>Please plug charger</font>"));
                            alertDialog1.setButton(Html.fromHtml("<font color='#234556'>OK</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    switch1.setChecked(false);
                                    dialog.dismiss();
                                }
                            });
                            alertDialog1.show();
                        } catch (Exception e) {
                        }
                    } else {
                        // If fast mode was never confirmed, anim is null, stop throws and the
                        // catch skips the rest, leaving the receiver as it was. Otherwise the
                        // receiver is registered again and the image is rebuilt from the intent
                        // this listener captured.
                        if (isChecked == false) {
                            try {
                                anim.stop();
                                registerReceiver(broadcastReceiver,
                                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                                int batteryPct = -1;
                                if (level >= 0 && scale > 0) {
                                    batteryPct = (level * 100) / scale;
                                }
                                if (batteryPct <= 25) {
                                    mBatteryImg.setBackgroundResource(R.drawable.battery1);
                                } else if (batteryPct <= 50) {
                                    mBatteryImg.setBackgroundResource(R.drawable.battery2);
                                } else if (batteryPct <= 75) {
                                    mBatteryImg.setBackgroundResource(R.drawable.battery3);
                                } else {
                                    mBatteryImg.setBackgroundResource(R.drawable.battery4);
                                }
                                label.setText("Switch On for Fast Charging");
                            } catch (Exception e) {
                            }
                        }
                    }


                }
            });

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Tag", "Onresume");


    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Tag", "Onstart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("Tag", "Onrestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Tag", "Onpause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the delayed interstitial is cancelled; both receivers stay registered until
        // onDestroy, so updates keep arriving while the activity is stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // mBatInfoReceiver is registered for the whole life of the activity, so it is unregistered
        // here without a check.
        unregisterReceiver(mBatInfoReceiver);
        // broadcastReceiver is already unregistered while the fast-mode animation plays.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    /**
     * A first press arms the flag and shows a toast; a second press within 5 seconds exits.
     * Pressing at 0 s and then at 3 s exits, while a second press at 6 s finds the flag cleared
     * and only shows the toast again.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(Second.this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 5000);
    }
    boolean doubleBackToExitPressedOnce = false;

}
