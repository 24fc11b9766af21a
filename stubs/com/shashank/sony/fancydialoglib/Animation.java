// Stand-in for FancyAlertDialog-Android 0.1 (com.github.Shashank02051997, not served; the app
// called it obfuscated as com.c.a.a.a_2): the dialog's animation choice.
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP
}
