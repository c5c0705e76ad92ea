/*
 * Robolectric tests of MainActivity's navigation drawer and back key. Each drawer test starts the
 * activity, taps a menu item through openFromDrawer and clicks save_btn on the dialog that item
 * opened. It then reads the intent the activity asked to start from the shadow's queue. The back
 * test reads the latest toast and the finishing flag instead.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    /**
     * Performs the menu item as a tap would and returns whatever dialog Robolectric recorded as
     * shown last, so the result is the right dialog only when the item itself opens one.
     */
    private static Dialog openFromDrawer(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void contactWritesTheLogAndMailsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        openFromDrawer(activity, R.id.contact).findViewById(R.id.save_btn).performClick();
        // The started intent only wraps the mail intent in EXTRA_INTENT, so the action, the mailto
        // data and the attachment are all read from the inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        File log = new File(Utility.saveFileFolder(activity), "log");
        assertEquals(Uri.fromFile(log), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(log.length() > 0);
    }

    @Test
    public void rateOpensTheStore() {
        MainActivity activity = start();
        openFromDrawer(activity, R.id.rate).findViewById(R.id.save_btn).performClick();
        assertEquals("market://details?id=com.ralmebex.wordtopdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
