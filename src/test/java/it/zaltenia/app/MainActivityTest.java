/*
 * Runs MainActivity, the launcher, with view intents and reads back the URL it passes on. The
 * tests check that it finishes at once and that missing or off-policy data is replaced by
 * LaunchPolicy.HOME. HomeActivityTest and StartHome reuse opened.
 */
package it.zaltenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /** Starts MainActivity with the intent and gives the URL that the launcher opened. */
  static String opened(Intent intent) {
    // Setup runs onCreate, which must start the view intent and call finish before returning.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    assertTrue(main.isFinishing());
    // The view intent the launcher started is the next started activity, and its data is the URL
    // that was opened.
    Intent view = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    return view.getDataString();
  }

  private static Intent portal(String url) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    // The intent is explicit, so it reaches MainActivity even when its data is null.
    return intent.setAction(Intent.ACTION_VIEW).setData(url == null ? null : Uri.parse(url));
  }

  @Test public void launcherOpensThePortalUrl() {
    String url = "https://portal.example/app?view=rota&source=android";
    assertEquals(url, opened(portal(url)));
  }

  @Test public void missingOrOffPolicyDataOpensHome() {
    assertEquals(LaunchPolicy.HOME, opened(portal(null)));
    assertEquals(LaunchPolicy.HOME, opened(portal("http://portal.example/app")));
  }
}
