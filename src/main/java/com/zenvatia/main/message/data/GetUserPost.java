/*
 * Request fields for a start index and a count, with the access token preset to a fixed string.
 */
package com.zenvatia.main.message.data;

public class GetUserPost {
	public int StartIndex;
	public String AccessToken = "YOUR_ACCESS_TOKEN";
	public int Count;
}
