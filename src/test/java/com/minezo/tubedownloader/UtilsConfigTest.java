/*
 * Checks under Robolectric that Utils_config.formatPublishedDate turns ISO-8601 timestamps into
 * medium-style dates and hands other text back.
 */
package com.minezo.tubedownloader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.minezo.tubedownloader.Utils.Utils_config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsConfigTest {

    @Test
    public void publishDateBecomesTheMediumDateAndUnreadableTextStays() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("May 1, 2024", Utils_config.formatPublishedDate(context, "2024-05-01T12:00:00Z"));
        // Fractional seconds before the Z are accepted too.
        assertEquals("Mar 2, 2024", Utils_config.formatPublishedDate(context, "2024-03-02T08:15:30.250Z"));
        // Text that is not a timestamp comes back as given.
        assertEquals("yesterday", Utils_config.formatPublishedDate(context, "yesterday"));
    }
}
