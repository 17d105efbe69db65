/*
 * Drives HomeActivity under Robolectric, starting it through the manifest's launch intent and
 * inspecting the view tree under android.R.id.list. Cards are the views in that tree with a
 * content description, and rows are the distinct parents of those cards. Started activities and
 * permission requests are read back from the activity's shadow, one at a time in the order they
 * were issued. StartHome reuses the views and tap helpers.
 */
package it.zaltenia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  /**
   * Expected data of the inbox card's intent, whether the permission was denied, already asked for
   * or granted.
   */
  private static final String INBOX =
      "https://portal.example/app?view=community&tab=inbox&source=android";

  /** The view and all views under it, depth-first. */
  static List<View> views(View root) {
    // This is a pre-order walk: each parent comes before its children in child order, so the tests
    // can index the text list by position.
    List<View> all = new ArrayList<>();
    all.add(root);
    if (root instanceof ViewGroup group) {
      for (int index = 0; index < group.getChildCount(); index++) all.addAll(views(group.getChildAt(index)));
    }
    return all;
  }

  /** Clicks the card with the given title. */
  static void tap(Activity home, String title) {
    for (View view : cards(home)) {
      // Matching on the title plus ". " stops a title from matching a longer title that starts
      // with it. Only the first match is clicked.
      if (view.getContentDescription().toString().startsWith(title + ". ")) { view.performClick(); return; }
    }
    throw new AssertionError("No card " + title);
  }

  private static List<View> cards(Activity home) {
    List<View> cards = new ArrayList<>();
    for (View view : views(home.findViewById(android.R.id.list))) {
      // Any view under the list with a content description counts as a card, kept in the
      // depth-first order that views returns.
      if (view.getContentDescription() != null) cards.add(view);
    }
    return cards;
  }

  private static int color(View card) {
    // This assumes each card's background is a GradientDrawable. The fill is the default color of
    // its color list.
    return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
  }

  private static int rows(Activity home) {
    Set<Object> rows = new HashSet<>();
    // Cards that share a parent sit in one row, so the number of distinct parents is the row
    // count.
    for (View card : cards(home)) rows.add(card.getParent());
    return rows.size();
  }

  /** Starts the activity that the manifest names as the launcher. */
  private static HomeActivity home() {
    // The manifest's launcher intent must point at HomeActivity. The activity is then started with
    // that same intent, and setup runs create, start and resume.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("it.zaltenia.app");
    assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
    return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
  }

  @Test public void homeShowsLogoTitleAndSectionsOneCardARow() {
    HomeActivity home = home();
    List<String> texts = new ArrayList<>();
    ImageView logo = null;
    for (View view : views(home.findViewById(android.R.id.list))) {
      if (view instanceof TextView text) texts.add(text.getText().toString());
      if (view instanceof ImageView image) logo = image;
    }
    assertNotNull(logo.getDrawable());
    // The title comes first, then the first section header, then the first text after that header.
    assertEquals(List.of("AFT REGIA", "I miei spazi", "La mia AFT"), texts.subList(0, 3));
    // Each card shows a title and a subtitle.
    assertEquals(1 + 2 * 2, texts.indexOf("Comunicazioni") - texts.indexOf("I miei spazi"));
    assertEquals(1 + 4 * 2, texts.indexOf("Organizzazione") - texts.indexOf("Comunicazioni"));
    assertEquals(1 + 9 * 2, texts.size() - texts.indexOf("Organizzazione"));
    List<View> cards = cards(home);
    assertEquals(0xff4750ae, color(cards.get(1)));
    assertEquals(0xffffffff, color(cards.get(2)));
    // That is 2 + 4 + 9 = 15 cards, each in its own row on the default screen.
    assertEquals(15, rows(home));
  }

  @Config(qualifiers = "w700dp")
  @Test public void wideScreenPairsCards() {
    // The same 15 cards fill only 1 + 2 + 5 = 8 rows at 700dp width.
    assertEquals(1 + 2 + 5, rows(home()));
  }

  @Config(qualifiers = "night")
  @Test public void nightModeUsesDarkPalette() {
    HomeActivity home = home();
    // In night mode the list background is a plain ColorDrawable, and the first card's fill
    // changes with it.
    assertEquals(0xff141518, ((ColorDrawable) home.findViewById(android.R.id.list).getBackground()).getColor());
    assertEquals(0xffb9bdff, color(cards(home).get(0)));
  }

  @Test public void tappedCardOpensItsPortalUrlThroughTheLauncher() {
    HomeActivity home = home();
    tap(home, "Membri AFT");
    Intent intent = shadowOf(home).getNextStartedActivity();
    // Resolving the intent checks that it reaches MainActivity. Running MainActivity with it then
    // checks that the URL passes through the launcher unchanged.
    assertEquals(MainActivity.class.getName(),
        home.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    String url = "https://portal.example/app?view=community&tab=members&source=android";
    assertEquals(url, intent.getDataString());
    assertEquals(url, MainActivityTest.opened(intent));
  }

  @Test public void inboxAsksOnceForNotificationsThenOpens() {
    HomeActivity home = home();
    tap(home, "Avvisi e notifiche");
    ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
    assertEquals(84, request.requestCode);
    assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    // The flag is saved when the request is made, before any answer arrives, so the second tap
    // below does not ask again.
    assertTrue(home.getPreferences(Context.MODE_PRIVATE).getBoolean("notificationsAsked", false));
    // The request shows up as the permission screen's intent; nothing else opens yet.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
    assertNull(shadowOf(home).getNextStartedActivity());
    // The result is passed back with the same request code. The inbox opens even after a denial.
    home.onRequestPermissionsResult(84, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(INBOX, shadowOf(home).getNextStartedActivity().getDataString());
    // Already asked: a later tap opens the inbox at once.
    tap(home, "Avvisi e notifiche");
    assertEquals(INBOX, shadowOf(home).getNextStartedActivity().getDataString());
  }

  @Test public void grantedInboxAndOtherCardsOpenWithoutAsking() {
    HomeActivity home = home();
    tap(home, "Membri AFT");
    // Tapping a card other than the inbox opens it with no permission request.
    assertNull(shadowOf(home).getLastRequestedPermission());
    assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    tap(home, "Avvisi e notifiche");
    assertNull(shadowOf(home).getLastRequestedPermission());
    assertEquals(INBOX, shadowOf(home).getNextStartedActivity().getDataString());
    // With the permission granted, the inbox opens at once and the flag stays unset because
    // nothing was asked.
    assertFalse(home.getPreferences(Context.MODE_PRIVATE).getBoolean("notificationsAsked", false));
  }
}
