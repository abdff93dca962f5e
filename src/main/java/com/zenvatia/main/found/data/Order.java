/*
 * One order line: how many of the gift with GiftId are ordered.
 */
package com.zenvatia.main.found.data;

public class Order {
    public int OrderedCount;
    public long GiftId;
}
