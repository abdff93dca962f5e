/*
 * Wraps an ArrayList of StationInfo entries in the field stations.
 */
package com.zenvatia.sdk.bean;

import java.util.ArrayList;

public class Stations {

    public ArrayList<StationInfo> stations;
}
