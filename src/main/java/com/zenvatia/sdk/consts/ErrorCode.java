/*
 * Holds the code 404, matching the HTTP not-found status.
 */
package com.zenvatia.sdk.consts;

public class ErrorCode {

	public static final int	NOT_FOUND = 404;

}
