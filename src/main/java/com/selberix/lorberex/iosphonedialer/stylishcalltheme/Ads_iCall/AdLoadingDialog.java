/*
 * Shows a title-less loading dialog with a transparent background, built from the icall_adshow
 * layout and set up through a Builder. The Dialog is kept in one static field, so show() from any
 * Builder replaces the stored dialog, and dismiss() from any Builder acts on whichever dialog was
 * shown last. setCancelable must be called before show() to take effect.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class AdLoadingDialog {
    /**
     * Shared by every Builder and null until the first show().
     */
    private static Dialog dialog;

    private AdLoadingDialog(Builder builder) {
    }

    public static class Builder {
        private boolean cancelable;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AdLoadingDialog show() {
            AdLoadingDialog.dialog = new Dialog(this.activity);
            // No title bar. With the transparent background, only the
            // layout stays visible.
            AdLoadingDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            AdLoadingDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // cancelable defaults to false, so unless setCancelable(true) was called, neither back
            // presses nor outside taps close the dialog.
            AdLoadingDialog.dialog.setCancelable(this.cancelable);
            AdLoadingDialog.dialog.setContentView(R.layout.icall_adshow);
            AdLoadingDialog.dialog.show();
            return new AdLoadingDialog(this);
        }

        public void dismiss() {
            if (AdLoadingDialog.dialog.isShowing()) {
                AdLoadingDialog.dialog.dismiss();
            }
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
