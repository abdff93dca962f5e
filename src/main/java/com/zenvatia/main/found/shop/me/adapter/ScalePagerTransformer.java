package com.zenvatia.main.found.shop.me.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the gallery's side cards: the card in the middle is full size, its neighbours one page
 * away are MIN_SCALE, and the size changes smoothly while paging.
 */
public class ScalePagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
