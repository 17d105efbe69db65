package it.zaltenia.app;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int app_name = 2131558429;
    public static int asset_statements = 2131558430;
    public static int target_package = 2131558456;
    public static int shortcut_aft = 2131558451;
    public static int shortcut_equipe = 2131558452;
    public static int shortcut_notifications = 2131558453;
    public static int shortcut_schedule = 2131558454;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_notification = 2131165277;
    public static int ic_shortcut = 2131165278;
    public static int launcher_foreground = 2131165280;
    public static int splash = 2131165294;
  }

  public static final class xml {
    private xml() {}

    public static int shortcuts = 2131755010;
    public static int filepaths = 2131755008;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492864;
  }

  public static final class color {
    private color() {}

    public static int background = 2131034141;
    public static int night_chrome = 2131034182;
  }

  public static final class style {
    private style() {}

    public static int AftHomeTheme = 2131623936;
  }
}
