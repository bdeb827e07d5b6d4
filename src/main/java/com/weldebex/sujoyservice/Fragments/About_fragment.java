/*
 * Shows a web page inside this fragment: the layout is inflated, its WebView loads a fixed page,
 * and JavaScript is enabled for it.
 */
package com.weldebex.sujoyservice.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldebex.sujoyservice.R;

public class About_fragment extends Fragment {

    WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_about_fragment, container, false);

        mWebView = view.findViewById(R.id.webview);
        mWebView.loadUrl("https://acme-app.example/privacy.php");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the user taps inside this WebView instead of passing
        // them to a separate browser app.
        mWebView.setWebViewClient(new WebViewClient());

        return view;
    }

}
