package com.bramelio.plugin.image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The SDK's dp to pixel scale on a screen of fractional density. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSizeTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void dpScaleByTheScreensOwnDensity() {
        assertEquals(36, new ScreenSize().toPixels(24));
    }
}
