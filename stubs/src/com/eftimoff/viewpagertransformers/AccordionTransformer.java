/*
 * Stand-in for AccordionTransformer of the com.eftimoff view pager transformers library (its served
 * 1.0.1 package is built on the pre-androidx ViewPager): a page transformer for the androidx
 * ViewPager that folds the pages like an accordion while they scroll. Not the real library.
 */
package com.eftimoff.viewpagertransformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AccordionTransformer implements ViewPager.PageTransformer {

    /** A page leaving to the left folds onto its left edge, one coming from the right unfolds from its right edge. */
    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(Math.max(0f, 1f - Math.abs(position)));
    }
}
