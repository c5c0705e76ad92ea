/*
 * Tests both choices in the bottom sheet: the file manager opens the system picker, and all
 * documents opens the search screen, whose walk, filter and tap are traced until the chosen file
 * comes back to MainActivity and converts.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

    private static DialogFragment sheetAfterPermission(MainActivity activity) {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 with both storage grants is what these tests rely on to make MainActivity
        // show the sheet.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Fragment transactions are posted, so running them now makes the sheet findable by its
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ModalBottomSheet");
    }

    @Test
    public void sheetOffersTheFileManager() {
        MainActivity activity = start();
        DialogFragment sheet = sheetAfterPermission(activity);
        sheet.getDialog().findViewById(R.id.file_manager).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void allDocumentsListsWordFilesAndTheTappedOneConverts() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // A nested folder checks that the walk recurses.
        new File(storage, "work").mkdirs();
        docx(new File(storage, "work/budget.docx"), "Budget lines");
        docx(new File(storage, "minutes.docx"), "Minutes");
        // Word content under a .pdf name checks that only the extension decides, so two rows are
        // expected.
        docx(new File(storage, "scan.pdf"), "not Word");
        offline();
        MainActivity activity = start();
        sheetAfterPermission(activity).getDialog().findViewById(R.id.all_documents).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        PdfSearchActivity search = Robolectric.buildActivity(PdfSearchActivity.class, request.intent).setup().get();
        RecyclerView list = search.findViewById(R.id.rcview);
        // The two rows are budget in work and minutes at the top level.
        assertEquals(2, list.getAdapter().getItemCount());
        // The filter's background step leaves the rows that the list shows until it publishes.
        Filter filter = ((Filterable) list.getAdapter()).getFilter();
        Method filtering = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(filter, "BUD");
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.search)).setText("BUD");
        // Typing BUD went through the TextWatcher, and publishing is asynchronous, so the test
        // waits for one row; upper-case BUD matching budget.docx shows that case is ignored.
        settle(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap sets the result and finishes the search screen.
        assertTrue(search.isFinishing());

        // The search screen's result intent is handed to MainActivity as if the system returned
        // it, and the PDF takes the Word file's base name.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        awaitConverted();
        assertTrue(text(pdf("budget.pdf")).contains("Budget lines"));
    }
}
