/*
 * Drives ConfirmDialog through its buttons and checks FilletButton's pressed colour, both hosted
 * by a plain activity that Robolectric has set up.
 */
package com.dalmeria.dialog;

import static com.plugin.cloudapp.TestHelper.find;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Counts positive listener runs across both clicks of a test, since click builds a fresh
	 * dialog each time.
	 */
	private int positiveRuns;

	/** Clicks a button of a dialog with a positive listener only; the dialog is then closed. */
	private void click(String button) {
		DialogParams params = new DialogParams();
		params.context = activity;
		params.title = "Title";
		params.message = "Message";
		params.positiveText = "Yes";
		params.negativeText = "No";
		// No negative listener is set, so No can only close the dialog.
		params.positiveListener = view -> positiveRuns++;
		ConfirmDialog dialog = new ConfirmDialog(params);
		dialog.show();
		View decor = dialog.getWindow().getDecorView();
		assertTrue(find(decor, "Title").isShown() && find(decor, "Message").isShown());
		find(decor, button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eachButtonClosesTheDialogAndRunsOnlyItsOwnListener() {
		// No goes first, so a count still at 0 shows the negative button runs no positive
		// listener; Yes then brings it to exactly 1.
		click("No");
		assertEquals(0, positiveRuns);
		click("Yes");
		assertEquals(1, positiveRuns);
	}

	@Test
	public void filletButtonTurnsItsSelectedColourWhilePressed() {
		FilletButton button = new FilletButton(activity);
		button.setBackColor(Color.WHITE);
		button.setBackColorSelected(Color.GRAY);
		GradientDrawable background = (GradientDrawable) button.getBackground();
		// setPressed changes the drawable state, which makes FilletButton recolour its background.
		button.setPressed(true);
		assertEquals(Color.GRAY, background.getColor().getDefaultColor());
		button.setPressed(false);
		assertEquals(Color.WHITE, background.getColor().getDefaultColor());
	}

}
