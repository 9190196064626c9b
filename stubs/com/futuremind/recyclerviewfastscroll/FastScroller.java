/*
 * Stand-in for the futuremind fast scroller (not served; the files call setLinearLayoutManager, which
 * the public one lacks): a view beside a list that keeps the list and its layout manager.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends LinearLayout {

    private ScrollerViewProvider viewProvider;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewProvider(ScrollerViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLinearLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
