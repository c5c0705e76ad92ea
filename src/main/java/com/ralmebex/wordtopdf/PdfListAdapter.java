/*
 * Shows PDF files as rows of name, modification date, full path and size, and narrows them by a
 * case-insensitive name search. fileList keeps the full set while fileListFiltered holds the rows
 * on screen; both start as the same list. The filter always searches fileList and swaps in its
 * result. A row tap goes to the hosting activity, which must be a PdfSearchActivity or the cast
 * throws.
 */
package com.ralmebex.wordtopdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.Viewholder> implements Filterable {

    private final Activity activity;
    private final ArrayList<File> fileList;
    /**
     * Rows on screen: getItemCount and onBindViewHolder read this list, and publishResults
     * replaces it.
     */
    private List<File> fileListFiltered;

    PdfListAdapter(Activity activity, ArrayList<File> fileList) {
        this.activity = activity;
        this.fileList = fileList;
        this.fileListFiltered = fileList;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.pdf_list_item, null);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, final int position) {

        final File data = fileListFiltered.get(position);

        holder.filename.setText(data.getName());
        holder.filedate.setText(Utility.formatDate(data.lastModified()));
        holder.filepath.setText(data.getAbsolutePath());
        holder.filesize.setText(Formatter.formatShortFileSize(activity, data.length()));

        holder.itemView.setOnClickListener(v -> ((PdfSearchActivity) activity).onitemclick(data));
    }

    @Override
    public int getItemCount() {
        return fileListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the UI thread, so the result goes only into filterResults; the rows
                // shown change in publishResults. An empty query brings back the full list.
                List<File> filtered;
                if (charString.isEmpty()) {
                    filtered = fileList;
                } else

                {
                    List<File> filteredList = new ArrayList<>();
                    for (File file : fileList) {
                        // Both sides are lowercased and a match anywhere in the name counts, so a
                        // query of Rep matches monthly_report.pdf.
                        if (file.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(file);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores a List of File in values.
                fileListFiltered = (List<File>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the four text views of a row so binding doesn't look them up again.
     */
    static
    class Viewholder extends RecyclerView.ViewHolder {
        final TextView filename;
        final TextView filedate;
        final TextView filepath;
        final TextView filesize;

        Viewholder(View itemView) {
            super(itemView);
            filename = itemView.findViewById(R.id.filename);
            filedate = itemView.findViewById(R.id.filedate);

            filepath = itemView.findViewById(R.id.filepath);

            filesize = itemView.findViewById(R.id.filesize);
        }
    }

}
