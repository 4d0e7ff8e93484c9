/*
 * Shows the help screen: an HTML line holding a help URL and a list of FAQ questions, each with
 * its answer as a hidden child item. onCreateView resolves the URL from the stored
 * HashmapPreference map, falling back to the help_url resource. It then builds the FAQ list for
 * HelpQuestionsAdapter and records an analytics screen view. Tapping the URL line resolves the URL
 * the same way and opens it in a viewing activity.
 */
package pt.zon.fonpilotos.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pt.zon.fonpilotos.AppInstance;
import pt.zon.fonpilotos.R;
import pt.zon.fonpilotos.adapter.HelpQuestionsAdapter;
import pt.zon.fonpilotos.analytics.GAScreen;
import pt.zon.fonpilotos.analytics.GAnalytics;
import pt.zon.fonpilotos.model.FAQItem;
import pt.zon.fonpilotos.util.preference.HashmapPreference;

public class HelpFragment extends Fragment {


    /**
     * ButterKnife.bind fills these fields in onCreateView, so they are null before that call.
     */
    @BindView(R.id.questions_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.help_text_with_url) TextView textUrl;
    private LinearLayoutManager llManager;
    private HelpQuestionsAdapter adapter;
    private List<FAQItem> data;

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        ButterKnife.bind(this, rootView);

        final HashmapPreference hashPref =
          new HashmapPreference(getActivity(), new Gson());
        String baseUrl;

        // The help_url resource is used when no map is stored, and also when the stored map has a
        // null or empty help URL entry.
        if (!hashPref.exists()) {
            baseUrl = getActivity().getResources().getString(R.string.help_url);
        } else {
            baseUrl = hashPref.get().get(HashmapPreference.KEY_HELP_URL);

            Log.e("TAG DEV", "url from boot strap: " + baseUrl);

            if (baseUrl == null || baseUrl.isEmpty()) {
                baseUrl = getActivity().getResources().getString(R.string.help_url);
            }
        }

        // help_text_with_url is a format string, and baseUrl fills its placeholder before the
        // result is rendered as HTML.
        final String text =
                getActivity().getResources().getString(R.string.help_text_with_url, baseUrl);
        textUrl.setText(Html.fromHtml(text));

        mRecyclerView.setHasFixedSize(true);
        llManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llManager);

        String[] helpQuestions = getResources().getStringArray(R.array.help_questions_array);
        String[] helpAnswers = getResources().getStringArray(R.array.help_answers_array);

        data = new ArrayList<>();

        // each question is a parent item holding its answer as a hidden child
        for (int i = 0; i < helpQuestions.length; i++) {
            // The child also carries its question text.
            FAQItem itemParent = new FAQItem(FAQItem.PARENT, helpQuestions[i]);
            // Question i pairs with answer i, so help_answers_array needs at least as many entries
            // as help_questions_array, or this indexing throws ArrayIndexOutOfBoundsException.
            FAQItem itemChild = new FAQItem(FAQItem.CHILD, helpAnswers[i], helpQuestions[i]);

            itemParent.invisibleChildren = new ArrayList<>();
            itemParent.invisibleChildren.add(itemChild);
            data.add(itemParent);
        }

        adapter = new HelpQuestionsAdapter(getActivity(), data);
        mRecyclerView.setAdapter(adapter);

        // The cast requires the activity's Application to be an AppInstance.
        GAnalytics.createScreenView((AppInstance) getActivity().getApplication(),
                GAScreen.Screen.HELP);

        return rootView;
    }

    /**
     * HelpFragment$$ViewBinder attaches this through a debouncing listener on the URL text view.
     */
    @OnClick(R.id.help_text_with_url)
    protected void textHelpUrlClick() {
        openBrowserWithHelp();
    }

    private void openBrowserWithHelp() {

        final HashmapPreference hashPref = new HashmapPreference(getActivity(), new Gson());
        String baseUrl;
        // This repeats the lookup from onCreateView at click time, so the stored URL is read again
        // on each tap.
        if (!hashPref.exists()) {
            baseUrl = getActivity().getResources().getString(R.string.help_url);
        } else {
            baseUrl = hashPref.get().get(HashmapPreference.KEY_HELP_URL);

            Log.e("TAG DEV", "baseUrl from bootstrap : " + baseUrl);

            if (baseUrl == null || baseUrl.isEmpty()) {
                baseUrl = getActivity().getResources().getString(R.string.help_url);
            }
        }

        // The system picks a handler for ACTION_VIEW on the parsed URI; if none exists,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(baseUrl));
        startActivity(intent);
    }

}
