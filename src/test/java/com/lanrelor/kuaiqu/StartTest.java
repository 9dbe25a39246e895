/*
 * Follows a first run from the launcher to login. It checks that the manifest's LAUNCHER activity
 * is SplashActivity, that splash starts GuideActivity, and that clicking sup on the third guide
 * page starts LoginActivity and stores guide as "true" in PrefsCache. Each step reads the intent
 * the previous activity started from the application's shadow and builds the next activity with
 * it.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.lanrelor.kuaiqu.ui.activity.GuideActivity;
import com.lanrelor.kuaiqu.ui.activity.LoginActivity;
import com.lanrelor.kuaiqu.ui.activity.SplashActivity;
import com.lanrelor.kuaiqu.util.PrefsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunLeadsThroughTheGuideToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

        // Setup alone is enough, since the shadow records the intent splash starts without running
        // that activity.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Index 2 is the third page; the test moves there before clicking, because that is where
        // it expects the button to act.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.sup).performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", PrefsCache.getString("guide"));
    }
}
