// Stand-in for the sign-in SDK's agreement page dialog (com.ghomesdk.gameplus.dialog.AgreementDialog):
// a dialog holding a web view that loads the page url.
package com.ghomesdk.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

public class AgreementDialog extends Dialog {
    private final WebView m_webView;

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
        m_webView = new WebView(context);
        setContentView(m_webView);
    }
    public void setContentUrl(String url) { m_webView.loadUrl(url); }
}
