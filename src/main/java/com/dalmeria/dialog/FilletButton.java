/*
 * Repaints one shared GradientDrawable whenever the drawable state changes: each colour setter
 * refreshes that state so a new colour shows at once, and a press or release picks between the two
 * colours.
 */
package com.dalmeria.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * A clickable TextView on a GradientDrawable: backColor normally, backColorSelected while pressed,
 * with the corner radii applied when fillet is on.
 */
public class FilletButton extends TextView {

	private final GradientDrawable background = new GradientDrawable();
	private boolean fillet;
	private float[] radii;
	private int backColor;
	private int backColorSelected;

	public FilletButton(Context context) {
		super(context);
		// Clickable, so touches put the view into its pressed state.
		setClickable(true);
		setBackgroundDrawable(background);
	}

	public void setFillet(boolean fillet) {
		this.fillet = fillet;
		background.setCornerRadii(fillet ? radii : null);
	}

	/**
	 * Re-applies the current flag, so the radii take effect whichever of the two setters runs
	 * first.
	 */
	public void setCornerRadii(float[] radii) {
		this.radii = radii;
		setFillet(fillet);
	}

	public void setBackColor(int color) {
		backColor = color;
		refreshDrawableState();
	}

	public void setBackColorSelected(int color) {
		backColorSelected = color;
		refreshDrawableState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		background.setColor(isPressed() ? backColorSelected : backColor);
	}

}
