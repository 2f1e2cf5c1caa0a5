/*
 * Builds an AlertDialog from the bundle made in newInstance: a title, then either a tappable list
 * of items or a message. When input is set, it adds an EditText and, below it, the optional list
 * of Repr. Every click is reported with the dialog's id through getListener, which prefers the
 * target fragment and falls back to the activity. reprs is set by a direct call rather than
 * through the bundle, so it must be set before the dialog is shown and is lost if the dialog is
 * recreated.
 */
package com.lorrolio.apps.easyport.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolio.apps.easyport.objects.Repr;
import com.lorrolio.apps.easyport.rvas.RVA_Repr;

import java.util.ArrayList;

/**
 * Dialog with a title, a text or a list of items, an optional text input (with the types of service to check)
 * and ok / cancel buttons. It answers with its id to the target fragment, or else to the activity.
 */
public class FragmentDialog extends DialogFragment {

    /**
     * Null unless setReprs was called; it is never saved in the arguments.
     */
    private ArrayList<Repr> reprs;

    public static FragmentDialog newInstance(int id, String title, String message, boolean input,
                                             ArrayList<String> items, String positive, String negative) {
        FragmentDialog dialog = new FragmentDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("input", input);
        // May be null; onCreateDialog then shows the message instead of a list.
        args.putStringArrayList("items", items);
        args.putString("positive", positive);
        args.putString("negative", negative);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Types of service shown under the input; checking one changes the Repr itself.
     */
    public void setReprs(ArrayList<Repr> reprs) {
        this.reprs = reprs;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final int id = args.getInt("id");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(args.getString("title"));

        ArrayList<String> items = args.getStringArrayList("items");
        if (items != null) {
            // which is the position of the tapped item, passed on unchanged.
            builder.setItems(items.toArray(new String[0]), (d, which) -> getListener().onDialogItemClick(id, which));
        } else {
            builder.setMessage(args.getString("message"));
        }

        EditText input = null;
        if (args.getBoolean("input")) {
            LinearLayout content = new LinearLayout(requireContext());
            content.setOrientation(LinearLayout.VERTICAL);
            input = new EditText(requireContext());
            content.addView(input);
            // The Repr list appears only inside the input layout, and only when setReprs was
            // called.
            if (reprs != null) {
                RecyclerView list = new RecyclerView(requireContext());
                list.setLayoutManager(new LinearLayoutManager(requireContext()));
                list.setAdapter(new RVA_Repr(reprs, null));
                content.addView(list);
            }
            builder.setView(content);
        }

        // A final copy for the lambda. It is null when there is no input, and that decides between
        // the input callback and the plain positive one.
        final EditText text = input;
        builder.setPositiveButton(args.getString("positive"), (d, which) -> {
            if (text != null) {
                // The positive button's label is passed as the action together with the typed
                // text.
                getListener().onDialogInputClick(id, text.getText().toString(), args.getString("positive"));
            } else {
                getListener().onDialogPositiveClick(id);
            }
        });
        // With a null negative label, the dialog has no negative button.
        if (args.getString("negative") != null) {
            builder.setNegativeButton(args.getString("negative"), (d, which) -> getListener().onDialogNegativeClick(id));
        }
        return builder.create();
    }

    private OnFragmentDialogInteractionListener getListener() {
        Fragment target = getTargetFragment();
        // A target that doesn't implement the interface is skipped; the activity must then
        // implement it, or the cast throws ClassCastException.
        if (target instanceof OnFragmentDialogInteractionListener) {
            return (OnFragmentDialogInteractionListener) target;
        }
        return (OnFragmentDialogInteractionListener) requireActivity();
    }

    public interface OnFragmentDialogInteractionListener {
        void onDialogPositiveClick(int id);

        void onDialogNegativeClick(int id);

        void onDialogNeutralClick(int id);

        void onDialogItemClick(int id, int position);

        void onDialogInputClick(int id, String text, String action);
    }
}
