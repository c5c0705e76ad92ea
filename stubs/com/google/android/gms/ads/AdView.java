package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner (not served): a blank view that can sit in a layout. It
 * loads and shows no ad.
 */
public class AdView extends View {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; Google Mobile Ads fetches one.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
