// Stand-in for HorizontalInfiniteCycleViewPager of the infinite-cycle view pager library (com.gigamole): a plain ViewPager under that name.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A plain ViewPager; the app only sets its adapter and alpha. */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
