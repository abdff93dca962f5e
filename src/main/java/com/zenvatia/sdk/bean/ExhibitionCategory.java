/*
 * Holds one exhibition category entry: the fields Id, PId, N and an integer count.
 */
package com.zenvatia.sdk.bean;

public class ExhibitionCategory {
    public int Id;
    public int PId;
    public String N;
    public int count;
}
