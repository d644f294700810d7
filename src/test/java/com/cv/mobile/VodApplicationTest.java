/*
 * Checks under Robolectric that the manifest application is VodApplication and that its startup
 * registers it with ContextProvider and AppUtils. It then drives a bare Activity through setup and
 * pause/stop to show that AppManager's foreground flag follows the activity lifecycle.
 */
package com.cv.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.cv.media.lib.common_utils.appstat.AppManager;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VodApplicationTest {

    @Test
    public void manifestApplicationStartsContextAndAppState() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VodApplication);
        assertSame(RuntimeEnvironment.getApplication(), ContextProvider.getApplication());
        assertEquals("1.0", AppUtils.getVersion());

        // setup() runs the activity through create, start and resume, and stopping it afterwards
        // is what must clear the foreground flag.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppManager.INSTANCE.getApp().isAppForeground());
        controller.pause().stop();
        assertFalse(AppManager.INSTANCE.getApp().isAppForeground());
    }
}
