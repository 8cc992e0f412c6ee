/*
 * A Robolectric test used as a launcher: it builds one sticky battery broadcast from -D system
 * properties, with defaults of level 50 of 100, charging on AC, 300 and good health, starts Second
 * as SecondTest does, then prints the screen's texts, the switch state and any dialog still
 * showing. battery is package-visible so that SecondTest builds all of its broadcasts the same
 * way.
 */
package com.welratia.fastcharging10xpower;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host: plays the device's battery from -D properties, launches Second as
 * the launcher does and prints what the screen shows. Run with: mvn -q test -Dtest=Start -Dlevel=37
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** A sticky battery broadcast, as the device sends it. */
    static Intent battery(int level, int scale, int status, int plugged, int temperature, int health) {
        // The temperature goes in tenths of a degree as given: 312 shows as 31.2°C.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    @Test
    public void run() {
        // Integer.getInteger reads the named system property and falls back to the default when it
        // is absent or not an integer.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(
                Integer.getInteger("level", 50),
                Integer.getInteger("scale", 100),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING),
                Integer.getInteger("plugged", BatteryManager.BATTERY_PLUGGED_AC),
                Integer.getInteger("temperature", 300),
                Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD)));
        Second screen = Robolectric.buildActivity(Second.class).setup().get();
        System.out.println("temp: " + screen.temp.getText());
        System.out.println("health: " + screen.health.getText());
        System.out.println("percentage: " + screen.percentage.getText());
        System.out.println("label: " + screen.label.getText());
        System.out.println("switch: " + (screen.switch1.isChecked() ? "on" : "off"));
        // This is null when no dialog was built; isShowing leaves out one already dismissed. With
        // the default charging status the prompt is still open here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
    }
}
