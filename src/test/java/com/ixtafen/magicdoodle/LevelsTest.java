/*
 * Robolectric tests of level mode on a fresh install. The home screen's levels button opens
 * LevelWorksActivity, and a click on a locked level is expected to unlock it after a reward video
 * and open it in WorkActivity. Graphics run in native mode.
 */
package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.activity.LevelWorksActivity;
import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.activity.WorkActivity;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.MaskPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.flags.FlagOps;

/** The level mode's jobs on a fresh install, whose lock list is the config's default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsTest {
    private MainActivity main;
    private LevelWorksActivity levels;

    @Before
    public void start() {
        main = AppRunner.startUntil(MainActivity.class);
    }

    private void openLevels() {
        main.findViewById(R.id.levels).performClick();
        AppRunner.idle(100);
        levels = (LevelWorksActivity) AppRunner.next();
    }

    /**
     * Finds the adapter position by scanning the mask pictures in listALL order, which presumes
     * the list shows them in that same order. If no picture has the code, get throws
     * IndexOutOfBoundsException.
     */
    private View level(long code) {
        List<MaskPicture> all = DBHelper.maskPictureService.listALL();
        int position = 0;
        while (all.get(position).getCode() != code) position++;
        // This is null when the row has no bound holder, for example when it is scrolled out of
        // view.
        return ((RecyclerView) levels.findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(WorkActivity work) {
        // Lets the work screen finish setting up before its title is read.
        AppRunner.idle(1000);
        return ((TextView) work.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aLockedLevelOpensAfterARewardVideo() {
        AppRunner.acceptPolicy();
        openLevels();
        // Level 3 starts out locked, so its row shows the ad badge.
        assertTrue(level(3).findViewById(R.id.ad).isShown());
        level(3).performClick();
        AppRunner.idle(1000);
        // After the video, flag 1 must be cleared from the level's stored state.
        assertFalse(FlagOps.contains(DBHelper.maskPictureService.load(3L).getState(), 1L));
        assertEquals("Level 3", title((WorkActivity) AppRunner.next()));
    }
}
