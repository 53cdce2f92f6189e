/*
 * Starts the app as a host would and records each screen it reaches. A camera with a flash is
 * installed, permissions and an ad inventory are applied from system properties, and then the
 * launch activity or a chosen activity is shown. Each activity started by a shown screen is queued
 * and shown in turn, breadth first. Every shown screen has its view tree printed and its window
 * saved as a PNG under target. Native graphics mode makes the drawn bitmaps hold real pixels.
 */
package kr.pelbevik.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.AdServer;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (see README): plays the host's part, Robolectric standing for the device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Counts shown screens to number the image files, starting at 1.
     */
    private int screen = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // A comma-separated list of full permission names granted before start; an empty value
        // grants none.
        String grant = System.getProperty("start.grant", "");
        if (!grant.isEmpty()) {
            shadowOf(app).grantPermissions(grant.split(","));
        }
        String inventory = System.getProperty("start.inventory", "");
        if (!inventory.isEmpty()) {
            // Loads the inventory file as UTF-8 into the ad server before the SDK is initialised,
            // so ad requests from the screens find it.
            AdServer.fill(new String(Files.readAllBytes(Paths.get(inventory)), "UTF-8"));
            BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder("start").build());
        }

        List<Intent> intents = new ArrayList<>();
        intents.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (!System.getProperty("start.activity", "").isEmpty()) {
            // A named activity replaces the launch intent. Extras come as key=value pairs
            // separated by commas and are split at the first '=', so values may hold '='; pairs
            // without '=' are skipped. For example a=1,b=x=y gives a "1" and b "x=y".
            intents.set(0, new Intent().setClassName(app, System.getProperty("start.activity")));
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                String[] keyValue = extra.split("=", 2);
                if (keyValue.length == 2) {
                    intents.get(0).putExtra(keyValue[0], keyValue[1]);
                }
            }
        }
        // The size is read on every pass, so activities appended inside the loop are shown too.
        for (int i = 0; i < intents.size(); i++) {
            if (intents.get(i).getComponent() == null) {
                // The system's own screens, such as the permission request, are the host's.
                System.out.println("== system screen: " + intents.get(i).getAction());
                continue;
            }
            Activity activity = show(intents.get(i));
            // Queues every activity the shown one started, in the order they were started.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                intents.add(started);
            }
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity to resumed; idling the main looper then runs posted work, so the
        // dump and the image show the settled screen.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Names look like target/start-2-MainActivity.png; the target directory must exist or
        // FileOutputStream throws.
        String name = "target/start-" + (++screen) + "-" + activityClass.getSimpleName() + ".png";
        System.out.println("== " + activityClass.getName() + " (" + name + ")");
        print(root, "");
        // The bitmap takes the decor view's laid-out size, and a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only ids above 0x00FFFFFF carry a package byte in the top 8 bits and so have a resource
        // entry name; generated ids are smaller and are printed without a name.
        if (view.getId() > 0x00FFFFFF) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof Checkable) {
            line += ((Checkable) view).isChecked() ? " checked" : " unchecked";
        }
        // A line reads like this: indentation, class, #id, quoted text and states, e.g. CheckBox
        // #agree "Agree" checked disabled; an enabled view adds nothing for its enabled state.
        System.out.println(line + (view.isActivated() ? " activated" : "") + (view.isEnabled() ? "" : " disabled"));
        // Children are indented two more spaces; for a view that is not a group the loop stops at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
