/*
 * Holds the banner entries under a result field.
 */
package com.zenvatia.main.news.data;

import java.util.List;

public class NewsBanner {
	
	public List<BannerInfo> result;

}
