/*
 * Tests the converted-PDF list screen against two tiny files in the output folder, opened from
 * MainActivity's compress menu item. Tests long-press rows to start selection, drive the
 * contextual action bar through its private actionMode field, then check files on disk and the
 * adapter's row count.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CompressedPdfTest extends AppTest {

    private File older;
    private File newer;
    private ActivityController<MainActivity> main;
    private ActivityController<CompressedPdfActivity> screen;
    private CompressedPdfActivity activity;

    @Before
    public void openList() throws IOException {
        // Distinct modification times make the order predictable: newer sorts to position 0.
        older = pdfOf("older.pdf", 1_000_000L);
        newer = pdfOf("newer.pdf", 2_000_000L);
        main = start(new Intent(Intent.ACTION_MAIN));
        shadowOf(main.get()).clickMenuItem(R.id.compress);
        // Robolectric only records started intents, so the recorded one is replayed into a real
        // CompressedPdfActivity.
        screen = Robolectric.buildActivity(CompressedPdfActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        activity = screen.get();
    }

    private static File pdfOf(String name, long modified) throws IOException {
        File file = pdf(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a PDF header is written; the rows show name, date, path and size, so the
            // content does not matter.
            out.write("%PDF-1.4".getBytes());
        }
        // Set after writing, because the write itself would update the time.
        file.setLastModified(modified);
        return file;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rcview);
    }

    private void longPress(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    private void action(int id) throws Exception {
        // The action mode is private, so its menu is reached by reflection to press items as the
        // user would.
        Field field = CompressedPdfActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(activity)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void listsNewestFirstAndOpensOnTap() {
        // The path label shows the output folder followed by a slash.
        assertEquals(Utility.saveFileFolder(activity).getPath() + "/", ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(newer, ((CompressedPdfListAdapter) list().getAdapter()).getItem(0));
        // Position 1 is older.pdf; the viewer intent carries a content URI with read permission
        // granted, not a file path.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Deleted in the viewer: back on the list, the file is gone from it.
        screen.pause();
        // One row after resume shows the list is rebuilt from disk when the screen resumes, not
        // only when it is created.
        older.delete();
        screen.resume();
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheSelectedFile() throws Exception {
        // Position 0 is newer.pdf, the file expected to vanish.
        longPress(0);
        action(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion may finish after the click returns, so the test waits for the file to go.
        settle(() -> !newer.exists());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesTheFile() throws Exception {
        longPress(1);
        action(R.id.action_rename);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edt_rename);
        // The rename field is prefilled with the name minus .pdf.
        assertEquals("older", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        name.setText("renamed");
        rename.findViewById(R.id.ok).performClick();
        // The new name gets .pdf added, and the row count stays at 2.
        assertTrue(pdf("renamed.pdf").exists() && !older.exists());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void selectAllSharesEveryFile() throws Exception {
        longPress(0);
        // Select all after one long press puts both files into a single multi-share intent.
        action(R.id.check_all);
        action(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void backOpensMainActivityWhenNoneLives() {
        // Destroying main clears MyApplicationClass.MainActivityInstance, so back must start a
        // fresh MainActivity.
        main.destroy();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
