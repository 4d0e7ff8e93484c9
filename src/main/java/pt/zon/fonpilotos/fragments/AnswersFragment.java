/*
 * Shows one help answer, picked by an index passed in the fragment arguments, as HTML text.
 * newInstance stores the index, and onCreateView inflates the layout, binds the text view, reads
 * the index back and looks it up in the answers string array.
 */
package pt.zon.fonpilotos.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pt.zon.fonpilotos.R;

public class AnswersFragment extends Fragment {

    private static final String AWNSER_POSITION = "awnser_position";
    private static final int DEFAULT_POSITION = -1;
    private int position;

    @BindView(R.id.awnser_text_set_as_html) TextView text;

    public static AnswersFragment newInstance(final int position) {
        AnswersFragment fragment = new AnswersFragment();
        Bundle args = new Bundle();
        args.putInt(AWNSER_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_awnsers, container, false);
        ButterKnife.bind(this, rootView);

        // If the key was never stored, getInt returns -1, and the fragment backs out of the screen
        // without touching the array.
        position = getArguments().getInt(AWNSER_POSITION, DEFAULT_POSITION);

        if (position == DEFAULT_POSITION) {
            getActivity().onBackPressed();
            return rootView;
        }

        String[] helpAwnsers = getResources().getStringArray(R.array.help_answers_array);
        // The index must lie within help_answers_array; for example, 0 shows the first answer as
        // HTML.
        text.setText(Html.fromHtml(helpAwnsers[position]));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
