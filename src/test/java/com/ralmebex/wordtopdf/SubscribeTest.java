/*
 * Tests the subscription path. The @Before step fills the billing stub with five plans, converts a
 * .docx and picks plan_unlimited in the watermark dialog to reach the plans dialog, which both
 * tests then drive. One test checks the plan order, the checked row and the pay label, then lets
 * the stub cancel the payment. The other pays, checks the result and checks that it survives a
 * restart.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends AppTest {

    /**
     * Each row holds a plan's id part, billing period and price, listed out of period order so
     * that the title check proves the dialog sorts them. The product id built below must match
     * what the app queries, or the stub finds no product.
     */
    private static final String[][] PLANS = {
            {"annual", "P1Y", "$30"}, {"weekly", "P1W", "$1"}, {"quaterly", "P3M", "$8"},
            {"monthly", "P1M", "$3"}, {"semiannual", "P6M", "$15"}};

    private MainActivity activity;
    private Dialog watermarkDialog;
    private Dialog plans;

    @Before
    public void openPlans() throws Exception {
        for (String[] plan : PLANS) {
            BillingClient.addProduct(new ProductDetails("wordtopdf_premium_" + plan[0] + "_ralmebex", "subs", plan[1], plan[2], "offer-" + plan[0]));
        }
        activity = start();
        pick(activity, docx(new File(activity.getCacheDir(), "plan.docx"), "Premium text"));
        watermarkDialog = ShadowDialog.getLatestDialog();
        watermarkDialog.findViewById(R.id.plan_unlimited).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != watermarkDialog);
        plans = ShadowDialog.getLatestDialog();
    }

    private View row(int position) {
        return ((RecyclerView) plans.findViewById(R.id.rcPlanOption)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void plansAreListedWeeklyToYearlyAndATapMovesTheCheck() {
        // The expected order is by billing period (P1W, P1M, P3M, P6M, P1Y), so the weekly plan
        // comes first and is the one checked at the start.
        String[] titles = {"1 Week / $1", "1 Month / $3", "3 Months / $8", "6 Months / $15", "1 Year / $30"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("only the first is checked", i == 0, row(i).getBackground() != null);
        }
        Button pay = plans.findViewById(R.id.btnContinue);
        assertEquals("Pay $1", pay.getText().toString());
        row(2).performClick();
        assertEquals("Pay $8", pay.getText().toString());

        // payNextFlow was not set, so the stub cancels this flow, and the app's toast for a
        // cancelled purchase is awaited.
        pay.performClick();
        settle(() -> "The user canceled the purchase".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Utility.isSubscribed);
    }

    @Test
    public void paidPlanSubscribesAndConvertsWithoutWatermark() throws Exception {
        BillingClient.payNextFlow(true);
        ((Button) plans.findViewById(R.id.btnContinue)).performClick();
        awaitConverted();
        assertTrue(Utility.isSubscribed);
        assertFalse(plans.isShowing() || watermarkDialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.adView_home_banner).getVisibility());
        String text = text(pdf("plan.pdf"));
        assertTrue(text.contains("Premium text") && !text.contains("W2P by Sample Publisher"));

        // Clearing the flag makes the restart restore it, and the stub's store still holds the
        // purchase that the paid flow added.
        Utility.isSubscribed = false;
        MainActivity restarted = start();
        assertTrue(Utility.isSubscribed);
        assertEquals(View.GONE, restarted.findViewById(R.id.adView_home_banner).getVisibility());
    }
}
