/*
 * Binds a list of PDF files, held by reference, to rows built from PdfListAdapter's view holder
 * and item layout. The activity owns both that list and the selection list, and setSelectedIds
 * swaps the selection and redraws every row.
 */
package com.ralmebex.wordtopdf;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of converted PDFs. The hosting activity must be a CompressedPdfActivity: a tap goes to its
 * onitemclick, a long press to its onitemLongclick. Selected rows are tinted.
 */
public class CompressedPdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.Viewholder> {

    private final Activity activity;
    private final ArrayList<File> fileList;
    /**
     * Empty at first, so no row is tinted until a selection is set.
     */
    private List<File> selectedIds = new ArrayList<>();

    CompressedPdfListAdapter(Activity activity, ArrayList<File> fileList) {
        this.activity = activity;
        this.fileList = fileList;
    }

    public void setSelectedIds(List<File> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public File getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public PdfListAdapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PdfListAdapter.Viewholder(activity.getLayoutInflater().inflate(R.layout.pdf_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PdfListAdapter.Viewholder holder, int position) {
        final File data = fileList.get(position);

        holder.filename.setText(data.getName());
        holder.filedate.setText(Utility.formatDate(data.lastModified()));
        holder.filepath.setText(data.getAbsolutePath());
        holder.filesize.setText(Formatter.formatShortFileSize(activity, data.length()));
        // The bound file is made absolute before contains, which compares File paths with equals,
        // so the selection must hold absolute files for their rows to tint.
        holder.itemView.setBackgroundColor(selectedIds.contains(data.getAbsoluteFile()) ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);

        // Set on every bind because holders are recycled; each lambda captures the file now at
        // this position, and the cast needs a CompressedPdfActivity host.
        holder.itemView.setOnClickListener(v -> ((CompressedPdfActivity) activity).onitemclick(data));
        holder.itemView.setOnLongClickListener(v -> {
            ((CompressedPdfActivity) activity).onitemLongclick(data);
            // True consumes the long press, so no tap follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }
}
