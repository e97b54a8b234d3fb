/*
 * Returns two fixed sizes as decimal strings, which callers must parse.
 */
package com.dalmeria.obb;

public class ObbSizes {

    public static final String getApkSize() {
        return "128859783";
    }

    public static final String getTotalSize() {
        return "138472982";
    }

}
