/*
 * Product listing entry with prices, quantity limits, stock, images and shipping flags;
 * ProductDetailRes extends it with detail fields.
 */
package com.zenvatia.sdk.bean.shop;

import java.util.ArrayList;

public class ShopProducts {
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
        /**
         * Kept apart from is_shippingfree; nothing here sets this fee to zero when that flag is
         * true.
         */
        public double shopping_fee;
        public long weight;
        /**
         * Quantity bounds are kept as given; nothing here checks that min_quantity is at most
         * max_quantity, or checks either one against stock_quantity.
         */
        public long min_quantity;
        public long max_quantity;
        public String bar_code;
        public ArrayList<ShopDetailImg> detail_img;
        public int order;
        public long stock_quantity;
        public boolean is_shippingfree;

        public String product_num;
        public String alias_name;
        public String time_to_market;
        public String main_img;
        /**
         * 商品类型
         */
        public int type;


}
