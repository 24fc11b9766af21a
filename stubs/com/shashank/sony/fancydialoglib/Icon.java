// Stand-in for FancyAlertDialog-Android 0.1 (com.github.Shashank02051997, not served; the app
// called it obfuscated as com.c.a.a.d_2): whether the dialog shows its icon.
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible
}
