/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvatia.sdk.utils;

public class DialogUtil {
}
