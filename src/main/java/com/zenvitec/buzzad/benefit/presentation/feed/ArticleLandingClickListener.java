/*
 * Forwards any click on the view it is attached to to the article landing fragment's
 * onLandingClick.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.view.View;

class ArticleLandingClickListener implements View.OnClickListener {
    final ArticleLandingFragment fragment;

    ArticleLandingClickListener(ArticleLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onLandingClick();
    }
}
