/*
 * Tests the rating prompt, which is driven by two SharedPreferences keys in the "MainActivity"
 * file: startCount, the number of counted starts, and isShow. Each test clears the static
 * Answer.isStart flag to act as a new process, stores a start count and then builds the activity.
 * A stored count of 3 shows the dialog on that start, and a count of 2 does not. The buttons are
 * pressed through press, which also checks that the dialog closes.
 */
package com.obsaren.matrixdet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating prompt: counting starts in the activity's preferences, and its three buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private SharedPreferences prefs;
    private Activity activity;

    @Before
    public void newProcess() {
        // Answer.isStart is static, so its value outlives any single activity; setting it false
        // makes the next build count as a new start.
        Answer.isStart = false;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private void start(int storedStarts) {
        // commit() writes at once, so the count is stored before the activity reads it.
        prefs.edit().putInt("startCount", storedStarts).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work queued by the click, such as dismissing the dialog
        // and starting the store activity, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void countsEachProcessStartOnce() {
        start(1);
        // A second activity without clearing isStart must not count again, so a stored 1 becomes
        // 2, not 3.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, prefs.getInt("startCount", 0));
    }

    @Test
    public void showsThePromptFromTheFourthStart() {
        // A stored 2 makes this the third start, which shows no dialog.
        start(2);
        assertNull(ShadowDialog.getLatestDialog());

        // Cleared again so the next build counts as a new start: a stored 3 makes it the fourth,
        // and the prompt shows.
        Answer.isStart = false;
        start(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you like the app?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertEquals("Please take a moment to rate it.", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("Never", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    }

    @Test
    public void rateOpensTheStoreAndStopsThePrompt() {
        start(3);
        AlertDialog dialog = press(AlertDialog.BUTTON_POSITIVE);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link is a market URI carrying the app's package id.
        assertEquals("market://details?id=com.obsaren.matrixdet", intent.getDataString());
        assertFalse(prefs.getBoolean("isShow", true));
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        // Changing the size afterwards must not open a new dialog, so the latest dialog stays the
        // one already dismissed.
        AnswerTest.select(activity, 0);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterSetsTheCountBackToTwo() {
        start(3);
        press(AlertDialog.BUTTON_NEGATIVE);
        // Later stores 2, so the next start is the third again and stays silent, and the prompt
        // returns on the start after that.
        assertEquals(2, prefs.getInt("startCount", 0));
    }

    @Test
    public void neverStopsThePrompt() {
        start(3);
        press(AlertDialog.BUTTON_NEUTRAL);
        // Never stores isShow as false, as Rate does, but thanks with a different toast.
        assertFalse(prefs.getBoolean("isShow", true));
        assertEquals(":(", ShadowToast.getTextOfLatestToast());
    }
}
