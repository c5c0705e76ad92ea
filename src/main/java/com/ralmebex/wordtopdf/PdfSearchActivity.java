/*
 * Scans external storage for Word files when created, shows them through PdfListAdapter and
 * narrows the rows as the search text changes. onitemclick ends the screen with the chosen File as
 * a Serializable extra under "pdf", which the starting activity receives as its result.
 */
package com.ralmebex.wordtopdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/** Lists the Word files on external storage with a name search; a tap returns the file as "pdf". */
public class PdfSearchActivity extends AppCompatActivity {

    private final ArrayList<File> fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs on the main thread before the list is set up, so the screen appears only after the
        // whole tree is scanned.
        getfile(Environment.getExternalStorageDirectory());
        PdfListAdapter adapter = new PdfListAdapter(this, fileList);
        RecyclerView rcview = findViewById(R.id.rcview);
        rcview.setLayoutManager(new LinearLayoutManager(this));
        rcview.setAdapter(adapter);

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters with the full current text; Filter computes off the main
                // thread and publishes back on it.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Walks dir and adds each .doc and .docx file in it and its subfolders. */
    private void getfile(File dir) {
        File[] listFile = dir.listFiles();
        // listFiles gives null for an unreadable folder, which is then skipped instead of failing
        // the walk.
        if (listFile != null) {
            for (File file : listFile) {
                // Lower-cased so names such as NOTES.DOCX match too.
                String name = file.getName().toLowerCase();
                if (file.isDirectory()) {
                    getfile(file);
                } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                    fileList.add(file);
                }
            }
        }
    }

    public void onitemclick(File file) {
        setResult(RESULT_OK, new Intent().putExtra("pdf", file));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going back leaves no result set, so the caller sees RESULT_CANCELED.
        onBackPressed();
        return true;
    }
}
