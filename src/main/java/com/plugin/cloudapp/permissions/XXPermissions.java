package com.plugin.cloudapp.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request adds this as a headless fragment, which hears the answer, so the
 * activity needs no onRequestPermissionsResult.
 */
public class XXPermissions extends Fragment {

	private Activity activity;
	private String[] permissions;
	private OnPermission callback;

	public static XXPermissions with(Activity activity) {
		XXPermissions request = new XXPermissions();
		request.activity = activity;
		return request;
	}

	public XXPermissions permission(String[] permissions) {
		this.permissions = permissions;
		return this;
	}

	/**
	 * True when every one is granted.
	 */
	public static boolean hasPermission(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The system asks the user only for those not yet granted, and answers for all of them.
	 */
	public void request(OnPermission callback) {
		this.callback = callback;
		activity.getFragmentManager().beginTransaction().add(this, "XXPermissions").commit();
		activity.getFragmentManager().executePendingTransactions();
		requestPermissions(permissions, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		boolean quick = false;
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
				quick |= !shouldShowRequestPermissionRationale(permissions[i]);
			}
		}
		if (!granted.isEmpty()) {
			callback.hasPermission(granted, denied.isEmpty());
		}
		if (!denied.isEmpty()) {
			callback.noPermission(denied, quick);
		}
	}

}
