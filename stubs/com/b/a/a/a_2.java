// Stand-in for the store's update check, known only by its obfuscated name com.b.a.a.a_2 (not
// identified, so the names stay as the app calls them): it finds no update and shows nothing.
package com.b.a.a;

import android.app.Activity;

public class a_2 {
    public a_2(Activity activity) {
    }

    public void a() {
    }
}
