/*
 * Robolectric tests drive Second by posting sticky ACTION_BATTERY_CHANGED broadcasts built with
 * Start.battery, then check its views, dialogs, toasts and started activities. Every test calls
 * start first, which puts the broadcast in place before the activity is set up, so the first
 * read-out already reflects it. Later battery states go through send, which idles the main looper
 * so the screen's receiver has run before anything is asserted. The dialog helpers always act on
 * the latest AlertDialog, so each step must follow the order in which the screen opens its
 * dialogs.
 */
package com.welratia.fastcharging10xpower;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_NOT_CHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so a test can move the activity through later lifecycle steps, as the
     * pause and stop test does.
     */
    private ActivityController<Second> controller;
    private Second screen;

    /**
     * The scale is fixed at 100, so the level equals the shown percentage; the temperature is 300
     * tenths and the health is good.
     */
    private static Intent battery(int level, int status, int plugged) {
        return Start.battery(level, 100, status, plugged, 300, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    /** Launches Second as the launcher does, with the given battery state. */
    private void start(Intent battery) {
        // The broadcast is sent before setup, so the screen gets this sticky state as soon as it
        // registers.
        app.sendStickyBroadcast(battery);
        // setup() takes the activity through create, start and resume before the test looks at it.
        controller = Robolectric.buildActivity(Second.class).setup();
        screen = controller.get();
    }

    private void send(Intent battery) {
        app.sendStickyBroadcast(battery);
        // Replacing the sticky intent only queues delivery; idling the main looper lets the
        // receiver run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int image() {
        // This gives the drawable resource the background was inflated from, so it can be compared
        // with R.drawable ids.
        return shadowOf(screen.mBatteryImg.getBackground()).getCreatedFromResId();
    }

    private static String dialogMessage() {
        // This is the most recently built dialog, even if it has since been dismissed.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets everything the click handler posted finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensSecondWithAllItsViews() {
        // Checks that the manifest's launcher entry points at Second.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Second.class.getName(), launch.getComponent().getClassName());
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        for (View view : new View[] {screen.health, screen.temp, screen.percentage, screen.label,
                screen.more, screen.mBatteryImg, screen.switch1, screen.adView}) {
            assertNotNull(view);
        }
    }

    @Test
    public void readOutShowsTemperatureHealthAndPercentage() {
        // A level of 37 on a scale of 50 gives 37 * 100 / 50 = 74%, and 312 tenths of a degree
        // gives 31.2°C.
        start(Start.battery(37, 50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC, 312,
                BatteryManager.BATTERY_HEALTH_GOOD));
        assertEquals("31.2°C", screen.temp.getText().toString());
        assertEquals("Good", screen.health.getText().toString());
        assertEquals("74%", screen.percentage.getText().toString());
    }

    @Test
    public void healthCodesMapToTheirNamesAndOthersToUnknown() {
        int[] codes = {BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_DEAD,
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE,
                BatteryManager.BATTERY_HEALTH_COLD};
        // Names pair with codes by index; COLD has no name of its own, so it must read as Unknown.
        String[] names = {"Over Heat", "Dead", "Over Voltage", "Unspecified Failure", "Unknown"};
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        for (int i = 0; i < codes.length; i++) {
            // Each send replaces the sticky intent, so the health text has to follow every
            // broadcast, not just the first.
            send(Start.battery(50, 100, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC, 300, codes[i]));
            assertEquals(names[i], screen.health.getText().toString());
        }
    }

    @Test
    public void missingExtrasShowDefaults() {
        // Only the plugged extra is set, so the expected 0.0°C, Unknown, -1% and lowest image are
        // what the screen shows for absent temperature, health and level.
        start(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BATTERY_PLUGGED_AC));
        assertEquals("0.0°C", screen.temp.getText().toString());
        assertEquals("Unknown", screen.health.getText().toString());
        assertEquals("-1%", screen.percentage.getText().toString());
        assertEquals(R.drawable.battery1, image());
    }

    @Test
    public void chargeImageFollowsTheQuarterOfThePercentage() {
        // The pairs sit on both sides of each boundary, so every image covers a quarter with its
        // upper bound included: 25 stays on battery1 and 26 moves to battery2.
        int[][] steps = {{25, R.drawable.battery1}, {26, R.drawable.battery2}, {50, R.drawable.battery2},
                {51, R.drawable.battery3}, {75, R.drawable.battery3}, {76, R.drawable.battery4}};
        // Starting at 0 means every step changes the level.
        start(battery(0, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        for (int[] step : steps) {
            send(battery(step[0], BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
            assertEquals("level " + step[0], step[1], image());
        }
    }

    @Test
    public void firstChargingBroadcastPromptsOncePerScreen() {
        start(battery(50, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        // A battery that is already charging at launch opens the prompt straight away.
        assertEquals("Please switch on for fastest charging mode", dialogMessage());
        clickOk();
        send(battery(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        // getShownDialogs counts every dialog shown in the test, so a count of 1 means the second
        // charging broadcast opened nothing new.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Starts charging, answers the prompt, switches on and confirms fast mode. */
    private void startFastMode() {
        // 74% falls in the 51–75 quarter, which is why the tests that end fast mode expect
        // battery3.
        start(battery(74, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        clickOk();
        screen.switch1.performClick();
        assertEquals("Now you are enable to fast charging mode", dialogMessage());
        clickOk();
    }

    @Test
    public void unpluggingTurnsTheSwitchOffAndAsksToSwitchOn() {
        startFastMode();
        // Status discharging with plugged 0 stands for an unplugged charger; the level of 60 keeps
        // the expected image at battery3.
        send(battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        assertFalse(screen.switch1.isChecked());
        assertFalse(screen.anim.isRunning());
        assertEquals("Please Switch On for Fastest Charging", screen.label.getText().toString());
        assertEquals(R.drawable.battery3, image());
    }

    @Test
    public void confirmingFastModeStartsTheAnimationAndStopsLevelUpdates() {
        startFastMode();
        assertSame(screen.anim, screen.mBatteryImg.getBackground());
        assertTrue(screen.anim.isRunning());
        assertEquals("Your fast charging mode is activated", screen.label.getText().toString());
        // A level of 20 would pick battery1, so the animation still being the background shows
        // that level updates are ignored in fast mode.
        send(battery(20, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertSame(screen.anim, screen.mBatteryImg.getBackground());
    }

    @Test
    public void switchingOnWithoutChargingAsksForTheCharger() {
        start(battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        screen.switch1.performClick();
        assertEquals("Please plug charger", dialogMessage());
        clickOk();
        // Confirming the charger message must also leave the switch off.
        assertFalse(screen.switch1.isChecked());
    }

    @Test
    public void switchingOffEndsFastModeAndBringsBackLevelUpdates() {
        startFastMode();
        // A second click turns the switch off again.
        screen.switch1.performClick();
        assertFalse(screen.anim.isRunning());
        // The image comes back from the last level seen, 74, before any new broadcast.
        assertEquals(R.drawable.battery3, image());
        assertEquals("Switch On for Fast Charging", screen.label.getText().toString());
        send(battery(20, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        // Level 20 now gives battery1, so level updates have resumed.
        assertEquals(R.drawable.battery1, image());
    }

    @Test
    public void fullWhilePluggedEndsTheAnimation() {
        startFastMode();
        // Full while plugged ends fast mode, and level 100 gives the top image.
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC));
        assertFalse(screen.anim.isRunning());
        assertEquals(R.drawable.battery4, image());
    }

    @Test
    public void moreOpensSettingWithTheSlideTransition() {
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        screen.more.performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Setting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.right_slide_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_slide_out, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void bannerLoadsWithANetworkAndHidesWithout() {
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        assertEquals(View.VISIBLE, screen.adView.getVisibility());
        assertNotNull(screen.adRequest);
        // With no active network, a freshly built screen must hide the banner and build no
        // request; the screen already started is not checked again.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Second offline = Robolectric.buildActivity(Second.class).setup().get();
        assertEquals(View.GONE, offline.adView.getVisibility());
        assertNull(offline.adRequest);
    }

    @Test
    public void interstitialShowsThirtySecondsAfterStart() {
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        // The interstitial stub shows a toast, so no toast at 29 seconds and one at 30 pins the
        // delay to exactly 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void leavingBeforeThirtySecondsCancelsTheInterstitial() {
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        // Pausing and stopping before 30 seconds must keep the interstitial from being shown at
        // all.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void secondBackWithinFiveSecondsCloses() {
        start(battery(50, BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC));
        screen.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // After 5 seconds the next back press counts as a first press again, so the window for the
        // second press is shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // An immediate second press finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
