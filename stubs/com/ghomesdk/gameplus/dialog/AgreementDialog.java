package com.ghomesdk.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;

public class AgreementDialog extends Dialog {
    public AgreementDialog(Context context, int theme) { super(context, theme); }
    public void setContentUrl(String url) {}
}
