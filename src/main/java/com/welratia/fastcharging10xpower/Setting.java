package com.welratia.fastcharging10xpower;

import android.app.Activity;

/**
 * The screen that Second's More button opens. Nothing in the app says what it shows.
 */
public class Setting extends Activity {
}
