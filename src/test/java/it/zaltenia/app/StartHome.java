/*
 * Runs HomeActivity as a manual preview: it prints every TextView under the list, renders the
 * window to a PNG and, when asked, taps a card and follows its intent through the launcher. System
 * properties supply the device qualifiers and the card title.
 */
package it.zaltenia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (mvn -q test -Dtest=StartHome): runs HomeActivity, prints its texts and saves
 * target/home.png; -Dtap="card title" follows that card into the launcher; -Dqualifiers=+night or
 * w700dp sets the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {
  @Test public void start() throws Exception {
    String qualifiers = System.getProperty("qualifiers");
    // Qualifiers must be set before the activity is built, or it starts with the default
    // configuration.
    if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers);
    // The activity is built without the launch intent that HomeActivityTest uses.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    for (View view : HomeActivityTest.views(home.findViewById(android.R.id.list))) {
      if (view instanceof TextView text) System.out.println(text.getText());
    }
    View screen = home.getWindow().getDecorView();
    // Native graphics mode lets draw fill the bitmap with real pixels. The decor view's size after
    // setup sets the image size.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/home.png")) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Saved target/home.png");
    String title = System.getProperty("tap");
    if (title == null) return;
    HomeActivityTest.tap(home, title);
    Intent intent = shadowOf(home).getNextStartedActivity();
    // The inbox card may ask for notifications first. Here the answer is always denied, after
    // which the inbox intent starts and replaces the request intent.
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
      ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
      System.out.println("Inbox detour: asked for " + String.join(", ", request.requestedPermissions)
          + " (code " + request.requestCode + "), answered: denied");
      home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
          new int[] {PackageManager.PERMISSION_DENIED});
      intent = shadowOf(home).getNextStartedActivity();
    }
    System.out.println("Intent: " + intent.getAction() + " " + intent.getDataString() + " -> "
        + intent.getComponent().getClassName());
    // Runs MainActivity with the intent to show the URL the launcher would open.
    System.out.println("Launcher opened: " + MainActivityTest.opened(intent));
  }
}
