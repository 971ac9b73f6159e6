/*
 * Provides a runnable entry point rather than a checked test. main chooses the graphics mode and
 * runs launch through JUnitCore. launch uses AppTestCase's helpers to start the app, then dumps
 * the screen as text and, where possible, as an image.
 */
package nl.obrorex.polertiek;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Not a test (surefire's patterns skip its name): starts the stub server and the launcher activity
 * under Robolectric as AppTestCase does, runs the main looper for -Dlaunch.seconds, prints the
 * visible view tree and, where the machine's native graphics work (x86_64), writes
 * target/launch.png.
 */
public class AppLauncher extends AppTestCase {

    /**
     * String.matches anchors the whole value, so only exactly "amd64" or "x86_64" counts; any
     * other architecture falls back to LEGACY mode.
     */
    private static final boolean NATIVE_GRAPHICS = System.getProperty("os.arch").matches("amd64|x86_64");

    public static void main(String[] args) throws Exception {
        // The property is set before JUnitCore starts the Robolectric runner, so the mode is in
        // place when the runner sets up its environment.
        System.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        // Each failure's stack trace goes to stderr, and the exit code is 0 only when every test
        // passed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        startApp(null);
        // launch.seconds is read as a long system property with a default of 3, so
        // -Dlaunch.seconds=10 runs the looper for 10000 ms.
        idleFor(Long.getLong("launch.seconds", 3) * 1000);
        View decor = screen();
        print(decor, "");
        if (NATIVE_GRAPHICS) {
            // The bitmap takes the laid-out decor view's size. PNG is lossless, so the quality
            // value 100 has no effect.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target", "launch.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot " + out.getAbsolutePath());
        }
    }

    /**
     * Dumps the tree depth first, one line per visible view, for example TextView #label "Hi"
     * [100x40]. Children are indented two more spaces, and a view that is not VISIBLE hides its
     * whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The id part needs a positive id and resources to look it up in; otherwise it is left
        // out.
        String id = view.getId() > 0 && view.getResources() != null ? " #" + entryName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " [" + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String entryName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }
}
