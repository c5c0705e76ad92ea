/*
 * Shows two choices in a bottom sheet and forwards each tap to the hosting MainActivity:
 * all_documents goes to allDocClick and file_manager goes to fileManagerClick. No activity
 * reference is stored, and every tap dismisses the sheet before it calls the host.
 */
package com.ralmebex.wordtopdf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Asks where to pick a Word file from: all documents on the device, or the file manager. */
public class BottomSheetDialog extends BottomSheetDialogFragment {

    /** For the system, when it re-creates the sheet. */
    public BottomSheetDialog() {
    }

    /** The activity is looked up when a choice is made, so a re-created sheet works the same. */
    public BottomSheetDialog(MainActivity activity) {
        this();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);
        view.findViewById(R.id.all_documents).setOnClickListener(v -> {
            // requireActivity throws when the sheet is no longer attached, and the cast fails for
            // any host other than MainActivity.
            dismiss();
            ((MainActivity) requireActivity()).allDocClick();
        });
        view.findViewById(R.id.file_manager).setOnClickListener(v -> {
            dismiss();
            ((MainActivity) requireActivity()).fileManagerClick();
        });
        return view;
    }
}
