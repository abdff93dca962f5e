/*
 * Serializable pair of strings, Small and Original, describing one picture.
 */
package com.zenvatia.sdk.bean.summit;

import java.io.Serializable;

public class SummitPic implements Serializable{

	public String Small;
	public String Original;

}
