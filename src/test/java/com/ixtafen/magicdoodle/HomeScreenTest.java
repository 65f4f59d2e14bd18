/*
 * Robolectric tests that drive the home screen through its tabs, settings dialog, back button,
 * purchase dialogs, a returning intent and the drawing screen. Each test starts from its own
 * MainActivity. Clicks go through click(), which lets AppRunner idle after the click so that work
 * posted by the click has run before anything is checked. Dialog items are read from
 * ShadowDialog's latest dialog, and activities started by a click are taken from AppRunner.next().
 * Several checks read state outside the activity: the DBHelper services, the static AppSettings
 * flags and the "SpiroSettingDialog" preferences.
 */
package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drawapp.magicdoodle.R;
import com.ixtafen.dialog.rate.IxtafenRateDialog;
import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.activity.PolicyActivity;
import com.ixtafen.magicdoodle.activity.TermsActivity;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.ColoringPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.device.AppSettings;
import ui.dialog.FeedbackDialog;

/** The home screen's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Replaced before every test, so no test sees views or dialogs that another test left behind.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = AppRunner.startUntil(MainActivity.class);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Without this idle, checks made right after a click could still see the screen as it was
        // before the click.
        AppRunner.idle(100);
    }

    private static int count(View list) {
        // Fails with a ClassCastException if the view is not a RecyclerView.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    @Test
    public void tabsShowTheirPanesFilledFromTheCatalogue() {
        click(R.id.work_bar);
        assertTrue(main.findViewById(R.id.lv_view2).isShown());
        // The first page of the view pager holds the presets list, whose item count must equal the
        // number of pictures the shine service lists.
        View presets = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recycle_view);
        assertEquals(DBHelper.shinePictureService.listALL().size(), count(presets));

        // Fresh installs get the colouring pictures (remote config "colorpics"), so the tab shows.
        click(R.id.coloring_bar);
        assertTrue(main.findViewById(R.id.lv_view3).isShown());
        // The colouring list must hold exactly three items.
        assertEquals(3, count(main.findViewById(R.id.coloring_recycle_view)));

        click(R.id.home_bar);
        assertTrue(main.findViewById(R.id.lv_view1).isShown());
        // Going back to the home tab must also hide the colouring pane again.
        assertFalse(main.findViewById(R.id.lv_view3).isShown());
    }

    private View settingsItem(int id) {
        click(R.id.setting);
        // Every call clicks the settings button again, and the item is looked up in the dialog
        // shown last. The view returned therefore always belongs to a dialog that is open now.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void settingsKeepTheVibrationChoiceAndOpenThePolicyPages() {
        // The vibration switch starts out selected.
        assertTrue(settingsItem(R.id.sw).isSelected());
        settingsItem(R.id.vibrator).performClick();
        // The default of true makes the check fail if the key was never written. The click must
        // store false.
        assertFalse(main.getSharedPreferences("SpiroSettingDialog", Context.MODE_PRIVATE).getBoolean("isOpen", true));
        // A newly opened dialog shows the stored choice, so the switch reads as off.
        assertFalse(settingsItem(R.id.sw).isSelected());

        settingsItem(R.id.terms).performClick();
        TermsActivity terms = (TermsActivity) AppRunner.next();
        // The terms page goes into the WebView through loadDataWithBaseURL, and its text must
        // contain the title.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Terms of Use"));

        settingsItem(R.id.policy).performClick();
        PolicyActivity policy = (PolicyActivity) AppRunner.next();
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Privacy Policy"));

        settingsItem(R.id.feedback).performClick();
        AppRunner.idle(100);
        // Feedback must start an ACTION_SENDTO intent. It is read from the application's queue of
        // started activities.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksBeforeQuitting() {
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The confirmation dialog must show the quit_tip string.
        assertEquals(main.getString(R.string.quit_tip), shadowOf(dialog).getMessage().toString());
        // Showing the dialog alone does not finish the activity.
        assertFalse(main.isFinishing());
    }

    private String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.adv_content)).getText().toString();
    }

    @Test
    public void purchasesFailUnpaidWithTheStoreMessage() {
        // Both purchase paths below must end in this message, and neither may leave the user
        // marked as paid.
        String unavailable = main.getString(R.string.billing_msg_error_play_store_not_installed);

        click(R.id.removeAd);
        ShadowDialog.getLatestDialog().findViewById(R.id.adv_positive).performClick();
        AppRunner.idle(100);
        assertEquals(unavailable, shownMessage());

        click(R.id.removeAllAd);
        ShadowDialog.getLatestDialog().findViewById(R.id.premium).performClick();
        AppRunner.idle(100);
        assertEquals(unavailable, shownMessage());

        assertFalse(AppSettings.isOldVip);
        assertFalse(AppSettings.isNewVip);
        // With neither VIP flag set, the remove-ad button stays visible.
        assertTrue(main.findViewById(R.id.removeAd).isShown());
    }

    @Test
    public void aColouringWorkBroughtBackPromptsForFeedbackAndTheRateFlagForARating() {
        // Each colouring picture is given a preview file name and saved before the intent arrives.
        for (ColoringPicture picture : DBHelper.coloringPictureService.listALL()) {
            picture.setPreview("preview.png");
            DBHelper.coloringPictureService.update(picture);
        }
        long code = DBHelper.coloringPictureService.listALL().get(0).getCode();
        // The new intent goes to the running activity and carries sendCode 8 and the code of the
        // first listed colouring picture as cId.
        AppRunner.controller.newIntent(new Intent().putExtra("sendCode", 8).putExtra("cId", code));
        AppRunner.idle(100);

        // The rate dialog has to be the dialog shown last, while a feedback dialog only needs to
        // have been shown at some point.
        Dialog shown = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(shown instanceof IxtafenRateDialog);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FeedbackDialog));
        // Once the feedback prompt has appeared, the stored "feedback" flag must read false.
        assertFalse(main.getSharedPreferences("SpiroSettingDialog", Context.MODE_PRIVATE).getBoolean("feedback", true));
    }

    @Test
    public void homeFromTheDrawingScreenReturnsToTheRunningHomeScreen() {
        click(R.id.new_work);
        Activity work = AppRunner.next();
        work.findViewById(R.id.home).performClick();
        AppRunner.idle(100);
        // The activity after the drawing screen must be the same MainActivity instance, not a new
        // one. The drawing screen itself must be destroyed.
        assertSame(main, AppRunner.next());
        assertTrue(work.isDestroyed());
    }
}
