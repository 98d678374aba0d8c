/*
 * Builds the preference screen from the settings XML, and the tests find its preferences, such as
 * WPMode and lowpriority_chk, by these keys.
 */
package com.dallador.android.MarioLiveWallpaprer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings, opened from the wallpaper picker. */
public class Settings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
