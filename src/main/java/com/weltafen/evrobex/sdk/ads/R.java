package com.weltafen.evrobex.sdk.ads;

public final class R
{
  private R()
  {
  }

  public static final class bool
  {
    public static final int dialog_wallet_install_has_image = 2131427328;

    private bool()
    {
    }
  }
  public static final class color
  {
    public static final int btn_end_gradient_color = 2131165253;
    public static final int btn_start_gradient_color = 2131165254;
    public static final int dialog_wallet_install_download_button_text_color = 2131165255;
    public static final int transparent = 2131165256;
    public static final int white = 2131165257;

    private color()
    {
    }
  }
  public static final class drawable
  {
    public static final int background_card = 2130837645;
    public static final int dialog_wallet_install_download_button_background = 2130837646;
    public static final int dialog_wallet_install_empty_image = 2130837647;
    public static final int dialog_wallet_install_graphic = 2130837648;
    public static final int dialog_wallet_install_icon = 2130837649;
    public static final int dialog_wallet_install_parent_background = 2130837650;
    public static final int dialog_wallet_install_shape_color_normal = 2130837651;
    public static final int dialog_wallet_install_shape_color_pressed = 2130837652;
    public static final int gradient_progress = 2130837653;

    private drawable()
    {
    }
  }
  public static final class id
  {
    public static final int dialog_wallet_install_button_cancel = 2131230876;
    public static final int dialog_wallet_install_button_download = 2131230877;
    public static final int dialog_wallet_install_image_graphic = 2131230878;
    public static final int dialog_wallet_install_image_icon = 2131230879;
    public static final int dialog_wallet_install_text_message = 2131230880;
    public static final int loading_dialog_install = 2130903079;
    public static final int progressBar = 2131230882;

    private id()
    {
    }
  }
  public static final class layout
  {
    public static final int install_dialog_activity = 2130903078;
    public static final int loading_dialog_install = 2130903079;
    public static final int wallet_install_dialog = 2130903080;

    private layout()
    {
    }
  }
  public static final class string
  {
    public static final int app_wallet_install = 2131099724;
    public static final int app_wallet_install_wallet_from_ads = 2131099725;
    public static final int app_wallet_install_wallet_from_iab = 2131099726;
    public static final int app_wallet_skip = 2131099727;
    public static final int app_wallet_wallet_missing = 2131099728;
    public static final int poa_wallet_not_installed_notification_body = 2131099729;
    public static final int poa_wallet_not_installed_notification_title = 2131099730;

    private string()
    {
    }
  }
}
