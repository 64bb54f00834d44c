/*
 * Asks the user for a file name, checks it against the files already in a target directory, and
 * hands the full path, with the extension added if needed, to a listener. The constructors fix the
 * directory and the extension (".mp4" by default). The setters return this for chaining, and
 * showDialog builds and shows the dialog. validateName runs three times: to pick a free starting
 * name, on every keystroke, and when OK is pressed. Each time it returns whether the name is
 * usable and sets or clears the error on the input layout.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.VideoUtils;

import java.io.File;

public class RenameFileDialog {
    private String fileName, extension;
    private File directory;
    /**
     * When set, the starting fileName is accepted as is, with or without its extension, even if
     * that file exists. This requires fileName to be non-null, because validateName calls methods
     * on it first.
     */
    private boolean allowSameName;
    private OnNameConfirmedListener listener;
    private Context context;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    public RenameFileDialog(@NonNull Context context, int typeOfOutput) {
        this(context, typeOfOutput, ".mp4");
    }

    public RenameFileDialog(@NonNull Context context, int typeOfOutput, @NonNull String ext) {
        this(context, VideoUtils.getOutputDir(typeOfOutput), ext);
    }

    public RenameFileDialog(@NonNull Context context, @NonNull File directory, @NonNull String ext) {
        this.context = context;
        this.directory = directory;
        extension = ext;
    }

    public RenameFileDialog setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public RenameFileDialog setListener(OnNameConfirmedListener listener) {
        this.listener = listener;
        return this;
    }

    public RenameFileDialog allowSameName() {
        this.allowSameName = true;
        return this;
    }

    /**
     * Receives the directory path, a slash and the chosen name ending in the extension.
     */
    public interface OnNameConfirmedListener {
        public void onNameConfirmed(String newPath);
    }

    public void showDialog() {
        // The OK button is created with a null listener and given its own View.OnClickListener
        // after show(). A builder listener would always close the dialog, while this one lets it
        // stay open when the name is rejected.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.name)
                .setView(R.layout.dialog_rename_file)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .show();
        // Views are looked up only after show(), which is when the dialog's content view exists.
        final TextInputLayout textInputLayout = dialog.findViewById(R.id.text_input_layout);
        final EditText text = dialog.findViewById(R.id.et_file_name);
        // With no name given, the current time in milliseconds becomes the default name.
        String name = TextUtils.isEmpty(fileName) ?
                (System.currentTimeMillis() + "") : fileName;
        // Each pass lists the directory again. For example, if "clip.mp4" and "clip 1.mp4" exist,
        // "clip" and "clip 1" are rejected and "clip 2" is put in the field. The last successful
        // check clears the error left by the rejected tries.
        int tries = 1;
        String baseName = name;
        // Append a counter until the name does not clash with an existing file
        while (!validateName(name, textInputLayout)) {
            name = baseName + " " + tries;
            tries++;
        }
        text.setText(name);
        text.setSelection(name.length());
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live checking only shows or clears the error. It does not disable OK, so OK
                // checks the name again.
                validateName(s.toString(), textInputLayout);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name is written back to the field, which fires the text watcher
                // again, so the user sees exactly the name being checked.
                String name = text.getText().toString().trim();
                text.setText(name);
                text.setSelection(name.length());
                if (!validateName(name, textInputLayout)) return;
                if (listener != null) {
                    // For example, "holiday" becomes directory + "/holiday.mp4", while
                    // "holiday.mp4" is used unchanged.
                    listener.onNameConfirmed(directory + "/" +
                            (name.endsWith(extension) ? name : (name + extension)));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Comparison ignores case, and a name without the extension is compared as name plus
     * extension, so "Clip" clashes with "clip.mp4". If listFiles returns null, any non-empty name
     * passes.
     */
    private boolean validateName(String name, TextInputLayout inputLayout) {
        // For example, with fileName "clip.mp4" and allowSameName set, both "clip.mp4" and "clip"
        // return true here without touching the error text.
        if (allowSameName && (fileName.equalsIgnoreCase(name) ||
                fileName.contains(".") &&
                        fileName.substring(0, fileName.lastIndexOf(".")).equalsIgnoreCase(name))) {
            return true;
        }
        if (TextUtils.isEmpty(name)) {
            inputLayout.setError(context.getString(R.string.msg_not_be_empty));
            return false;
        } else {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (name.endsWith(extension)) {
                        if (file.getName().equalsIgnoreCase(name)) {
                            inputLayout.setError(context.getString(R.string.msg_file_already_exists));
                            return false;
                        }
                    } else {
                        if (file.getName().equalsIgnoreCase(name + extension)) {
                            inputLayout.setError(context.getString(R.string.msg_file_already_exists));
                            return false;
                        }
                    }
                }
            }
        }
        inputLayout.setError(null);
        return true;
    }
}
