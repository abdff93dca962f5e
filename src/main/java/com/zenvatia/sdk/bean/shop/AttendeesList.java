/*
 * Response wrapper that carries its list in the attendees field rather than in a result field.
 */
package com.zenvatia.sdk.bean.shop;

import com.zenvatia.sdk.base.GMICResponse;

import java.util.ArrayList;

public class AttendeesList extends GMICResponse {

    public ArrayList<Attendees> attendees;
}
