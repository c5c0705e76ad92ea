/*
 * Checks that the launch dialog closes when OK is pressed with its check box ticked, and that a
 * second start then shows no dialog at all.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void versionDialogShowsUntilDontShowAgainIsTicked() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());

        // Forgets the first dialog, so the null check below sees only what the second start
        // showed.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
