/*
 * Serves a ViewPager one plain TextView per page, created when the pager asks for a position and
 * removed when it drops it. The page count is near-endless, and each position is mapped back into
 * the testimonial list by its remainder.
 */
package com.meltarix.portal.trackandtrace.ui.onboarding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages through the testimonials without an end: page n shows testimonial n modulo their number.
 */
class TestimonialPagerAdapter(private val testimonyList: List<String>) : PagerAdapter() {

    /**
     * With no testimonials the pager gets zero pages, so instantiateItem is never called and its
     * remainder never divides by zero.
     */
    override fun getCount(): Int = if (testimonyList.isEmpty()) 0 else Int.MAX_VALUE

    /**
     * The object handed to the pager is the TextView itself, so a page belongs to an object only
     * when both are the same instance.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val text = TextView(container.context)
        // With three testimonials, position 7 shows index 7 % 3 = 1, the second one; position 8
        // shows the third.
        text.text = testimonyList[position % testimonyList.size]
        container.addView(text)
        return text
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
