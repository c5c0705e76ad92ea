/*
 * Base for the Robolectric tests, giving them static helpers to launch MainActivity, feed it a
 * picked file, build Word documents, read PDFs back and wait for asynchronous work. Before each
 * test it clears static state that would otherwise carry over between tests in one JVM.
 */
package com.ralmebex.wordtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the app started as the launcher starts it, and waiting for its work. */
abstract class AppTest {

    @Before
    public void resetStatics() {
        // Static fields persist across tests in one JVM, so a subscription left by one test would
        // remove the watermark and ads in the next.
        Utility.isSubscribed = false;
        BillingClient.reset();
    }

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        // getDeclaredField throws when the field is absent, so a missing cache fails every test at
        // setup instead of keeping stale folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static MainActivity start() {
        // A launcher intent, as a home-screen tap sends; tests that need the controller pass their
        // own intent.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** Starts MainActivity with intent, the device reporting it as the running task. */
    static ActivityController<MainActivity> start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // setup runs create, start and resume and makes the window visible; idling the looper then
        // runs work posted during startup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the FAB and picks file in the document picker that it opens. */
    static void pick(MainActivity activity, File file) {
        // The FAB must lead straight to the system document picker, or the assertion fails.
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The result arrives as a file URI, given back as if the picker had returned it.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void awaitConverted() {
        // A conversion counts as finished only when the latest toast shows this text.
        settle(() -> "Word to pdf converted successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    static File pdf(String name) {
        return new File(Utility.saveFileFolder(RuntimeEnvironment.getApplication()), name);
    }

    static String text(File pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** Runs the main thread's work until condition holds, for at most 20 seconds. */
    static void settle(BooleanSupplier condition) {
        // Deadline of 20000 ms; each pass idles the main looper and yields so background threads
        // can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // A last idle runs work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static File docx(File file, String text) throws IOException {
        // Both resources close in reverse order; the file holds one paragraph with one run of text
        // and is returned so it can be passed straight into pick.
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            document.createParagraph().createRun().setText(text);
            document.write(out);
        }
        return file;
    }
}
