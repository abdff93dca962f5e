/*
 * Response whose result carries a favorite_id from an add-favourite call.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

public class AddFavRes extends GMICResponse {

    public AddFavReslutInfo result;
}
