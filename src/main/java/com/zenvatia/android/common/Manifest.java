/*
 * Declares, as a constant, the app's custom JPUSH_MESSAGE permission name.
 */
package com.zenvatia.android.common;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.zenvatia.android.common.permission.JPUSH_MESSAGE";
    }
}
