/*
 * Runs the app once under Robolectric and reports what it shows. Class setup starts the servers,
 * then the single test picks an activity class name, builds and sets up that activity with an
 * explicit intent, and drains the main looper. It then prints the Application, the activity and
 * any activity it started. Finally it lists the visible view tree with indents and renders the
 * decor view to a PNG. print recurses through ViewGroups, and idName turns a view id into its
 * resource name.
 */
package com.dallatix.friday;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.bugtags.BugServer;
import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test; `mvn -B -q test -Dtest=StartApp`): Robolectric hosts the app the way Android
 * would, creating the manifest's Application and then its launcher activity (or the one named by
 * -Dactivity=...), and this prints what is on screen and writes target/screen.png. The local backend and
 * bug-report servers start first, in @BeforeClass, which runs before Robolectric creates the Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        new BackendServer().start();
        // A free port unless -Dbugtags.port names one; start() points bugtags.host at it.
        System.setProperty("bugtags.port", System.getProperty("bugtags.port", "0"));
        BugServer.start("YOUR_BUGTAGS_APP_KEY");
    }

    @Test
    public void start() throws Exception {
        // Without -Dactivity, the first launcher activity is used. A name starting with a dot is
        // relative to the app's package, so ".main.MainActivity" gets the package name put in
        // front. Any other value is taken as a full class name.
        String name = System.getProperty("activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            // get(0) throws if no launcher activity is declared; if there are several, the first
            // one the package manager returns wins.
            name = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
                    .get(0).activityInfo.name;
        } else if (name.startsWith(".")) {
            name = RuntimeEnvironment.getApplication().getPackageName() + name;
        }
        // The intent names the component explicitly, so getIntent() inside the activity sees the
        // same class it was built from.
        intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() runs create, start, postCreate, resume and visible, so the window has a laid-out
        // decor view afterwards.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Gives posted and delayed work two seconds of looper time, then runs whatever is due now,
        // so timers that switch screens have fired before the screen is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        Activity current = controller.get();
        // Removes the intent from the shadow's queue as it reads it; null when nothing was
        // started.
        Intent next = shadowOf(current).getNextStartedActivity();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Activity on screen: " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        if (next != null) {
            System.out.println("It started: " + next.getComponent());
        }
        View root = current.getWindow().getDecorView();
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size; the qualifiers give 360 by 640 dp at
        // xhdpi (2 px per dp), so the screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/screen.png");
        // The path is relative to the working directory, which is the module root for the Maven
        // run, where target/ already exists.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        // The instanceof check also matches subclasses such as Button and EditText, so their text
        // is quoted too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces to the indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids made at runtime have no resource entry, so getResourceEntryName throws
            // Resources.NotFoundException, a RuntimeException; the id is then printed in hex
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }
}
