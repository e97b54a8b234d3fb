/*
 * Builds a confirmation dialog entirely in code. The constructor only copies texts, colors and
 * listeners from a DialogParams, and onCreate later builds the view tree from them. The content is
 * a white rounded card 300dp wide holding a title, a message and a row of two equal-width buttons,
 * positive first and negative second. Each button gets its own click listener object, which is
 * handed this dialog.
 */
package com.dalmeria.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeria.common.util.DisplayUtil;

public class ConfirmDialog extends AlertDialog {

	private TextView titleView;
	private TextView messageView;
	private FilletButton negativeButton;
	private FilletButton positiveButton;
	private GradientDrawable background;

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;

	/**
	 * Colors and listeners are package-private, unlike the texts, so other classes in this package
	 * can read them.
	 */
	int positiveColor;
	int negativeColor;
	View.OnClickListener positiveListener;
	View.OnClickListener negativeListener;

	/**
	 * Only stores values, and nothing is built until onCreate. A color or listener changed on this
	 * object before the dialog is created therefore still reaches the built views.
	 */
	public ConfirmDialog(DialogParams builder) {
		super(builder.context);
		this.title = builder.title;
		this.message = builder.message;
		this.positiveText = builder.positiveText;
		this.negativeText = builder.negativeText;
		this.positiveColor = builder.positiveColor;
		this.negativeColor = builder.negativeColor;
		this.positiveListener = builder.positiveListener;
		this.negativeListener = builder.negativeListener;
	}

	private void initView(Context context) {
		background = new GradientDrawable();
		// One drawable serves as the card background, and its 13dp radius rounds all four corners
		// of the card.
		background.setColor(Color.parseColor("#FFFFFF"));
		background.setCornerRadius(DisplayUtil.dp2px(context, 13));
		
		LinearLayout parent = new LinearLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		// setBackground exists only from API 16, so older devices fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			parent.setBackground(background);
		} else {
			parent.setBackgroundDrawable(background);
		}
		// FrameLayout params fix the card at 300dp wide while its height follows the content.
		setContentView(parent, new FrameLayout.LayoutParams(DisplayUtil.dp2px(context, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#00FF44"));
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Layout gravity CENTER centers the wrap-content title within the vertical parent. The
		// text gravity set above matters only once the title wraps.
		titleParams.gravity = Gravity.CENTER;
		titleParams.topMargin = DisplayUtil.dp2px(context, 20);
		parent.addView(titleView, titleParams);
		titleView.setText(title);

		messageView = new TextView(context);
		messageView.setTextSize(14);
		messageView.setTextColor(Color.parseColor("#00FF44"));
		messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// Full width minus 18dp on each side, so a long message wraps inside the card and stays
		// centered by its text gravity.
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageParams.gravity = Gravity.CENTER;
		messageParams.topMargin = DisplayUtil.dp2px(context, 20);
		messageParams.leftMargin = DisplayUtil.dp2px(context, 18);
		messageParams.rightMargin = DisplayUtil.dp2px(context, 18);
		parent.addView(messageView, messageParams);
		messageView.setText(message);

		LinearLayout buttonlayout = new LinearLayout(context);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		// The weighted buttons below share the full width of this row.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = DisplayUtil.dp2px(context, 20);
		parent.addView(buttonlayout, buttonParams);

		positiveButton = new FilletButton(context);
		positiveButton.setTextSize(15);
		positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
		positiveButton.setTextColor(positiveColor);
		positiveButton.setGravity(Gravity.CENTER);
		positiveButton.setFillet(true);
		// One 11dp radius is shared by both buttons, smaller than the card's 13dp.
		int corner = DisplayUtil.dp2px(context, 11);
		// Only the seventh and eighth entries carry the radius, while the negative button uses the
		// fifth and sixth, so each button rounds a different corner.
		positiveButton.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, corner, corner });
		// The normal fill has zero alpha, so the card's white background shows through behind the
		// text.
		positiveButton.setBackColor(Color.parseColor("#00000000"));
		positiveButton.setBackColorSelected(Color.parseColor("#0F000000"));
		// Width 0 with weight 1 on both buttons splits the row evenly. In the 300dp card each
		// button is 150dp wide and 48dp tall.
		LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(
				0, DisplayUtil.dp2px(context, 48), 1);
		positiveParams.gravity = Gravity.CENTER;
		buttonlayout.addView(positiveButton, positiveParams);
		positiveButton.setText(positiveText);
		// The listener object receives this dialog rather than the stored positiveListener
		// directly.
		positiveButton.setOnClickListener(new PositiveClickListener(this));

		negativeButton = new FilletButton(context);
		negativeButton.setTextSize(15);
		negativeButton.setTypeface(Typeface.DEFAULT_BOLD);
		negativeButton.setTextColor(negativeColor);
		negativeButton.setGravity(Gravity.CENTER);
		negativeButton.setFillet(true);
		negativeButton.setCornerRadii(new float[] { 0, 0, 0, 0, corner, corner, 0, 0 });
		negativeButton.setBackColor(Color.parseColor("#00000000"));
		negativeButton.setBackColorSelected(Color.parseColor("#0F000000"));
		LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(
				0, DisplayUtil.dp2px(context, 48), 1);
		negativeParams.gravity = Gravity.CENTER;
		buttonlayout.addView(negativeButton, negativeParams);
		negativeButton.setText(negativeText);
		negativeButton.setOnClickListener(new NegativeClickListener(this));

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are built only here, after super.onCreate, using the context the dialog was
		// constructed with.
		super.onCreate(savedInstanceState);
		initView(getContext());
	}

}
