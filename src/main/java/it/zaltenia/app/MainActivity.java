/*
 * Takes the incoming intent's data, as set by HomeActivity, through LaunchPolicy; HOME is used
 * when there is none.
 */
package it.zaltenia.app;

import android.net.Uri;

import com.google.androidbrowserhelper.trusted.LauncherActivity;

public final class MainActivity extends LauncherActivity {
  @Override protected Uri getLaunchingUrl() {
    Uri requested = getIntent().getData();
    return Uri.parse(LaunchPolicy.destination(requested == null ? null : requested.toString()));
  }
}
