/*
 * Checks, under Robolectric, that the application object the runtime creates is the same instance
 * AppApplication.getInstance returns and AppUtils.appContext holds. It also checks that
 * AppApplication.finishAllActivities finishes activities that are still alive and leaves an
 * already destroyed one alone.
 */
package com.elnora.ydh.agents.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.elnora.ydh.agents.utils.simple.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startSetsUpAndFinishAllClosesLiveActivities() {
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        assertSame(AppApplication.getInstance(), AppUtils.appContext);

        // This activity goes through its whole lifecycle to destroy before the others start, so
        // the last assertion expects finishAllActivities to leave its isFinishing false.
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        gone.pause().stop().destroy();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AppApplication.finishAllActivities();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(gone.get().isFinishing());
    }
}
