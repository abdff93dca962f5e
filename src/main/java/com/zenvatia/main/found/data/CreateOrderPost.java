/*
 * Pairs a user id with a list of Order items, each a gift id and a count.
 */
package com.zenvatia.main.found.data;

import java.util.List;

public class CreateOrderPost {
    public long UserId;
    public List<Order> OrderItems;
}
