package com.torrono.ott.lib.universal.common;

public final class R {
  public static final class string {
    public static final int app_name = 2131165221;
  }

  public static final class drawable {
    public static final int health_cancel_update_focus = 2130837597;

    public static final int health_cancel_update_unfocus = 2130837598;

    public static final int health_update_focus = 2130837600;

    public static final int health_update_progress_pot = 2130837601;

    public static final int health_update_unfocus = 2130837602;

    public static final int main_update_bg = 2130837630;

    public static final int tvfocusbg = 2130837645;
  }
}
