/*
 * Page that renders an item's HTML body: newInstance stores the body in the fragment's arguments,
 * and onCreateView wraps it in WebHelper's detail template and loads it into a new WebView.
 */
package com.zalralor.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalralor.helpers.WebHelper;

/**
 * An item's body, as HTML through the web detail template.
 */
public class WebDetailFragment extends Fragment {

    public static WebDetailFragment newInstance(String body) {
        WebDetailFragment fragment = new WebDetailFragment();
        // The framework keeps arguments when it recreates the fragment, so the body survives
        // without a field.
        Bundle args = new Bundle();
        args.putString("body", body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        String body = getArguments().getString("body");
        // A missing body renders as an empty string; with a null base URL the page loads as
        // about:blank.
        webView.loadDataWithBaseURL(null, WebHelper.constructWebDetail(body == null ? "" : body), "text/html", "UTF-8", null);
        return webView;
    }
}
