package com.dalmeria.dialog;

import android.content.Context;
import android.view.View;

/**
 * What a ConfirmDialog shows; its callers set these before new ConfirmDialog(params).show().
 */
public class DialogParams {

	public Context context;
	public String title;
	public String message;
	public String positiveText;
	public String negativeText;
	public int positiveColor;
	public int negativeColor;
	public View.OnClickListener positiveListener;
	public View.OnClickListener negativeListener;

}
