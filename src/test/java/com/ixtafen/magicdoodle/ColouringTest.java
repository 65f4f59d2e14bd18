/*
 * Drives the colouring screen through the app. Each test starts at the home screen, opens a page
 * from the colouring tab's list and picture dialog, then fills, undoes, saves, replays or shares
 * it, reading pixels back from snapshots of the canvas. The helpers build on one another: item
 * finds a page's list cell, colour or open brings up ColoringActivity and waits for its line art,
 * and click, tap and shown act on the screen and canvas fields that open sets. Tests that pass
 * through reward videos first accept the policy dialog that the first start shows.
 */
package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.Coloring.view.ColoringCanvas;
import com.ixtafen.magicdoodle.activity.ColoringActivity;
import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.color_picker.ColorPicker;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.ColoringPicture;
import com.ixtafen.magicdoodle.database.model.Work;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.flags.FlagOps;
import dialog.ShareDialog;
import ui.dialog.PictureShowDialog;

/**
 * The colouring pages' jobs, from the app's start. The pages' pictures come from the storage
 * stand-in's folder (storage.dir, src/test/resources/storage): line art (coloring_black), a
 * region map of one colour per region (coloring_xiankuang) and the list's picture (coloring_white),
 * each page split into a left and a right region.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColouringTest {
    /**
     * Horizontal fractions, used with a y of 0.5: a quarter across lies in the left region of a
     * page and three quarters across in the right.
     */
    private static final float LEFT = 0.25f, RIGHT = 0.75f;

    private MainActivity main;
    /**
     * Both are set by open and stay null until then, so click, tap and shown may only follow
     * colour or open.
     */
    private ColoringActivity screen;
    private ColoringCanvas canvas;

    /**
     * startUntil resets the static state that Robolectric carries from one test to the next, so
     * each test begins from the launcher with fresh flags.
     */
    @Before
    public void start() {
        main = AppRunner.startUntil(MainActivity.class);
    }

    /**
     * Pages are matched by their line-art path, coloring_black/name.png; get throws
     * NoSuchElementException when no page matches, which fails the test.
     */
    private static ColoringPicture page(String name) {
        return DBHelper.coloringPictureService.listALL().stream()
                .filter(p -> p.getMask().equals("coloring_black/" + name + ".png")).findFirst().get();
    }

    /** The colouring tab's item of the named page, once every page's picture is downloaded. */
    private View item(String name) throws InterruptedException {
        main.findViewById(R.id.coloring_bar).performClick();
        // await polls up to 500 times, each with 10 ms of real sleep and 50 ms of looper time, so
        // this fails after about 5 s unless every page holds state flag 32.
        assertTrue(AppRunner.await(() -> DBHelper.coloringPictureService.listALL().stream().allMatch(p -> FlagOps.contains(p.getState(), 32L))));
        List<ColoringPicture> pages = DBHelper.coloringPictureService.listALL();
        // The index into the service's list is used as the adapter position, so both are taken to
        // be in the same order; with no match, the index runs past the end and get throws.
        int position = 0;
        while (pages.get(position).getCode() != page(name).getCode()) position++;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // page's row must be within the visible part of the list.
        return ((RecyclerView) main.findViewById(R.id.coloring_recycle_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the page, colours it from its picture dialog and waits for the line art. */
    private void colour(String name) throws InterruptedException {
        // The tap shows the picture dialog, and the idle lets it appear before open looks it up.
        item(name).performClick();
        AppRunner.idle(100);
        open(R.id.resume);
    }

    /** Clicks the picture dialog's button that opens the page, and waits for the line art. */
    private void open(int button) throws InterruptedException {
        // getLatestDialog returns the dialog shown last, so this must follow the click that showed
        // the picture dialog, or the reset confirmation in the redraw test.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppRunner.idle(100);
        // next builds and resumes the activity that the button started; the cast fails if that
        // activity is not ColoringActivity.
        screen = (ColoringActivity) AppRunner.next();
        canvas = screen.findViewById(R.id.coloring_canvas);
        // Waits until getisLoading returns true; if it never does within await's 500 tries, the
        // assert fails.
        assertTrue(AppRunner.await(canvas::getisLoading));
    }

    /**
     * After each press, 100 ms of looper time lets posted work, such as panels and layout, run
     * before the next read.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        AppRunner.idle(100);
    }

    /** What the canvas shows at (x, y), as fractions of its size. */
    private int shown(float x, float y) {
        // The snapshot draws the whole view, with every layer, into a new ARGB bitmap of the
        // view's size; for a canvas 720 px wide, x = 0.25 reads column 180.
        Bitmap frame = AppRunner.snapshot(canvas);
        return frame.getPixel((int) (frame.getWidth() * x), (int) (frame.getHeight() * y));
    }

    /** Taps the canvas at (x, y), as fractions of its size, and waits for the stroke. */
    private void tap(float x, float y) throws InterruptedException {
        // The number of steps the canvas has recorded; the stroke counts as done once it changes.
        int steps = canvas.getCurrentPos();
        float px = canvas.getWidth() * x, py = canvas.getHeight() * y;
        long t = SystemClock.uptimeMillis();
        // A down and an up at one point, with equal timestamps, make a tap of zero duration.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px, py, 0));
        // Polls up to 1000 times at 10 ms, about 10 s, for the worker to record the step; if the
        // count never changes, the loop just ends and later pixel checks fail.
        for (int i = 0; i < 1000 && canvas.getCurrentPos() == steps; i++) Thread.sleep(10);
        // Robolectric draws no frames; a device draws the stroke's while the worker waits.
        shown(x, y);
        // Lets results that were posted to the main thread apply before the caller reads pixels.
        AppRunner.idle(100);
    }

    /** Fills the left region with the bucket in the solid style. */
    private void fillLeft() throws InterruptedException {
        click(R.id.paint_bucket);
        click(R.id.select_style);
        click(R.id.select_coloring_pure_color);
        tap(LEFT, 0.5f);
    }

    @Test
    public void aDownloadedPageOpensFromItsPictureDialog() throws InterruptedException {
        View item = item("coloring_1");
        for (ColoringPicture page : DBHelper.coloringPictureService.listALL()) {
            // substring(15) drops the 15 characters of coloring_black/, so each page's list
            // picture is looked for under data/coloring_white/ by the same file name.
            assertTrue(new File(main.getFilesDir(), "data/coloring_white/" + page.getMask().substring(15)).exists());
        }
        item.performClick();
        // No idle runs between the click and this check, so the click must show the dialog
        // straight away.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PictureShowDialog);
        assertTrue(dialog.findViewById(R.id.iv_picture).isShown());

        open(R.id.resume);
        assertNotNull(canvas.getMaskBitmap());
        // Opening the page has also fetched its region map into the app's files.
        assertTrue(new File(main.getFilesDir(), "data/coloring_xiankuang/coloring_1.png").exists());
    }

    @Test
    public void aPageThatCannotBeFetchedClosesItsScreen() throws InterruptedException {
        View item = item("coloring_1");
        // storage.dir names the folder that pages are fetched from; pointing it at a missing
        // subfolder makes the fetch fail.
        String dir = System.getProperty("storage.dir");
        System.setProperty("storage.dir", dir + "/absent");
        try {
            item.performClick();
            AppRunner.idle(100);
            ShadowDialog.getLatestDialog().findViewById(R.id.resume).performClick();
            AppRunner.idle(100);
            screen = (ColoringActivity) AppRunner.next();
            // The only outcome checked is that the screen finishes once the fetch fails.
            assertTrue(AppRunner.await(screen::isFinishing));
        } finally {
            // Restored in finally because system properties outlive the test in the same JVM.
            System.setProperty("storage.dir", dir);
        }
    }

    @Test
    public void tappingARegionFillsThatRegionOnly() throws InterruptedException {
        colour("coloring_1");
        click(R.id.paint_bucket);
        tap(LEFT, 0.5f);
        // The tapped region changes while the other stays white, so the fill stops at the border
        // between the regions.
        assertNotEquals(Color.WHITE, shown(LEFT, 0.5f));
        assertEquals(Color.WHITE, shown(RIGHT, 0.5f));
    }

    @Test
    public void aPaletteColourFillsAsItIsInTheSolidStyle() throws InterruptedException {
        colour("coloring_1");
        click(R.id.select_style);
        click(R.id.select_coloring_pure_color);
        RecyclerView palette = screen.findViewById(R.id.pure_recycle_view);
        assertTrue(palette.isShown());
        // Position 5 is the palette's sixth colour; the assert below expects it to fill exactly as
        // #FF0047AB.
        palette.findViewHolderForAdapterPosition(5).itemView.performClick();
        click(R.id.paint_bucket);
        tap(RIGHT, 0.5f);
        assertEquals(Color.parseColor("#FF0047AB"), shown(RIGHT, 0.5f));
    }

    @Test
    public void undoAndRedoStepThroughTheFills() throws InterruptedException {
        colour("coloring_1");
        fillLeft();
        // The fill is read back instead of assumed, so the redo check does not depend on the
        // bucket's colour.
        int filled = shown(LEFT, 0.5f);
        click(R.id.undo);
        assertEquals(Color.WHITE, shown(LEFT, 0.5f));
        click(R.id.redo);
        assertEquals(filled, shown(LEFT, 0.5f));
    }

    /** Fills the left region of the page, goes back home, and returns the fill's colour. */
    private int saveAndGoHome() throws InterruptedException {
        colour("coloring_1");
        fillLeft();
        int filled = shown(LEFT, 0.5f);
        screen.onBackPressed();
        assertTrue(AppRunner.await(screen::isFinishing));
        // receiveResult hands main the finished screen's result code and intent, as the system
        // would on return.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppRunner.idle(100);
        return filled;
    }

    /** Fills the left region and finishes with Done, which saves and offers the filters. */
    private void fillAndFinish() throws InterruptedException {
        colour("coloring_1");
        fillLeft();
        click(R.id.done);
        // The filter list may appear only after several looper passes, so it is awaited instead of
        // checked after a single idle.
        assertTrue(AppRunner.await(() -> screen.findViewById(R.id.filter_recycle_view).isShown()));
    }

    @Test
    public void backSavesTheWorkAndBringsItHome() throws InterruptedException {
        int filled = saveAndGoHome();

        ColoringPicture page = page("coloring_1");
        // A page's work is looked up by the negated page code.
        Work work = DBHelper.workService.loadByPicture(-page.getCode());
        assertEquals(work.getPreview(), page.getPreview());
        assertTrue(FlagOps.contains(page.getState(), 4L));
        Bitmap preview = BitmapFactory.decodeFile(work.getPreview());
        // Column width/4 at half height is the centre of the left region, where the saved preview
        // must match the colour seen on screen.
        assertEquals(filled, preview.getPixel(preview.getWidth() / 4, preview.getHeight() / 2));

        item("coloring_1").performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.linear).isShown());
    }

    @Test
    public void redrawFromThePictureDialogStartsThePageAnew() throws InterruptedException {
        saveAndGoHome();
        item("coloring_1").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.redraw).performClick();
        // redraw shows a confirmation, and its reset_confirm button is the one that opens the
        // screen again.
        open(R.id.reset_confirm);
        AppRunner.idle(100);

        ColoringPicture page = page("coloring_1");
        // Starting anew clears the page's preview, its state flag 4 and its work row, and the left
        // region shows white again.
        assertEquals(null, page.getPreview());
        assertFalse(FlagOps.contains(page.getState(), 4L));
        assertEquals(null, DBHelper.workService.loadByPicture(-page.getCode()));
        assertEquals(Color.WHITE, shown(LEFT, 0.5f));
    }

    @Test
    public void aLockedFilterUnlocksWithARewardVideo() throws InterruptedException {
        // As in lockedToolsNeedAWatchedVideoUnlessPremium, a locked item is not granted until the
        // policy is accepted.
        AppRunner.acceptPolicy();
        fillAndFinish();
        int plain = shown(LEFT, 0.5f);
        RecyclerView filters = screen.findViewById(R.id.filter_recycle_view);
        // Position 1 is a filter whose lock bit, 1 << 1 in filterLocked, must be cleared after the
        // video; idle(1000) gives the video's callbacks time to run.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRunner.idle(1000);
        assertFalse(MyApplication.filterLocked.hasFlag(1 << 1));
        assertNotEquals(plain, shown(LEFT, 0.5f));
    }

    @Test
    public void theColourPickersColourComesWithARewardVideo() throws InterruptedException {
        AppRunner.acceptPolicy();
        colour("coloring_1");
        ((RecyclerView) screen.findViewById(R.id.texture_recycle_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Texture item 0 opens the colour picker dialog, and the idle lets it show.
        AppRunner.idle(100);
        Dialog picker = ShadowDialog.getLatestDialog();
        View spectrum = picker.findViewById(R.id.colorSpectrum);
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, at 90 % across and 20 % down the spectrum; the picker's
        // colour is read right after it.
        spectrum.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, spectrum.getWidth() * 0.9f, spectrum.getHeight() * 0.2f, 0));
        int picked = ((ColorPicker) picker.findViewById(R.id.color_picker)).getColor();
        picker.findViewById(R.id.watch_ad).performClick();
        AppRunner.idle(1000);
        // Once the video ends, the canvas brush takes the picked colour.
        assertEquals(picked, canvas.getBrushColor());
    }

    @Test
    public void theVideoReplaysTheFillsUntilImageStopsIt() throws InterruptedException {
        fillAndFinish();
        int filled = shown(LEFT, 0.5f);
        click(R.id.image);
        // Each pass clears its fills when it ends: the replay is held at its first point, as its
        // pause holds it, while the test looks.
        canvas.setListener((ColoringCanvas.CanvasListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ColoringCanvas.CanvasListener.class}, (proxy, method, args) -> {
                    // Each onProgress sets the canvas's private paused field so the replay stays
                    // at its first point; every call, this one included, still goes on to the
                    // screen.
                    if (method.getName().equals("onProgress")) ReflectionHelpers.setField(canvas, "paused", true);
                    return method.invoke(screen, args);
                }));
        click(R.id.video);
        try {
            // A left pixel that is not white means the replay has drawn its fill; await returns
            // the first true it sees.
            assertTrue(AppRunner.await(() -> shown(LEFT, 0.5f) != Color.WHITE));
            assertTrue(screen.findViewById(R.id.speed).isShown() && screen.findViewById(R.id.play_progress).isShown());
        } finally {
            // Runs in finally so the replay stops even when an assert fails.
            click(R.id.image);
        }
        // The main layer, the canvas's second child, shows the picture again.
        assertTrue(AppRunner.await(() -> canvas.getChildAt(1).isShown()));
        // Once the replay stops, the left pixel again equals the fill that was seen before the
        // video.
        assertEquals(filled, shown(LEFT, 0.5f));
    }

    @Test
    public void leavingDuringTheVideoClosesTheScreen() throws InterruptedException {
        colour("coloring_1");
        fillLeft();
        click(R.id.video);
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads, such as the replay's, would not fail the test on their own,
        // so the default handler collects them for the check below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            screen.onBackPressed();
            assertTrue(AppRunner.await(screen::isFinishing));
            // Destroys the finishing screen by hand, as the system would, then gives a second of
            // looper time for its threads to react.
            AppRunner.controller.pause().stop().destroy();
            AppRunner.idle(1000);
        } finally {
            // Restored in finally so later tests get the handler that was there before.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Any exception thrown after leaving fails the test here, and the list shows what was
        // thrown.
        assertEquals(List.of(), thrown);
    }

    @Test
    public void shareWritesThePictureAndOffersIt() throws InterruptedException {
        fillAndFinish();
        click(R.id.image);
        click(R.id.next);
        click(R.id.share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Share writes into a subfolder of cacheDir/share; this takes the first entry at each
        // level, so it expects one subfolder holding the picture, and an empty folder throws.
        File[] shared = new File(screen.getCacheDir(), "share").listFiles()[0].listFiles();
        Bitmap picture = BitmapFactory.decodeFile(shared[0].getPath());
        // The shared picture has the canvas's width, and its left region is not white.
        assertEquals(picture.getWidth(), canvas.getWidth());
        assertNotEquals(Color.WHITE, picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2));
    }

    @Test
    public void aLockedPageOpensAfterARewardVideo() throws InterruptedException {
        AppRunner.acceptPolicy();
        View item = item("Doodle_Mermaid_000");
        // The ad badge is shown on the locked page; after the video, flag 1 is cleared from its
        // state and the picture dialog opens.
        assertTrue(item.findViewById(R.id.ad).isShown());
        item.performClick();
        AppRunner.idle(1000);
        assertFalse(FlagOps.contains(page("Doodle_Mermaid_000").getState(), 1L));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PictureShowDialog);
    }
}
