package com.zenvatia.main.found.shop.found.view;

import com.zenvatia.sdk.view.WebViewActivity;

/**
 * A product's details page ("url_web" holds the product's details, "title" the title), shown as
 * any web page.
 */
public class ShopWebViewActivity extends WebViewActivity {
}
