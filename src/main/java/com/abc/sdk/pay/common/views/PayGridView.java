/*
 * Lets the grid grow to full height inside a scrolling parent by measuring with an AT_MOST height
 * of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec holds.
 */
package com.abc.sdk.pay.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PayGridView extends GridView {
    public PayGridView(Context context) {
        super(context);
    }

    public PayGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
