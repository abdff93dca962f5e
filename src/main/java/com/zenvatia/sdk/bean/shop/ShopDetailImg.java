/*
 * One product image with a full URL, a preview URL and an order value for sorting; nothing here
 * does the sorting.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class ShopDetailImg implements Serializable {

        /**
         * 图片地址
         */
        public String url;
        /**
         * 预览图片地址
         */
        public String preview_url;
        /**
         * 图片顺序
         */
        public int order;
}
