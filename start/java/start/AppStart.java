/*
 * The app's start under Robolectric, its host here: does the host's part and no more. It starts the
 * stand-in server, points the SDK at it (abc.sdk.host), lets Robolectric create the Application the
 * manifest names, resolves the launcher Activity (MAIN/LAUNCHER, or the class named by the property
 * abc.start.activity) and takes it through its lifecycle, runs the main looper, then prints the texts
 * on screen (the window and its dialogs) and writes a screenshot PNG.
 *
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * With -Dabc.start.ly=true, -Dabc.start.tianhong=true or -Dabc.start.yeyou=true it then runs the
 * adapters' short examples (AdapterExamples).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.StubStore;

/**
 * NATIVE graphics makes views draw real pixels into the Bitmap; without it the screenshot would
 * come out blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start();
        System.setProperty("abc.sdk.host", server.url());
        StubStore.Game game = server.store().game(RuntimeEnvironment.getApplication().getPackageName());
        game.appName = "ABC 游戏";
        game.privacyUrl = server.url() + "privacy.html";
        game.agreementUrl = server.url() + "agreement.html";
        try {
            // setup() takes the Activity through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(launcher(), launchIntent()).setup().get();
            settle();
            // Runs before the windows are collected, so dialogs the examples open are printed and
            // drawn too.
            AdapterExamples.run(activity, server);
            List<View> roots = windows(activity);
            for (View root : roots) {
                System.out.println("--- window " + root.getClass().getSimpleName());
                printTexts(root, "");
            }
            // A relative path resolves against the working directory, which under Maven is the
            // module's folder.
            File png = new File(System.getProperty("abc.start.png", "target/start.png")).getAbsoluteFile();
            screenshot(roots, png);
            System.out.println("screenshot: " + png);
        } finally {
            // Stopped even when launching or printing throws.
            server.stop();
        }
    }

    private static Intent launchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limits resolution to the app's own package, so launchers of other installed packages are
        // never picked.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher() throws ClassNotFoundException {
        String name = System.getProperty("abc.start.activity");
        if (name == null || name.isEmpty()) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launchIntent(), 0);
            // The first match wins when several activities qualify; with none, get(0) throws
            // IndexOutOfBoundsException.
            name = found.get(0).activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** Runs the main looper until the SDK's worker threads have answered (bounded). */
    private static void settle() throws InterruptedException {
        // Always waits the full abc.start.wait (default 3000 ms) and never stops early: each round
        // drains the main looper, then sleeps 50 ms so worker threads can post their answers,
        // about 60 rounds by default.
        long end = System.currentTimeMillis() + Long.getLong("abc.start.wait", 3000L);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The roots of every window on screen, the Activity's first, dialogs after it. */
    private static List<View> windows(Activity activity) throws Exception {
        // WindowManagerGlobal is a hidden framework class, so it is reached by reflection;
        // getWindowViews lists the root of every added window in the order they were added.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> roots = new ArrayList<>();
        for (Object v : (List<?>) global.getClass().getMethod("getWindowViews").invoke(global)) {
            roots.add((View) v);
        }
        // Added only when missing; when present it keeps its place in the list.
        if (!roots.contains(activity.getWindow().getDecorView())) {
            roots.add(0, activity.getWindow().getDecorView());
        }
        return roots;
    }

    static void printTexts(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; hints are never printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(List<View> roots, File png) throws Exception {
        View first = roots.get(0);
        // The canvas takes the first window's size; createBitmap throws for a zero width or
        // height, so an unlaid-out 0x0 window gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(first.getWidth(), 1), Math.max(first.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            canvas.save();
            // Other windows are centred on the first: on 1080x1920, a 900x600 dialog is drawn at
            // (90, 660); a larger window gets a negative offset and is clipped.
            canvas.translate(root == first ? 0 : (first.getWidth() - root.getWidth()) / 2f,
                    root == first ? 0 : (first.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The path is absolute, so the parent is never null; the result of mkdirs is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
