package com.dalmeria.dialog;

import android.view.View;

/**
 * Closes the dialog, then runs its negativeListener when one is set.
 */
class NegativeClickListener implements View.OnClickListener {

	private final ConfirmDialog dialog;

	NegativeClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(view);
		}
	}

}
