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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the host's part (Robolectric stands for the device) and shows the app.
 * mvn -q test -Dtest=AppStart [-Dstart.grant=android.permission.CAMERA]
 *   [-Dstart.activity=CLASS -Dstart.extras=KEY=VALUE,...]
 * It gives the device one camera with a flash, grants only the permissions named in start.grant,
 * launches the launcher activity (or start.activity with its extras), prints what each screen shows
 * and writes target/start-N-NAME.png; then it does the same for each activity the app started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int mScreen = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        String grant = System.getProperty("start.grant", "");
        if (!grant.isEmpty()) {
            shadowOf(app).grantPermissions(grant.split(","));
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String activityName = System.getProperty("start.activity", "");
        if (!activityName.isEmpty()) {
            intent = new Intent().setClassName(app, activityName);
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                String[] keyValue = extra.split("=", 2);
                if (keyValue.length == 2) {
                    intent.putExtra(keyValue[0], keyValue[1]);
                }
            }
        }

        List<Intent> intents = new ArrayList<>();
        intents.add(intent);
        for (int i = 0; i < intents.size(); i++) {
            if (intents.get(i).getComponent() == null) {
                // The system's own screens, such as the permission request, are the host's.
                System.out.println("== system screen: " + intents.get(i).getAction());
                continue;
            }
            Activity activity = show(intents.get(i));
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                intents.add(started);
            }
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        String name = "target/start-" + (++mScreen) + "-" + activityClass.getSimpleName() + ".png";
        System.out.println("== " + activityClass.getName() + " (" + name + ")");
        print(root, "");

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        }
        line.append(view.isActivated() ? " activated" : "").append(view.isEnabled() ? "" : " disabled");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
