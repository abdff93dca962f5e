/*
 * Response whose result is a MyFrienfs object holding the friend list.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class FriendList extends GMICResponse {
    public MyFrienfs result;
}
