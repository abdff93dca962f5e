/*
 * Hosts the shopping-cart fragment in its fl_content container.
 */
package com.zenvatia.main.found.shop.shopcart.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvatia.main.R;
import com.zenvatia.main.found.shop.shopcart.ShopShopCartFgt;
import com.zenvatia.sdk.base.GMICBaseAct;

/**
 * 购物车界面
 */
public class ShopShopCartAct extends GMICBaseAct {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_cart);
        initView();
    }

    /**
     * Adds a new cart fragment into fl_content unless one is already there.
     */
    private void initView() {
        // After recreation the fragment manager has already restored the earlier fragment here, so
        // adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
            return;
        }
        ShopShopCartFgt mShopCartFgt = new ShopShopCartFgt();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, mShopCartFgt);
        // commitAllowingStateLoss lets the commit go through even if the activity's state was
        // already saved, at the cost of the add being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
