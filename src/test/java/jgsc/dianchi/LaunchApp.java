/*
 * Runs the app the way a cold start would, then renders the resulting window into a bitmap. The
 * sticky battery intent goes out before any activity exists, so a receiver registered during
 * startup gets its values at once. Launching follows the manifest's launcher activity and then the
 * one activity it asked to start. Queued main-thread work is run before drawing. The test asserts
 * nothing and only prints the activity shown and the file written.
 */
package jgsc.dianchi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the device would: the battery's sticky broadcast (values from -D system
 * properties), then the manifest's launcher activity, then the activity it opens. Saves a PNG of
 * that screen under target/. Run: mvn test -Dtest=LaunchApp [-Dbattery.level=50 ...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger reads each -D property and falls back when it is unset or not a
        // number. The defaults give a charging, healthy battery at 80 percent, 4.2 V and 30.0
        // degrees.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 80))
                .putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("battery.scale", 100))
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("battery.status",
                        BatteryManager.BATTERY_STATUS_CHARGING))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("battery.voltage", 4200))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temperature", 300))
                .putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("battery.health",
                        BatteryManager.BATTERY_HEALTH_GOOD)));

        // Null when the manifest declares no launcher activity, and start then fails on
        // getComponent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        // The intent the launcher activity passed to startActivity during setup. Only the first
        // one is taken.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity shown = start(next);
        // Runs messages queued on the main looper during startup, such as handler posts, so the
        // screen is up to date before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = shown.getWindow().getDecorView();
        // Size comes from the decor view as laid out by setup, and a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "launch-" + shown.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored. try-with-resources closes the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // isFinishing shows whether the launcher activity called finish after starting the next
        // screen.
        System.out.println("Showing: " + shown.getClass().getName() + (splash.isFinishing() ? " (splash finished)" : ""));
        System.out.println("Screenshot: " + png);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Robolectric builds by class, so the class named in the intent's component is loaded and
        // cast.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives create, start, postCreate, resume and visible, so the view tree is attached
        // and laid out when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
