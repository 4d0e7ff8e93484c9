/*
 * Builds a full-screen dialog with a transparent background that shows a message and two actions.
 * One action opens the system location settings and the other dismisses the dialog. newInstance
 * stores the message in the arguments, and onCreateDialog reads it back.
 */
package pt.zon.fonpilotos.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import pt.zon.fonpilotos.R;

public class SettingsDialogFragment extends DialogFragment {

    public final static String EXTRA_TITLE_DIALOG = "extra_title_dialog";

    public static SettingsDialogFragment newInstance(String text) {
        SettingsDialogFragment frag = new SettingsDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE_DIALOG, text);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String messageText = getArguments().getString(EXTRA_TITLE_DIALOG);

        final Dialog dialog = new Dialog(getActivity());
        // The full-screen flag hides the status bar while the dialog is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view must be set before the findViewById calls below, which look up views in
        // this layout.
        dialog.setContentView(R.layout.settings_layout_2button_dialog);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextView goSettings = (TextView) dialog.findViewById(R.id.dialog_go_settings);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);

        goSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSettings();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog returns the dialog built in onCreateDialog, so this closes it.
                getDialog().dismiss();
            }
        });

        TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
        message.setText(messageText);

        return dialog;
    }

    private void goSettings() {
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The activity is started from the fragment, so its result comes back to this fragment
        // under request code 111.
        startActivityForResult(callGPSSettingIntent, 111);
    }
}
