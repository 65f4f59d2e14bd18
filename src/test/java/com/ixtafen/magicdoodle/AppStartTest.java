package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.database.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: application init, splash, home screen, and the catalogue seeded once. Run
 * alone (mvn -q test -Dtest=AppStartTest) it is the start command: it prints each activity as it
 * resumes and writes its screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherLeadsThroughSplashToHomeAndSeedsTheCatalogueOnce() {
        MainActivity main = AppRunner.startUntil(MainActivity.class);
        assertTrue(main.findViewById(com.drawapp.magicdoodle.R.id.home_bar).isShown());

        int masks = DBHelper.maskPictureService.listALL().size();
        int shines = DBHelper.shinePictureService.listALL().size();
        int pages = DBHelper.coloringPictureService.listALL().size();
        assertEquals(3, masks);
        assertEquals(3, shines);
        assertEquals(3, pages);
        assertTrue(DBHelper.colorService.list().size() > 0);

        // A later start finds the catalogue and keeps it as it is.
        DBHelper.instance.checkData();
        assertEquals(masks, DBHelper.maskPictureService.listALL().size());
        assertEquals(shines, DBHelper.shinePictureService.listALL().size());
        assertEquals(pages, DBHelper.coloringPictureService.listALL().size());
    }
}
