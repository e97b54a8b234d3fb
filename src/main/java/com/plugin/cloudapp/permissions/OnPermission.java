package com.plugin.cloudapp.permissions;

import java.util.List;

/**
 * The answer to XXPermissions.request: either method, or both when some were granted and some
 * refused.
 */
public interface OnPermission {

	/**
	 * @param all true when none was refused
	 */
	void hasPermission(List<String> granted, boolean all);

	/**
	 * @param quick true when the user chose not to be asked again
	 */
	void noPermission(List<String> denied, boolean quick);

}
