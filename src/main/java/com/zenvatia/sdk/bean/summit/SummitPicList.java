/*
 * Holds a list of SummitPic entries under the field Pics.
 */
package com.zenvatia.sdk.bean.summit;

import java.util.List;

public class SummitPicList {
	public List<SummitPic> Pics;

}
