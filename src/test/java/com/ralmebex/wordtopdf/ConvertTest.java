/*
 * End-to-end conversion tests in which a Word file reaches MainActivity through the picker or a
 * share intent, and the result is read back as text from the output folder. Most go offline first.
 * The failure paths check that nothing is written and that no success is announced, even while the
 * activity is paused and would report by notification.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest extends AppTest {

    @Test
    public void pickedDocxWithoutNetworkGivesPdfWithTextAndWatermark() throws Exception {
        offline();
        MainActivity activity = start();
        pick(activity, docx(new File(activity.getCacheDir(), "report.docx"), "Quarterly figures"));
        awaitConverted();
        String text = text(pdf("report.pdf"));
        assertTrue(text.contains("Quarterly figures"));
        // Without a subscription, the watermark text is part of the PDF itself.
        assertTrue(text.contains("W2P by Sample Publisher"));
        // A finished conversion then opens the converted-PDF list.
        assertEquals(CompressedPdfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedDocConverts() throws Exception {
        offline();
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.doc");
        // The .doc fixture comes from test resources, since the docx helper writes only the newer
        // format.
        try (InputStream in = getClass().getResourceAsStream("/shared.doc")) {
            Files.copy(in, doc.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Sharing application/msword with the file in EXTRA_STREAM converts at launch without any
        // tap.
        start(new Intent(Intent.ACTION_SEND).setType("application/msword").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)));
        awaitConverted();
        assertTrue(text(pdf("shared.pdf")).contains("Shared legacy document text"));
    }

    @Test
    public void otherFileIsNotSupported() throws Exception {
        MainActivity activity = start();
        File notes = new File(activity.getCacheDir(), "notes.txt");
        new FileOutputStream(notes).close();
        pick(activity, notes);
        // Refused by type, and the empty output folder shows nothing was written.
        assertEquals("file not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Utility.saveFileFolder(activity).list().length);
    }

    @Test
    public void existingPdfIsOverwrittenOnlyAfterYes() throws Exception {
        offline();
        MainActivity activity = start();
        // An empty memo.pdf exists first, so the converter must ask before replacing it.
        new FileOutputStream(pdf("memo.pdf")).close();
        pick(activity, docx(new File(activity.getCacheDir(), "memo.docx"), "New memo"));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // Still zero bytes while the question is open, so nothing is overwritten before Yes.
        assertEquals(0, pdf("memo.pdf").length());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitConverted();
        assertTrue(text(pdf("memo.pdf")).contains("New memo"));
    }

    @Test
    public void conversionFinishedInBackgroundNotifies() throws Exception {
        offline();
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        pick(controller.get(), docx(new File(controller.get().getCacheDir(), "late.docx"), "Late"));
        // Paused while converting, the app reports completion as exactly one notification.
        controller.pause();
        NotificationManager notifications = controller.get().getSystemService(NotificationManager.class);
        settle(() -> shadowOf(notifications).size() == 1);
    }

    @Test
    public void corruptDocxIsReportedAsFailedAndNeverAsConverted() throws Exception {
        offline();
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        File broken = new File(controller.get().getCacheDir(), "broken.docx");
        // Plain text under a .docx name cannot be read as a Word document.
        Files.write(broken.toPath(), "not a document".getBytes());
        pick(controller.get(), broken);
        settle(() -> "Word to pdf conversion failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pdf("broken.pdf").exists());

        // Failing again in the background posts no notification of success.
        pick(controller.get(), broken);
        // Paused during the second attempt, where a success would be reported by notification.
        controller.pause();
        // istaskcompleted is private; polling it by reflection shows when the background attempt
        // has ended, after which the notification count can be checked.
        Field completed = MainActivity.class.getDeclaredField("istaskcompleted");
        completed.setAccessible(true);
        settle(() -> {
            try {
                return completed.getBoolean(controller.get());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Zero notifications, so a failure is never reported as a finished conversion.
        assertEquals(0, shadowOf(controller.get().getSystemService(NotificationManager.class)).size());
    }
}
