package com.dalmeria.dialog;

import android.view.View;

/**
 * Closes the dialog, then runs its positiveListener when one is set.
 */
class PositiveClickListener implements View.OnClickListener {

	private final ConfirmDialog dialog;

	PositiveClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(view);
		}
	}

}
