/*
 * Shows a full-screen help dialog with a transparent window background, a message passed in
 * through the arguments and an OK button that dismisses it. newInstance stores the message under
 * EXTRA_TITLE_DIALOG, and onCreateDialog reads it back, builds the dialog from
 * settings_layout_help_dialog and wires its views.
 */
package pt.zon.fonpilotos.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import pt.zon.fonpilotos.R;

public class HelpDialogFragment extends DialogFragment {

    public static final String EXTRA_TITLE_DIALOG = "extra_title_dialog";

    public static HelpDialogFragment newInstance(String message) {
        HelpDialogFragment frag = new HelpDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE_DIALOG, message);
        frag.setArguments(args);

        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String messageText = getArguments().getString(EXTRA_TITLE_DIALOG);

        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.settings_layout_help_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The views are looked up only after setContentView, because findViewById searches the
        // dialog's content layout.
        TextView ok = (TextView) dialog.findViewById(R.id.settings_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener asks the fragment for its dialog at click time instead of capturing
                // the local one.
                getDialog().dismiss();
            }
        });

        final TextView message = (TextView) dialog.findViewById(R.id.settings_dialog_message);
        // If the argument was never set, the message is null and the text view shows nothing.
        message.setText(messageText);

        return dialog;
    }
}
