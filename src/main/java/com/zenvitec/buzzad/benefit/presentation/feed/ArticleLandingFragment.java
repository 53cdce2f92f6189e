/*
 * Shows an article's title and opens its landing URL on tap. Only the title and URL are stored, in
 * the arguments Bundle, so the framework can recreate the fragment from its arguments without the
 * NativeArticle. Taps go through ArticleLandingClickListener to onLandingClick.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.browser.BuzzAdBrowserHelper;

/**
 * An article over the feed. Tapping its landing view opens the article's page in BuzzAdBrowser.
 */
public class ArticleLandingFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_LANDING_URL = "landing_url";

    /**
     * Use this instead of the constructor so the arguments are set; the framework recreates
     * fragments through the no-argument constructor and restores the arguments.
     */
    static ArticleLandingFragment newInstance(NativeArticle article) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, article.getTitle());
        args.putString(ARG_LANDING_URL, article.getLandingUrl());
        ArticleLandingFragment fragment = new ArticleLandingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bz_fragment_article_landing, container, false);
        ((TextView) view.findViewById(R.id.bz_article_title)).setText(requireArguments().getString(ARG_TITLE));
        view.findViewById(R.id.bz_article_landing).setOnClickListener(new ArticleLandingClickListener(this));
        return view;
    }

    /**
     * Reads the URL from the arguments on each tap. The fragment must be attached, or
     * requireContext throws.
     */
    void onLandingClick() {
        new BuzzAdBrowserHelper(requireContext()).openUrl(requireContext(), requireArguments().getString(ARG_LANDING_URL));
    }
}
