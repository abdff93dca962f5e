/*
 * Holds a list of MyFavData entries on top of the GMICRequest base fields.
 */
package com.zenvatia.sdk.bean.fav;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class MyFavResp extends GMICRequest {

    public List<MyFavData> favorites;

}
