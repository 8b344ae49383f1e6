/*
 * Holds update-check state for one Android context: a fixed version URL, a label text, the context
 * and a dialog, with most behavior implemented natively. The two click listeners handle the
 * dialog's buttons, one closing the dialog and one opening the update link.
 */
package com.talrilia.modding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import np.dcc.protect.EntryPoint;

import org.json.JSONObject;

public class Upd8Chck {
    private final String U_TXT;
    public final Context ctx;
    /**
     * Static, so one reference is shared across the whole process rather than per object.
     */
    private static Upd8Chck inst;

    private AlertDialog dialog;

    // Binds the native method implementations of this class
    static {
        EntryPoint.stub(23);
    }

    Upd8Chck(Context ctx) {
        U_URL = "https://update.example/raw/version";
        U_TXT = "Update";
        this.ctx = ctx;
    }

    public static native Upd8Chck getInst(Context ctx);

    public static native void chk(Context ctx);

    public native void shwUpd8Dlg(final String title, final String message, final String uLink);

    public native void shw();

    /**
     * Declared below the constructor, but Java still lets the constructor assign it as a final
     * field, once per object.
     */
    public final String U_URL;

    private native void dismiss();

    public native PackageInfo pkgInfo(PackageManager pm);

    public native int vCode(PackageInfo pi);

    /**
     * AsyncTask runs doInBackground on a worker thread, then passes its JSONObject to
     * onPostExecute on the main thread.
     */
    private class UpdateCheckTask extends AsyncTask<Void, Void, JSONObject> {
        // Binds the native method implementations of this class
        static {
            EntryPoint.stub(22);
        }

        UpdateCheckTask() {
        }

        @Override
        protected native JSONObject doInBackground(Void... args);

        @Override
        protected native void onPostExecute(JSONObject result);
    }

    /**
     * Inner class, so dismiss() runs on the enclosing Upd8Chck.
     */
    class UpdateDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    class UpdateLinkClickListener implements View.OnClickListener {
        private final String uLink;

        UpdateLinkClickListener(String uLink) {
            this.uLink = uLink;
        }

        // Opens the update link in an external viewer
        @Override
        public void onClick(View v) {
            // Relies on the outer object's ctx to launch the viewer.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uLink)));
        }

    }
}
