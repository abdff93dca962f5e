/*
 * Response wrapper whose result carries the user's level details as a UserLevelRes.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class UserLevel extends GMICResponse {

    public UserLevelRes result;

}
