/*
 * Ticket listing entry, Serializable, sharing most core fields with ShopProducts but with no
 * shipping fields and with product_num held as a long rather than a String. It is not a subclass
 * of ShopProducts, so the two types cannot stand in for each other.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopTickets implements Serializable {

    /**
     * 商品ID
     */
        public long product_id;
        /**
         * 商品名称
         */
        public String name;
        /**
         * 商品描述
         */
        public String full_description;
        /**
         * 商品短描述
         */
        public String short_description;
        /**
         * 价格
         */
        public double price;
        /**
         * 门市价
         */
        public double full_price;
        public long weight;
        /**
         * Quantity bounds are not checked against each other or against stock_quantity here.
         */
        public long min_quantity;
        public long max_quantity;
        public String bar_code;
        public ArrayList<ShopDetailImg> detail_img;

        public int order;
        public long stock_quantity;

        public long product_num;
        public String alias_name;
        public String time_to_market;
        public String main_img;
    /**
     * 商品类型
     */
    public int type;

}
