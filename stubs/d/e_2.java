// Stand-in for the app's rate-app dialog library, known only by its obfuscated name d.e_2 (not
// identified, so the names stay as the app calls them). e_2.a(Context) counts app launches; the
// dialog built by e_2.a_2 shows once a launch, from the a(int)-th launch on, at the b(int)-th
// call of a(Activity) in that launch, until the user rates or declines. Rate opens the store page.
package d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class e_2 {
    private static final String PREFS = "rate_app_dialog";
    private static int calls;
    private static boolean shown;

    private final a_2 options;

    private e_2(a_2 options) {
        this.options = options;
    }

    /** Counts one launch of the app. */
    public static void a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply();
        calls = 0;
        shown = false;
    }

    /** Shows the dialog when the thresholds are met. */
    public void a(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        calls++;
        if (shown || prefs.getBoolean("done", false) || prefs.getInt("launches", 0) < options.launches
                || calls < options.calls) {
            return;
        }
        shown = true;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(options.title)
                .setMessage("Enjoying the app? Please rate it.")
                .setCancelable(options.cancelable)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        prefs.edit().putBoolean("done", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .setNeutralButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        prefs.edit().putBoolean("done", true).apply();
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.rateColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.laterColor);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(options.neverColor);
    }

    public static class a_2 {
        private boolean cancelable;
        private String title;
        private int rateColor, laterColor, neverColor, calls, launches;

        /** Whether back or a touch outside closes the dialog. */
        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the Rate button. */
        public a_2 c(int color) {
            rateColor = color;
            return this;
        }

        /** Colour of the Later button. */
        public a_2 d(int color) {
            laterColor = color;
            return this;
        }

        /** Colour of the Never button. */
        public a_2 e(int color) {
            neverColor = color;
            return this;
        }

        /** Calls of a(Activity) in one launch before the dialog shows. */
        public a_2 b(int calls) {
            this.calls = calls;
            return this;
        }

        /** Launches of the app before the dialog shows. */
        public a_2 a(int launches) {
            this.launches = launches;
            return this;
        }

        public e_2 a() {
            return new e_2(this);
        }
    }
}
