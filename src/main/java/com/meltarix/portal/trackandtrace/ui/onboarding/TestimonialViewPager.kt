package com.meltarix.portal.trackandtrace.ui.onboarding

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the testimonials, which scrolls on endlessly.
 */
class TestimonialViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
