/*
 * Tests the choices in the watermark dialog and the drawer's reward item. convertChoosing picks a
 * .docx, taps the given plan and expects the dialog to close. It then waits for the conversion and
 * returns the PDF text after checking that the body text reached it. The reward test drives the
 * activity's lifecycle through its controller.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest extends AppTest {

    private String convertChoosing(int plan) throws Exception {
        MainActivity activity = start();
        pick(activity, docx(new File(activity.getCacheDir(), "letter.docx"), "Dear reader"));
        WatermarkRemoveDialog dialog = (WatermarkRemoveDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(plan).performClick();
        assertFalse(dialog.isShowing());
        awaitConverted();
        String text = text(pdf("letter.pdf"));
        assertTrue(text.contains("Dear reader"));
        return text;
    }

    @Test
    public void freePlanWatchesAnAdAndDropsTheWatermark() throws Exception {
        assertFalse(convertChoosing(R.id.plan_free).contains("W2P by Sample Publisher"));
    }

    @Test
    public void watermarkPlanKeepsTheWatermark() throws Exception {
        assertTrue(convertChoosing(R.id.plan_watermark).contains("W2P by Sample Publisher"));
    }

    @Test
    public void rewardTurnsAdsOffForADay() {
        // Starting with an intent returns the controller rather than the activity, so the test can
        // pause and resume the activity later.
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.reward, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> Utility.isRewardAdsDisable(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.adView_home_banner).getVisibility());

        // 25 hours is 90,000,000 ms, just over a day back. Written as the reward time, it should
        // end the ad-free period at the next resume.
        long dayAndHourAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        MyApplicationClass.preferences.edit().putLong(activity.getString(R.string.rewardVideoshowntime), dayAndHourAgo).apply();
        controller.pause().resume();
        assertFalse(Utility.isRewardAdsDisable(activity));
    }
}
