package com.cyletec.gift.customview;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller){
        return scroller.getCurrVelocity();
    }
}
