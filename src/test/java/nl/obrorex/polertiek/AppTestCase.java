package nl.obrorex.polertiek;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import io.github.norvitra.Spork;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.services.PushNotificationManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server (started once per test class on
 * 127.0.0.1:80, where the app's string resources point).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected static StubServer server;

    protected ActivityController<MainActivity> controller;

    /** Every media source the app's players were given, in order. */
    protected final List<DataSource> played = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(80);
        dropPushManager();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A real process has one application; Robolectric makes one per test in a shared class
     * loader, so the process-wide singletons are dropped to start each test afresh. The push
     * manager is set up by the application's onCreate, which runs before @Before, so it is
     * dropped before each class and after each test instead.
     */
    @Before
    public void resetProcessState() throws Exception {
        clearStatic(Spork.class, "sSingletons");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void dropPushManagerAfterTest() throws Exception {
        dropPushManager();
    }

    private static void dropPushManager() throws Exception {
        Field instance = PushNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity as the launcher does, with the given extras (or none). */
    protected MainActivity startApp(Intent extras) {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idleFor(500);
        return controller.get();
    }

    /** Runs the main looper (and lets the io threads answer) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            idleFor(50);
        }
    }

    /** Advances the main looper's clock by ms, in steps that give the io threads real time. */
    protected static void idleFor(long ms) {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's fragment of this type (or null), searched in the activity and nested child managers. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        return fragment(controller.get().getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    protected View screen() {
        return controller.get().getWindow().getDecorView();
    }
}
