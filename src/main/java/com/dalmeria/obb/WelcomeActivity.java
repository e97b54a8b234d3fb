/*
 * Builds its screen in code, a horizontal progress bar over a percent label, then starts an
 * ObbHelper copy whose main-looper messages drive the screen: 100 redraws the percentage, 101 ends
 * this screen and 102 offers Retry or Exit. Retry calls startCopy again on the same helper, and
 * onDestroy clears the helper's running flag.
 */
package com.dalmeria.obb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeria.dialog.ConfirmDialog;
import com.dalmeria.dialog.DialogParams;
import com.plugin.cloudapp.MainActivity;
import com.plugin.cloudapp.R;

import java.io.File;

/**
 * Copy screen: copies the game out of the APK with a progress bar, hands bmgame.apk to the
 * installer and opens MainActivity.
 */
public class WelcomeActivity extends Activity implements Handler.Callback {

	private ProgressBar progressBar;
	private TextView percentView;
	private ObbHelper obbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		linearLayout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		percentView = new TextView(this);
		linearLayout.addView(percentView);
		setContentView(linearLayout);
		obbHelper = new ObbHelper(this, this);
		startCopy();
	}

	/**
	 * Below Android 11 the storage permission lets the app write anywhere on external storage, so
	 * the sdcard files keep their paths there.
	 */
	private void startCopy() {
		obbHelper.start(Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 100) {
			// ObbSizes gives the total as a decimal string.
			int percent = (int) (obbHelper.currentSize * 100 / Long.parseLong(ObbSizes.getTotalSize()));
			progressBar.setProgress(percent);
			percentView.setText(percent + "%");
		} else if (msg.what == 101) {
			String path = (String) msg.obj;
			// An empty path means the copy was stopped or found no game, so only MainActivity
			// opens.
			if (!TextUtils.isEmpty(path)) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				startActivity(install);
			}
			// The installer, when there is one, is started first; finish then takes this screen
			// off the back stack.
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else if (msg.what == 102) {
			DialogParams params = new DialogParams();
			params.context = this;
			params.title = getString(R.string.copy_failed_title);
			params.message = getString(R.string.copy_failed_message);
			params.positiveText = getString(R.string.retry);
			params.negativeText = getString(R.string.exit);
			params.positiveColor = Color.parseColor("#1E88E5");
			params.negativeColor = Color.GRAY;
			params.positiveListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ObbHelper.start zeroes currentSize, sets running again and starts a new copy
					// thread.
					startCopy();
				}
			};
			params.negativeListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			};
			new ConfirmDialog(params).show();
		}
		// Returning true tells the Handler the message was handled.
		return true;
	}

	@Override
	protected void onDestroy() {
		obbHelper.stop();
		super.onDestroy();
	}

}
