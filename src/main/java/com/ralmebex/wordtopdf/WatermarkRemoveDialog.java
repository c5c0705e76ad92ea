/*
 * Wires one listener per watermark plan, pairs plans with views by enum order, and calls the
 * activity only after any dismissal.
 */
package com.ralmebex.wordtopdf;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Offers the three watermark plans and hands the one tapped to MainActivity.planSelection. It stays
 * open behind the plan list while the user subscribes, which closes it.
 */
public class WatermarkRemoveDialog extends Dialog {

    /**
     * Indexed by plan ordinal, so its order must follow the declaration order of
     * Constants.watermarkPlans, and a new constant needs a view here.
     */
    private static final int[] PLAN_VIEWS = {R.id.plan_unlimited, R.id.plan_free, R.id.plan_watermark};
    private final MainActivity activity;

    public WatermarkRemoveDialog(MainActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_dialog);
        for (Constants.watermarkPlans plan : Constants.watermarkPlans.values()) {
            // plan is a fresh variable on each pass, so each lambda keeps its own constant.
            findViewById(PLAN_VIEWS[plan.ordinal()]).setOnClickListener(v -> {
                if (plan != Constants.watermarkPlans.UNLIMITED) {
                    dismiss();
                }
                activity.planSelection(plan);
            });
        }
    }
}
