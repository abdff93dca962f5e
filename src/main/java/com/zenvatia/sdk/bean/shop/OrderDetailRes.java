/*
 * Full order detail with the chosen address and invoice, the products, and per-event ticket orders
 * with their attendees. Times stay as strings, and status is an int kept beside a separate
 * status_text, so nothing here parses or maps them.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class OrderDetailRes {

    public AddressListRes shipping_option;
    public FaPiaoListRes invoice_option;
    public ArrayList<OrderProduct> products;
    public ArrayList<TicketDetail> event_orders;

    public long credits;
    public double shipping_fee;

    /**
     * 订单支付状态
     */
    public int status;
    /**
     * 配送方式
     */
    public int shipping_way;
    public String update_time;
    /**
     * 支付方式
     */
    public String payment_method;
    public boolean need_fapiao;
    public String order_no;
    public String status_text;
    public String remark;
    public double total_amount;
    public String created_time;

}
