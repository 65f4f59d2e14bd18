/*
 * Handles the buttons of a feedback dialog: the neutral button opens a mail composer addressed to
 * a fixed feedback address, with a subject naming the app and its version, and the positive button
 * resets a stored counter and opens the app's market page. Before mailing, it asks the package
 * manager for any activity able to handle the mailto intent and shows a toast instead when none
 * exists. Any other button does nothing.
 */
package app.ui.drawable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.utils.AppUtils;
import com.ixtafen.magicdoodle.utils.ToastHelper;
import com.ixtafen.shared_preferences.SpFacade;
import com.ixtafen.util.VersionInfo;
import com.safedk.android.utils.Logger;

import java.util.List;

public class FeedbackClickListener implements DialogInterface.OnClickListener {
    private Activity activity;

    public FeedbackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String adminEmail = "doodle.feedback@mail.example";
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                Intent it = new Intent(Intent.ACTION_SENDTO);
                it.setData(Uri.parse("mailto:" + adminEmail)); // 只有邮件app才会响应
                // Querying first avoids starting an intent that has no handler; an empty result
                // ends the click right after the toast.
                List<ResolveInfo> resolveInfo = activity.getPackageManager()
                        .queryIntentActivities(it, 0);
                if (resolveInfo.isEmpty()) {
                    ToastHelper.showToast(activity, R.string.not_installed_mailbox);
                    return;
                }
                // The subject is the feedback string, then the app name and version name in
                // parentheses, then a colon and a space so the user's text follows it.
                it.putExtra(
                        Intent.EXTRA_SUBJECT,
                        activity.getResources().getString(
                                R.string.feedback)
                                + "("
                                + activity
                                .getResources().getString(
                                        com.drawapp.magicdoodle.R.string.app_name)
                                + " "
                                + VersionInfo.versionName
                                + "): ");
                startActivityLogged(activity, it);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                SpFacade.setInt(activity, "counter", -10000); // 重置counter
                AppUtils.openMarket(activity.getApplication(), VersionInfo.packageName);
                break;
        }
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Activity activity, Intent intent) {
        // The message is logged before the null check, so it is written even when no activity
        // starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
