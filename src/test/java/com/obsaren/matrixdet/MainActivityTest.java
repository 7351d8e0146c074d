/*
 * Launches MainActivity once under Robolectric and checks the starting screen: the toolbar title,
 * the visible answer fragment, the default 3x3 grid with its hints and the opening prompt, reusing
 * the static helpers from AnswerTest.
 */
package com.obsaren.matrixdet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launch test: starts MainActivity in Robolectric the way the app starts (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTitleAndDefault3x3Grid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Matrix Determinant", activity.toolbar.getTitle().toString());
        // The fragment with id answer must be attached and visible after setup.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.answer).isVisible());
        AnswerTest.assertGrid(activity, 3);
        assertEquals("Enter the matrix and press 'Calculate'", AnswerTest.answer(activity));
    }
}
