/*
 * Response type that places a SummitPicList in the result field on top of GMICResponse.
 */
package com.zenvatia.sdk.bean.summit;

import com.zenvatia.sdk.base.GMICResponse;

public class SummitPicResp extends GMICResponse {
	public SummitPicList result;

}
