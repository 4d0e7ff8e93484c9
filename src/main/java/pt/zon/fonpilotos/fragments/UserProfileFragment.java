/*
 * Shows a profile screen where the user types an email and password, saves them, or opens a
 * password-reset page in the browser. onCreateView binds the views, reads the parent tag from the
 * arguments, builds a UserPreference and, when it holds a valid user, fills both fields from it.
 * Saving validates the input and writes the updated User back to the preference; when the screen
 * was opened from UserCredentialsActivity, it then restarts into MainActivity. The reset link
 * opens a URL taken from HashmapPreference or from a string resource, then finishes the hosting
 * activity. The eye icon unmasks the password only while it is held.
 */
package pt.zon.fonpilotos.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.activities.MainActivity;
import pt.zon.fonpilotos.activities.UserCredentialsActivity;
import pt.zon.fonpilotos.model.User;
import pt.zon.fonpilotos.util.Utils;
import pt.zon.fonpilotos.util.preference.HashmapPreference;
import pt.zon.fonpilotos.util.preference.UserPreference;
import pt.zon.fonpilotos.util.views.RegularEditText;

public class UserProfileFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the parent tag.
     */
    private static final String PARENT_TAG_CONTEXT = "parent_tag_context";

    private String currentParentTag;
    private UserPreference userPreference;

    @BindView(R.id.user_profile_user_name_edit_text_view)
    RegularEditText userNameEditText;

    @BindView(R.id.user_profile_password_edit_text_view)
    RegularEditText passwordEditText;

    @BindView(R.id.user_profile_reset_password)
    TextView resetPasswordTextView;

    @BindView(R.id.user_profile_save_button)
    Button saveButton;

    @BindView(R.id.user_profile_password_imageview)
    ImageView imageViewPassword;

    @BindString(R.string.user_profile_save_credentials_message)
    String credentialsSavedMessageString;

    @BindString(R.string.user_profile_message_invalid_email)
    String invalidEmailString;

    @BindString(R.string.user_profile_message_password_missing)
    String passwordMissingString;

    @BindString(R.string.user_profile_message_user_name_missing)
    String userNameMissingString;

    public UserProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Create the fragment through this factory rather than the bare constructor, because
     * onCreateView reads the tag from the arguments bundle and needs it to be set.
     */
    public static UserProfileFragment newInstance(String parentTag) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString(PARENT_TAG_CONTEXT, parentTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        ButterKnife.bind(this, rootView);

        // A null tag is allowed and only means that saving never switches activity.
        currentParentTag = getArguments().getString(PARENT_TAG_CONTEXT);
        userPreference = new UserPreference(getActivity());

        prepareUserInfoIfExist();

        // Show the password in plain text while the eye icon is pressed
        imageViewPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press unmasks and only a release or outside touch masks again; other
                // actions leave the input type unchanged.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        break;
                }
                // Passing the event on to the image view keeps its normal press and click handling
                // instead of consuming the touch here.
                return v.onTouchEvent(event);
            }
        });

        Typeface azoSansBold = Typeface.createFromAsset(getActivity().getAssets(), "AzoSans-Bold.otf");
        saveButton.setTypeface(azoSansBold);

        return rootView;
    }

    private void prepareUserInfoIfExist() {
        // Nothing is prefilled when the stored user is not valid, so the fields keep their layout
        // defaults.
        if (userPreference.isValid()) {

            if (userNameEditText != null) {
                userNameEditText.setText(userPreference.get().getEmail());
            }

            if (passwordEditText != null) {
                passwordEditText.setText(userPreference.get().getPassword());
            }
        }
    }

    private void saveUserAndPassword() {
        // Checks run in order: empty user name, then empty password, then email format, and only
        // the first failure is reported. For example, with both fields empty only the user-name
        // toast shows. The emptiness test uses the untrimmed text, so a name made only of spaces
        // passes it and then fails the email check after trimming.
        if (userNameEditText != null && !userNameEditText.getText().toString().isEmpty()) {
            if (passwordEditText != null && !passwordEditText.getText().toString().isEmpty()) {

                if (!Utils.isValidEmail(userNameEditText.getText().toString().trim())) {
                    Toast.makeText(getActivity(), invalidEmailString, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), credentialsSavedMessageString, Toast.LENGTH_SHORT).show();
                    // The stored User is fetched and modified rather than newly built, so fields
                    // other than email and password are carried over as read.
                    User newUser = userPreference.get();
                    newUser.setEmail(userNameEditText.getText().toString().trim());
                    newUser.setPassword(passwordEditText.getText().toString());
                    userPreference.set(newUser);

                    if (currentParentTag != null && currentParentTag.equals(UserCredentialsActivity.TAG)) {
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        // These flags start MainActivity in a fresh task with the earlier
                        // activities cleared, so back does not return to the credentials screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }

            } else {
                Toast.makeText(getActivity(), passwordMissingString, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), userNameMissingString, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.user_profile_reset_password)
    protected void resetPasswordTextViewClick() {
        openBrowseResetPassword();
    }

    @OnClick(R.id.user_profile_save_button)
    protected void saveButtonClick() {
        //Save User & Password
        saveUserAndPassword();

        //Hide soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs whether or not the save succeeded. The tapped button's window is the keyboard's,
        // also when no view holds focus.
        imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
    }

    private void openBrowseResetPassword() {
        HashmapPreference hashPref = new HashmapPreference(getActivity(), new Gson());
        String resetPasswordUrlStr;

        // The URL is the string resource when no hash map is stored; otherwise it is the map's
        // reset-password entry, with the resource used again when that entry is null or empty.
        if (!hashPref.exists()) {
            resetPasswordUrlStr = getActivity().getResources().getString(R.string.reset_password_url);
        } else {
            resetPasswordUrlStr = hashPref.get().get(HashmapPreference.KEY_RESET_PASSWORD_URL);
            if (resetPasswordUrlStr == null || resetPasswordUrlStr.isEmpty()) {
                resetPasswordUrlStr = getActivity().getResources().getString(R.string.reset_password_url);
            }
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resetPasswordUrlStr));
        startActivity(browserIntent);
        // The hosting activity closes right after the browser is launched, so returning from the
        // browser does not land on this screen.
        getActivity().finish();
    }
}
