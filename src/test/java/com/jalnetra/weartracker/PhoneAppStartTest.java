/*
 * Boots the phone application on a 360 by 640 dp screen and checks that the landing activity comes
 * up without finishing. The window is written to a PNG and the file's path is printed.
 */
package com.jalnetra.weartracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the phone companion (PhoneApplication), opens PhoneActivity and saves its window as
 * target/phone-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PhoneApplication.class, qualifiers = "w360dp-h640dp")
public class PhoneAppStartTest {

    @Test
    public void startsAndShowsTheLandingScreen() throws Exception {
        // Confirms that the application class named in @Config is the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PhoneApplication);

        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();

        // A landing screen that closed itself at once would show up here as finishing.
        assertFalse(activity.isFinishing());
        System.out.println("PhoneActivity shown in " + Screenshots.save(activity, "phone-start.png"));
    }
}
