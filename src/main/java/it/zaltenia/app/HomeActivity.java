/*
 * Builds the home screen in code. onCreate picks a light or dark palette, lays out a scrolling,
 * centered column, and calls section once per group to add tappable cards. A tapped card goes
 * through open, which may first make a one-time notification permission request. launch then sends
 * an ACTION_VIEW intent with the portal URL to MainActivity. section reads the palette fields and
 * page, so onCreate must set them before the first section call.
 */
package it.zaltenia.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Native home with two-column cards on wide screens and one column on phones. The inbox
 *  shortcut asks once for the notification permission before opening. */
public final class HomeActivity extends Activity {
  private LinearLayout page;
  /**
   * Set once in onCreate. onAccent is the text color on the accent-filled featured cards, so in dark
   * mode it is dark text on the light accent.
   */
  private int ink, accent, onAccent, secondary, surface, canvas;

  @Override public void onCreate(Bundle state) {
    super.onCreate(state);
    // Night mode is read from the current configuration, so a theme change that recreates the
    // activity picks the other palette.
    boolean dark = (getResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    ink = dark ? 0xffeef3fa : 0xff12364e;
    accent = dark ? 0xffb9bdff : 0xff4750ae;
    onAccent = dark ? 0xff0a2943 : 0xffffffff;
    secondary = dark ? 0xffb4c6d6 : 0xff455f73;
    surface = dark ? 0xff202126 : 0xffffffff;
    canvas = dark ? 0xff141518 : 0xfff5f5f9;

    // These flags let the content draw behind the status and navigation bars; the insets listener
    // below pads it back into view.
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    // Only the light palette asks for dark bar icons, since the bars show the light canvas beneath
    // them.
    if (!dark) {
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // dark system icons
    }
    getWindow().getDecorView().setSystemUiVisibility(flags);

    ScrollView scroll = new ScrollView(this);
    // A view needs an id for the framework to save and restore its state, such as the scroll
    // position, when the activity is recreated.
    scroll.setId(android.R.id.list);
    scroll.setFillViewport(true);
    scroll.setBackgroundColor(canvas);
    // Padding by the system window insets keeps cards out from under the bars; the insets are
    // returned unconsumed.
    scroll.setOnApplyWindowInsetsListener((view, insets) -> {
      view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
          insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
      return insets;
    });

    FrameLayout outer = new FrameLayout(this);
    scroll.addView(outer);
    page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setPadding(dp(16), dp(20), dp(16), dp(24));
    // Two columns start at 650dp of available width.
    boolean wide = getResources().getConfiguration().screenWidthDp >= 650;
    // The column is capped at 820dp and centered. For example, at density 2 a 1080px phone gives
    // min(1080, 1640), which is full width, while a 2560px tablet gives 1640px with margins on
    // both sides.
    outer.addView(page, new FrameLayout.LayoutParams(
        Math.min(getResources().getDisplayMetrics().widthPixels, dp(820)),
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

    LinearLayout header = new LinearLayout(this);
    header.setGravity(Gravity.CENTER_VERTICAL);
    ImageView logo = new ImageView(this);
    logo.setImageResource(R.mipmap.ic_launcher);
    header.addView(logo, dp(48), dp(48));
    TextView title = text("AFT REGIA", 27, ink, true);
    title.setPadding(dp(12), 0, 0, 0);
    header.addView(title);
    page.addView(header);

    // Each row is {title, subtitle, path}; only this first group is drawn as featured,
    // accent-filled cards.
    section("I miei spazi", wide, new String[][] {
      {"La mia AFT", "Panoramica, avvisi e agenda", "/app?view=overview"},
      {"Le mie équipe", "Crea un’équipe o apri quelle a cui partecipi", "/equipe"}
    }, true);
    section("Comunicazioni", wide, new String[][] {
      {"Bacheca e nuova comunicazione", "Pubblica un avviso o scrivi a un collega della AFT", "/app?view=community&tab=board"},
      {"Conversazioni riservate", "Messaggi privati e contatti con il referente", "/app?view=community&tab=signals"},
      {"Avvisi e notifiche", "Leggi gli avvisi e attiva le notifiche sul dispositivo", "/app?view=community&tab=inbox"},
      {"Membri AFT", "Adesioni, profili e incarichi", "/app?view=community&tab=members"}
    }, false);
    section("Organizzazione", wide, new String[][] {
      {"Copertura e sedi", "Orari, fasce di copertura e ambulatori", "/app?view=shifts"},
      {"Turni e guardia medica", "Agenda, disponibilità e scambi", "/app?view=rota"},
      {"Medici e team", "Schede dei medici e assistiti", "/app?view=doctors"},
      {"Riunioni e verbali", "Incontri e documenti della AFT", "/app?view=meetings"},
      {"Attività e scadenze", "Impegni e aggiornamenti", "/app?view=tasks"},
      {"Obiettivi AFT", "Indicatori e avanzamento", "/app?view=pharmaGoals"},
      {"Report farmacologici", "Consulta o importa i report secondo il tuo ruolo", "/app?view=pharmaReports"},
      {"Il mio profilo", "Dati personali e incarichi", "/app?view=profile"},
      {"Accesso e registrazione", "Accedi oppure crea un account e la tua AFT", "/accedi"}
    }, false);
    setContentView(scroll);
  }

  /**
   * Rounds to whole pixels, so 16dp at density 2.75 becomes 44px.
   */
  private int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
  private TextView text(String value, int size, int color, boolean strong) {
    TextView view = new TextView(this); view.setText(value); view.setTextSize(size);
    view.setTextColor(color);
    if (strong) view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    return view;
  }
  /**
   * On wide screens cards pair up: indexes 0 and 1 share a row, and 2 starts a new one. An odd
   * count, such as the nine Organizzazione items, leaves the last card alone in a row, where its
   * weight of 1 makes it fill the width.
   */
  private void section(String label, boolean wide, String[][] rows, boolean featured) {
    TextView heading = text(label, 19, ink, true);
    heading.setPadding(dp(4), dp(20), 0, dp(6));
    page.addView(heading);
    LinearLayout row = null;
    for (int index = 0; index < rows.length; index++) {
      // Index 0 always satisfies this, so row is never null when a card is added.
      if (!wide || index % 2 == 0) {
        // Baseline alignment is turned off so cards with different amounts of text line up by
        // their tops and not by their first text baseline.
        row = new LinearLayout(this); row.setBaselineAligned(false); page.addView(row);
      }
      String[] item = rows[index];
      LinearLayout card = new LinearLayout(this);
      card.setOrientation(LinearLayout.VERTICAL); card.setGravity(Gravity.CENTER_VERTICAL);
      card.setPadding(dp(16), dp(12), dp(16), dp(12));
      GradientDrawable background = new GradientDrawable();
      background.setColor(featured ? accent : surface); background.setCornerRadius(dp(14));
      card.setBackground(background);
      card.addView(text(item[0], 18, featured ? onAccent : ink, true));
      card.addView(text(item[1], 14, featured ? onAccent : secondary, false));
      card.setFocusable(true);
      card.setContentDescription(item[0] + ". " + item[1]);
      // item is a fresh local in each iteration, so each listener keeps its own path.
      card.setOnClickListener(view -> open(item[2]));
      // A zero width with weight 1 splits a row equally. On wide screens MATCH_PARENT height
      // stretches both cards of a pair to the taller one.
      LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
          0, wide ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, 1);
      cardParams.setMargins(dp(3), dp(3), dp(3), dp(3));
      row.addView(card, cardParams);
    }
  }

  /**
   * The detour happens only for the inbox path on API 33 and later, while the permission is
   * missing and has not been asked before. The flag is stored before requesting, so any later tap
   * after a denial opens the inbox directly.
   */
  private void open(String path) {
    if (path.endsWith("tab=inbox") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED
        && !getPreferences(MODE_PRIVATE).getBoolean("notificationsAsked", false)) {
      getPreferences(MODE_PRIVATE).edit().putBoolean("notificationsAsked", true).apply();
      requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 84);
      // The inbox is then opened from onRequestPermissionsResult and not here.
      return;
    }
    launch(path);
  }

  private void launch(String path) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://portal.example" + path)
        .buildUpon().appendQueryParameter("source", "android").build());
    startActivity(intent);
  }

  @Override public void onRequestPermissionsResult(int code, String[] names, int[] results) {
    super.onRequestPermissionsResult(code, names, results);
    // Opens the inbox whatever the result, so denying the permission still leads to the screen.
    if (code == 84) launch("/app?view=community&tab=inbox");
  }
}
