/*
 * Stand-in for the Trusted Web Activity launcher of android-browser-helper, which no reachable
 * registry serves. It keeps only what MainActivity uses: onCreate hands getLaunchingUrl() to the
 * browser as an ACTION_VIEW intent and finishes.
 */
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class LauncherActivity extends Activity {
  @Override protected void onCreate(Bundle state) {
    super.onCreate(state);
    startActivity(new Intent(Intent.ACTION_VIEW, getLaunchingUrl()));
    finish();
  }

  protected Uri getLaunchingUrl() { return getIntent().getData(); }
}
