// Stand-in for FancyAlertDialog-Android 0.1 (com.github.Shashank02051997, not served; the app
// called it obfuscated as com.c.a.a.c_2): a button's click callback.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
