/*
 * Points ApiUrls.baseUrl at a BackendServer before any activity starts, so the app's requests
 * reach it; finally stops the server even if a screen throws. The loop follows started intents: it
 * builds and sets up each activity, drains the main looper so posted work runs, and takes the next
 * intent from the application's shadow. The last activity built is the one inspected. Its decor
 * view is walked for visible texts and drawn into a bitmap, and NATIVE graphics mode is what lets
 * that drawing produce real pixels.
 */
package com.lanrelor.kuaiqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.kuaiqu.net.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;

/**
 * Starts the app in Robolectric as Android would: the backend stand-in first, then the manifest's
 * LAUNCHER activity, then each activity the app asks for until none is asked for. Prints the texts
 * of the screen it waits on and saves its picture to target/start-screen.png.
 * Not a test: run it with `mvn test -Dtest=StartRunner`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        ApiUrls.baseUrl = server.url();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            // The first match makes the implicit launcher intent explicit; with no launcher in the
            // manifest, get(0) throws IndexOutOfBoundsException.
            intent.setClassName(app, launchers.get(0).activityInfo.name);
            Activity screen = null;
            while (intent != null) {
                // The class comes from the intent's component, so an intent started without a
                // component ends in a NullPointerException here.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                // Runs tasks already due on the paused main looper, so an activity they start is
                // recorded before the next check.
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns; null means nothing more
                // was started and ends the loop.
                intent = shadowOf(app).getNextStartedActivity();
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; a width or height of zero would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Returning here skips INVISIBLE and GONE views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
