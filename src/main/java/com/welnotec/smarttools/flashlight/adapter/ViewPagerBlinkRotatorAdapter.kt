/*
 * Builds the pages of the blink level pager in code. Each page is a TextView that shows its own
 * index, 0 to 9, and is added to the container.
 */
package com.welnotec.smarttools.flashlight.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/**
 * One page for each blink level, 0 (steady light) to 9 (fastest); the page index is the level.
 */
class ViewPagerBlinkRotatorAdapter(private val context: Context) : PagerAdapter() {

    override fun getCount(): Int = 10

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TextView(context)
        page.text = position.toString()
        page.gravity = Gravity.CENTER
        page.textSize = 28f
        page.setTextColor(Color.BLACK)
        page.setBackgroundColor(Color.parseColor("#FDD835"))
        container.addView(page)
        return page
    }

    /**
     * The page view is itself the key returned by instantiateItem, so destroyItem removes it
     * directly and isViewFromObject compares by identity.
     */
    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page
}
