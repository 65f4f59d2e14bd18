// Stands in for the maker's feedback form com.ixtafen.feedback.Feedback (no feedback service here): opens a mail to write.
package com.ixtafen.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class Feedback {
    private Feedback() {
    }

    /** Opens the mail app, if any, with the subject "Feedback (app version)"; appId and appSecret are for the maker's service. */
    public static void show(Activity activity, String versionName, String appId, String appSecret) {
        CharSequence app = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback (" + app + (versionName == null ? "" : " " + versionName) + ")");
        try {
            activity.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            // no mail app: nothing to open
        }
    }
}
