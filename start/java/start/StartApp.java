// The start launcher (the README's start command): serves the API stand-in (stubs/api) on 127.0.0.1,
// points AppConfig.baseUrl at it, runs the manifest's launcher activity under Robolectric, then prints
// the texts the screen shows and writes target/start-screen.png. Surefire runs it by name only
// (-Dtest=StartApp): it is no test and its name stays out of Surefire's default includes.
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lanberio.voteforcongress.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The custom runner exists so that its static block sets the graphics mode before this class's
 * test runs.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Real pixels need Robolectric's native graphics, whose library it ships for Linux x86_64 only. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            // On other architectures the property stays unset and Robolectric's default graphics
            // mode applies.
            if (arch.equals("amd64") || arch.equals("x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl reads back.
        ApiServer server = new ApiServer(new File("stubs/api/data"), 0);
        server.start();
        try {
            // Must come before the activity is built, since its setup may already send requests.
            AppConfig.baseUrl = server.baseUrl();
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setup() takes the launcher activity through create, start and resume, and attaches
            // it to a window.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            settle(server);

            // The windows bottom to top: by window type (activity below its dialogs), then in the order added.
            List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
            // List.sort is stable, so windows of equal type keep the order they were added in. For
            // example, the activity's TYPE_BASE_APPLICATION (1) minus a dialog's TYPE_APPLICATION
            // (2) is negative, so the activity comes first.
            windows.sort((a, b) -> ((WindowManager.LayoutParams) a.getLayoutParams()).type - ((WindowManager.LayoutParams) b.getLayoutParams()).type);
            View decor = activity.getWindow().getDecorView();
            // The canvas has the decor view's size, so any part of a window drawn beyond it is
            // clipped.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            System.out.println("--- screen texts");
            for (View window : windows) {
                if (!window.isShown()) continue;
                printTexts(window);
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.save();
                // Each window is drawn at its screen offset, and restore drops that offset before
                // the next window.
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("--- screen " + screen.getWidth() + "x" + screen.getHeight() + ": " + png.getAbsolutePath());
            for (File f : context.getFilesDir().listFiles(File::isFile)) {
                System.out.println("--- files folder: " + f.getName() + " (" + f.length() + " bytes)");
            }
        } finally {
            // Stopping in finally releases the port even when launching or drawing throws.
            server.stop();
        }
    }

    /**
     * Runs the main looper in step with the wall clock (the background requests post their answers to
     * it) until the stand-in has answered nothing for two seconds, 30 seconds at most.
     */
    static void settle(ApiServer server) throws InterruptedException {
        // -1 never equals a count, so the first pass records the current count.
        int answered = -1;
        long start = System.currentTimeMillis(), quietSince = start;
        for (long now = start; now - start < 30000; now = System.currentTimeMillis()) {
            // Each pass sleeps 100 ms of real time and advances the looper's clock by the same
            // amount, so delayed posts fall due in step with the server's answers.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A change restarts the quiet period. For example, if the last new count is seen at
            // 1.2 s, the loop returns on the first pass at 3.2 s or later, or at 30 s if answers
            // keep coming.
            if (server.answered() != answered) {
                answered = server.answered();
                quietSince = now;
            } else if (now - quietSince >= 2000) {
                return;
            }
        }
    }

    /** Prints each non-empty TextView that is shown and on screen, in drawing order. */
    static void printTexts(View view) {
        // isShown also requires every ancestor to be visible, so a hidden subtree is cut off at
        // its root.
        if (!view.isShown()) return;
        // getGlobalVisibleRect is false for a view that is wholly clipped, so off-screen texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
