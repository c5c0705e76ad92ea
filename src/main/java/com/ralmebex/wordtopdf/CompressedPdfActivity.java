/*
 * Lists the non-empty .pdf files found by walking a save folder and its subfolders, newest first.
 * A tap opens a file in a PDF viewer, and a long press starts a contextual action mode for
 * selecting files to delete, rename or share. Every scan follows the same order: fileList is
 * replaced by an empty list, getfile appends matches to it, and setAdapter sorts it and hands that
 * same list to a new adapter. selectedIds, actionMode and isMultiSelect hold the selection state,
 * which multiSelect, selectall and onDestroyActionMode keep in step with the adapter.
 */
package com.ralmebex.wordtopdf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class CompressedPdfActivity extends AppCompatActivity {

    /**
     * Public and static, so other classes can reach the list shown on screen. Every rescan swaps
     * in a new list object before getfile appends to it, so a reference taken earlier keeps the
     * old contents.
     */
    public static ArrayList<File> fileList = new ArrayList<>();

    public static final int REQUEST_PERMISSIONS = 1;
    boolean boolean_permission;
    CompressedPdfListAdapter adapter;
    private RecyclerView rcview;
    private ActionMode actionMode;
    private File dir;
    private boolean isMultiSelect = false;
    /**
     * Files picked in multi-select mode, matched by File.equals on absolute paths. Rename works on
     * the first entry only; share and delete work on all of them.
     */
    private List<File> selectedIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compressed_pdf);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView path = findViewById(R.id.path);
        rcview = findViewById(R.id.rcview);

        rcview.setLayoutManager(new LinearLayoutManager(this));

        // Root of every scan: getfile walks it and its subfolders, and the path label shows it
        // with a trailing slash.
        dir = Utility.saveFileFolder(this);

        fileList = new ArrayList<>();

        path.setText(dir.getPath() + "/");
    }

    /**
     * Toggles one file in or out of the selection, but only while an action mode is open;
     * otherwise nothing changes. The title shows the count, the adapter gets the new selection to
     * redraw, and rename is offered only for exactly one file. Example: with a.pdf alone selected,
     * tapping it again removes it and the size drops to 0. The title is then cleared and the mode
     * finished, which hands control to onDestroyActionMode.
     */
    private void multiSelect(File data) {
        try {
            if (data != null) {
                if (actionMode != null) {
                    // Comparing absolute forms lets a relative File match the absolute copies
                    // stored below.
                    if (selectedIds.contains(data.getAbsoluteFile())) {
                        for (int i = 0; i < selectedIds.size(); i++) {
                            if (selectedIds.get(i).equals(data.getAbsoluteFile())) {
                                selectedIds.remove(i);
                                break;
                            }
                        }
                    } else
                        selectedIds.add(new File(data.getAbsolutePath()));

                    if (selectedIds.size() > 0) {
                        actionMode.setTitle(String.valueOf(selectedIds.size()));
                    } else {
                        actionMode.setTitle("");
                        actionMode.finish();
                    }

                        adapter.setSelectedIds(selectedIds);
                        adapter.notifyDataSetChanged();

                    if (selectedIds.size() > 0) {
                        // renameFileDialog and renameFile act on selectedIds.get(0) only, so
                        // rename is hidden once two or more files are chosen.
                        actionMode.getMenu().findItem(R.id.action_rename).setVisible(selectedIds.size() == 1);
                        actionMode.invalidate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 30 on, the folder is scanned without asking for READ_EXTERNAL_STORAGE. Below
        // that, the scan waits for the permission. Each resume rescans into a fresh list, so files
        // deleted or renamed elsewhere drop out.
        fileList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getfile(dir);
            setAdapter();
        } else {
            checkReadPermission();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, MainActivity is started when
        // MyApplicationClass.MainActivityInstance is null.
        if (MyApplicationClass.MainActivityInstance == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Depth-first walk that appends to fileList instead of building a new list, so callers reset
     * fileList first. A file is added when its name ends with the lowercase suffix .pdf, its
     * length is above zero, and no file of the same name is listed yet, wherever that one lives.
     * Example: dir/a.pdf and dir/sub/a.pdf give one entry, whichever the walk reaches first. A
     * folder that cannot be listed yields null and adds nothing.
     */
    public void getfile(File dir) {

        File[] listFile = dir.listFiles();

        if (listFile != null) {
            try {
                if (listFile.length > 0) {
                    for (File file : listFile) {
                        if (file.isDirectory()) {
                            getfile(file);
                        } else if (file.getName().endsWith(".pdf")) {
                            boolean alreadyListed = false;

                            for (int i = 0; i < fileList.size(); i++) {
                                if (fileList.get(i).getName().equals(file.getName())) {
                                    alreadyListed = true;
                                }
                            }

                            if (!alreadyListed) {

                                if (file.length() > 0)
                                    fileList.add(file);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * If READ_EXTERNAL_STORAGE is already held, this scans straight away. Otherwise it requests
     * the permission only when no rationale is due, and the scan then runs in
     * onRequestPermissionsResult. While a rationale is due, nothing is requested and the list
     * stays unset.
     */
    private void checkReadPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);

            }
        } else {
            boolean_permission = true;

            getfile(dir);

            setAdapter();
        }
    }

    /**
     * Sorts fileList in place by last-modified time, oldest first, then reverses it so the newest
     * is on top. Example: times 100, 300, 200 become 300, 200, 100. A new adapter is built over
     * that same list each time. An empty list detaches the adapter so no rows show, while the
     * adapter field still holds the previous adapter.
     */
    private void setAdapter() {
        try {
            if (fileList != null && fileList.size() > 0) {
                Collections.sort(fileList, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
                Collections.reverse(fileList);

                adapter = new CompressedPdfListAdapter(CompressedPdfActivity.this, fileList);
                rcview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                rcview.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                try {

                    // Only one permission is requested, so the first result decides. A denial
                    // shows a toast and leaves the list empty.
                    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        boolean_permission = true;

                        // onResume already replaced fileList with an empty list before the
                        // request, so this scan starts from empty.
                        getfile(dir);

                        // Newest first, as on every other path.
                        setAdapter();

                    } else {
                        Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The viewer gets a content URI with a read grant from the FileProvider registered under the
     * package name plus .fileprovider. The file must sit under a path that provider shares, or
     * getUriForFile throws. NO_HISTORY keeps the viewer out of the back stack once the user leaves
     * it.
     */
    private void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(CompressedPdfActivity.this, getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Prefills the box with the first selected file's name with every .pdf removed; for example,
     * report.pdf becomes report. Back and outside taps don't close the dialog. Cancel closes it,
     * and OK with an empty box shows a toast and keeps it open.
     */
    private void renameFileDialog() {
        final Dialog pd = new Dialog(this);
        pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(pd.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pd.setContentView(R.layout.rename);
        pd.setCancelable(false);

        final EditText edt_rename = pd.findViewById(R.id.edt_rename);
        edt_rename.setText(selectedIds.get(0).getName().replace(".pdf", ""));

        AppCompatButton cancel = pd.findViewById(R.id.cancel);
        AppCompatButton ok = pd.findViewById(R.id.ok);

        cancel.setOnClickListener(v -> pd.dismiss());

        ok.setOnClickListener(v -> {
            if (edt_rename.getText().length() > 0) {
                renameFile(edt_rename.getText().toString(), pd);
            } else {
                Toast.makeText(CompressedPdfActivity.this, "Please enter file name", Toast.LENGTH_SHORT).show();
            }
        });

        Objects.requireNonNull(pd.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        pd.show();
        edt_rename.requestFocus();
    }

    /**
     * Builds the target in the same folder by removing every .pdf from the typed name and
     * appending one. For example, notes.pdf stays notes.pdf and my.pdf.v2 becomes my.v2.pdf. If
     * that name exists the user is asked first, and No leaves both dialogs open. The file is read
     * from selectedIds before actionMode.finish, because onDestroyActionMode replaces selectedIds
     * with an empty list.
     */
    private void renameFile(String pdf_filename, final Dialog pd) {
        if (selectedIds != null && selectedIds.size() > 0) {
            File file = selectedIds.get(0);

            File rename_file = new File(file.getParent(), pdf_filename.replace(".pdf", "") + ".pdf");

            if (rename_file.exists()) {
                new AlertDialog.Builder(CompressedPdfActivity.this)
                        .setMessage("File name is already exist,You want to overwrite it?")
                        .setPositiveButton("Yes",
                        (dialog, which) -> {

                            file.renameTo(rename_file);
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                            fileList = new ArrayList<>();
                            getfile(dir);

                            setAdapter();

                            pd.dismiss();
                        })
                        .setNegativeButton("No", (dialog, which) -> {

                        }).show();


            } else {

                // The boolean from renameTo is not read. The rescan that follows rebuilds the list
                // from disk, so it shows the real outcome either way.
                file.renameTo(rename_file);
                if (actionMode != null)
                    actionMode.finish();
                fileList = new ArrayList<>();
                getfile(dir);

                setAdapter();
                pd.dismiss();
            }
        }
    }

    /**
     * Deletes every selected file before finishing the action mode, because onDestroyActionMode
     * empties selectedIds. Results of delete are not read, and the rescan from disk lists whatever
     * is left.
     */
    private void deleteFiles() {
        try {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    File file = selectedIds.get(i);
                    file.delete();
                }
            }

            if (actionMode != null)
                actionMode.finish();

            // getfile appends and skips names already listed, so without this reset the deleted
            // files would stay on screen.
            fileList = new ArrayList<>();

            getfile(dir);

            setAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The first long press opens the action mode with a fresh selection and then selects the
     * pressed file. While the mode is open, a long press toggles that file just like a tap.
     */
    public void onitemLongclick(final File data) {
        try {
            if (!isMultiSelect) {
                //start multi-select mode with a fresh selection
                selectedIds = new ArrayList<>();
                isMultiSelect = true;

                if (actionMode == null) {
                    actionMode = startActionMode(new ActionMode.Callback() { // Define Action Mode
                        //on creating action bar
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // Returning false tells the framework the menu was not changed here.
                            // Rename's visibility is set directly in multiSelect and selectall.
                            return false;
                        }

                        //on every click on contextual action bar items
                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_delete:
                                    // Only the yes button deletes; no closes the dialog and keeps
                                    // the selection.
                                    new AlertDialog.Builder(CompressedPdfActivity.this)
                                            .setMessage(" Delete selected file(s)?")
                                            .setPositiveButton("yes",
                                            (dialog, which) -> deleteFiles())
                                            .setNegativeButton("no",
                                            (dialog, which) -> {

                                            }).show();
                                    return true;
                                case R.id.action_rename:
                                    if (selectedIds != null && selectedIds.size() > 0) {
                                        renameFileDialog();
                                    } else {
                                        Toast.makeText(CompressedPdfActivity.this, "Please select file to rename", Toast.LENGTH_SHORT).show();
                                    }
                                    return true;

                                case R.id.action_share:
                                    if (selectedIds != null && selectedIds.size() > 0) {

                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        share.putExtra(Intent.EXTRA_SUBJECT,
                                                "Here are some pdf files.");
                                        share.setType("application/pdf");
                                        ArrayList<Uri> files = new ArrayList<>();
                                        for (File file : selectedIds) {

                                            // The authority here is a fixed string, while openPdf
                                            // builds it from getPackageName(). Each must match an
                                            // authority declared for the FileProvider, or
                                            // getUriForFile throws.
                                            Uri uri = FileProvider.getUriForFile(CompressedPdfActivity.this,
                                                    "com.ralmebex.wordtopdf.fileprovider",
                                                    file);
                                            files.add(uri);
                                        }
                                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                        startActivity(share);
                                    } else {
                                        Toast.makeText(CompressedPdfActivity.this, "Please select file to share", Toast.LENGTH_SHORT).show();
                                    }
                                    return true;

                                case R.id.check_all:
                                    selectall();
                                    return true;

                                default:
                                    return false;
                            }
                        }

                        //on destroying action bar
                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // Runs however the mode ends: by back, by finish after the selection
                            // empties, or after delete or rename. It resets all selection state so
                            // the next long press starts over.
                            actionMode = null;
                            isMultiSelect = false;
                            selectedIds = new ArrayList<>();
                            adapter.setSelectedIds(new ArrayList<>());
                        }
                    });
                }
            }
            multiSelect(data);// Used Long Click to select files

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the selection with every file the adapter holds, copied by absolute path, then
     * updates the title and menu as multiSelect does. Example: three rows give the title 3 with
     * rename hidden, and a single row gives 1 with rename shown.
     */
    private void selectall() {
        selectedIds.clear();
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                File data = adapter.getItem(i);
                if (data != null) {
                    selectedIds.add(new File(data.getAbsolutePath()));
                }
            }

            if (actionMode != null) {
                if (selectedIds.size() > 0) {
                    actionMode.setTitle(String.valueOf(selectedIds.size()));
                } else {
                    actionMode.setTitle("");
                    actionMode.finish();
                }

                    adapter.setSelectedIds(selectedIds);
                    adapter.notifyDataSetChanged();

                if (selectedIds.size() > 0) {
                    actionMode.getMenu().findItem(R.id.action_rename).setVisible(selectedIds.size() == 1);
                    actionMode.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A tap toggles selection while multi-select is on and opens the PDF otherwise.
     */
    public void onitemclick(File data) {
        if (isMultiSelect) {
            multiSelect(data);
        } else {
            openPdf(data);
        }
    }
}
