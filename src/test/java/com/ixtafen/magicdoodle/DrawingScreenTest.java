/*
 * Drives the free drawing screen through the app. Each test starts at home and opens WorkActivity
 * from the new-drawing button, a preset or a level, then checks strokes, tool popups, undo,
 * saving, replays, gallery download and sharing by counting bright pixels in view snapshots. open
 * sets the work and canvas fields that click, pick, touch and stroke use, so it must come first,
 * and stopReplay stops the canvas's drawing after each test. Pixel checks take the empty page to
 * be black, so a pixel counts as drawn once it is brighter than a small threshold.
 */
package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.activity.WorkActivity;
import com.ixtafen.magicdoodle.bean.TrackData;
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;
import com.ixtafen.magicdoodle.color_picker.ColorPicker;
import com.ixtafen.magicdoodle.database.DBHelper;
import com.ixtafen.magicdoodle.database.model.Work;
import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BitmapColorUtils;
import com.ixtafen.magicdoodle.view.BrushTypeEnum;
import com.ixtafen.magicdoodle.view.PaintingCanvas2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * The drawing screen's jobs, from the app's start. The canvas draws strokes and replays on
 * threads of its own, so the tests wait in real time for what they read. The screen is a phone's,
 * 720 px wide: undo rebuilds the 360 px wide glow layer in a bitmap half the screen wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingScreenTest {
    private MainActivity main;
    private Activity work;
    /**
     * Set by open and read by stopReplay after the test; it stays null when a test opens no
     * drawing.
     */
    private PaintingCanvas2 canvas;

    @Before
    public void start() {
        // startUntil resets the static state that carries over between tests;
        // lockedToolsNeedAWatchedVideoUnlessPremium calls it again mid-test to start anew with the
        // VIP preference set.
        main = AppRunner.startUntil(MainActivity.class);
    }

    @After
    public void stopReplay() throws InterruptedException {
        // A replay thread runs until stopped; it would go on drawing during the next test.
        if (canvas != null) {
            canvas.stopDrawing();
            // Gives the replay thread 200 ms of real time to notice the stop before the next test
            // starts.
            Thread.sleep(200);
        }
    }

    /**
     * The click starts WorkActivity and next resumes it; the second idle lets its layout run
     * before the canvas is looked up.
     */
    private void open(View item) {
        item.performClick();
        AppRunner.idle(100);
        work = AppRunner.next();
        assertTrue(work instanceof WorkActivity);
        AppRunner.idle(100);
        canvas = work.findViewById(R.id.painting_canvas);
    }

    private void openNewDrawing() {
        open(main.findViewById(R.id.new_work));
    }

    /** Presses back, which saves unsaved strokes first, and waits until the screen closes. */
    private void leave() throws InterruptedException {
        work.onBackPressed();
        // await's result is not asserted here, so callers that depend on the close check
        // isFinishing themselves, as backSavesTheWorkWithItsFilesAndCloses does.
        AppRunner.await(work::isFinishing);
    }

    private void click(int id) {
        work.findViewById(id).performClick();
        AppRunner.idle(100);
    }

    /** Clicks the item at position of the popup that the tool button id opens. */
    private void pick(int tool, int position) {
        click(tool);
        // The tool button shows a popup window, and the list inside the latest popup holds the
        // item clicked at position.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RecyclerView) content.findViewById(R.id.recycle)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // 2000 ms of looper time lets the reward video of a locked item finish before the caller
        // checks the brush.
        AppRunner.idle(2000);
    }

    /** Pixels in the rectangle that are drawn brighter than the black page. */
    private static int lit(View view, int left, int top, int right, int bottom) {
        int[] pixels = new int[(right - left) * (bottom - top)];
        // Copies just the rectangle, using right - left as the stride, from a snapshot of the
        // whole view.
        AppRunner.snapshot(view).getPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
        int count = 0;
        for (int p : pixels) {
            // A pixel counts when its alpha and its brightest channel are both over 32: 0xFF202020
            // stays dark, while 0xFF212121 counts.
            if (Color.alpha(p) > 32 && Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) > 32) count++;
        }
        return count;
    }

    private static int lit(View view) {
        return lit(view, 0, 0, view.getWidth(), view.getHeight());
    }

    private void touch(int action, float x, float y) {
        // Each event uses now as both its down time and its event time.
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Draws a straight stroke and waits until the canvas has merged it into its picture. */
    private void stroke(float x0, float y0, float x1, float y1) throws InterruptedException {
        // Child 4 holds the stroke that is still in progress; once it is dark again, the stroke
        // has been merged.
        View temp = canvas.getChildAt(4);
        int before = lit(canvas);
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Fifteen moves 10 ms apart, the i-th at i/15 of the way; from (60, 100) to (160, 300),
        // the fifth lands at about (93.3, 166.7).
        for (int i = 1; i <= 15; i++) {
            Thread.sleep(10);
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 15, y0 + (y1 - y0) * i / 15);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        // The stroke is done when the temp layer is dark and the canvas's lit count has changed; a
        // stroke that leaves the count unchanged waits out await's full time.
        AppRunner.await(() -> lit(temp) == 0 && lit(canvas) != before);
    }

    private void finishDrawing() throws InterruptedException {
        stroke(60, 100, 160, 300);
        // The stroke enables Done, which stays disabled on an empty page.
        click(R.id.done);
        // Done saves on a background thread, then shows the finished picture.
        AppRunner.await(work.findViewById(R.id.share_footer)::isShown);
    }

    @Test
    public void aStrokeDrawsWithTheSelectedBrush() throws InterruptedException {
        openNewDrawing();
        // A new drawing has no lit pixel, and Done starts disabled.
        assertEquals(0, lit(canvas));
        assertFalse(work.findViewById(R.id.done).isEnabled());

        stroke(60, 100, 160, 300);
        // More than 100 lit pixels inside the stroke's bounding box.
        assertTrue(lit(canvas, 60, 100, 160, 300) > 100);
        assertTrue(work.findViewById(R.id.done).isEnabled());
    }

    @Test
    public void toolPopupsSetTheBrushAndTheSymmetryAndKeepThem() throws InterruptedException {
        openNewDrawing();
        int half = canvas.getWidth() / 2;
        stroke(40, 100, 100, 150);
        // The first stroke stays in the left half, and with the starting tools nothing lights the
        // right half.
        assertEquals(0, lit(canvas, half, 0, canvas.getWidth(), canvas.getHeight()));

        // Shape and pen are chosen by their enums' ordinals; a left-side stroke that now lights
        // the right half shows the new symmetry at work.
        pick(R.id.shape, BrushTypeEnum.BRUSH_TYPE_1_B.ordinal());
        pick(R.id.pen, BrushEnums.FA_GUANG_XIAN.ordinal());
        stroke(40, 300, 100, 350);
        assertTrue(lit(canvas, half, 0, canvas.getWidth(), canvas.getHeight()) > 50);

        // Leaving and opening a new drawing keeps both choices, so they outlast the screen.
        leave();
        openNewDrawing();
        assertEquals(BrushTypeEnum.BRUSH_TYPE_1_B, canvas.getBrushType());
        assertEquals(BrushEnums.FA_GUANG_XIAN, canvas.getBrushEnum());
    }

    @Test
    public void lockedToolsNeedAWatchedVideoUnlessPremium() {
        openNewDrawing();
        BrushEnums locked = BrushEnums.values()[5];
        // Without the accepted policy, the locked pen at position 5 is not taken.
        pick(R.id.pen, 5);
        assertNotEquals(locked, canvas.getBrushEnum());

        AppRunner.acceptPolicy();
        pick(R.id.pen, 5);
        assertEquals(locked, canvas.getBrushEnum());
        // After the video, the pen's bit, 1 << 5 in brushState, is cleared.
        assertFalse(MyApplication.brushState.hasFlag(1 << 5));

        // commit writes the VIP flag synchronously, so the restart that follows reads it, and
        // shape 12 is then taken with no policy step in this start.
        RuntimeEnvironment.getApplication().getSharedPreferences("VIP", Context.MODE_PRIVATE).edit()
                .putBoolean("isnewVIP", true).commit();
        main = AppRunner.startUntil(MainActivity.class);
        openNewDrawing();
        pick(R.id.shape, 12);
        assertEquals(BrushTypeEnum.values()[12], canvas.getBrushType());
    }

    @Test
    public void theColourPickerSetsTheBrushColourAfterAVideo() {
        AppRunner.acceptPolicy();
        openNewDrawing();
        click(R.id.color);
        RecyclerView colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycle);
        // The colour popup's last item opens the colour picker dialog.
        colours.findViewHolderForAdapterPosition(colours.getAdapter().getItemCount() - 1).itemView.performClick();
        AppRunner.idle(100);

        Dialog picker = ShadowDialog.getLatestDialog();
        View spectrum = picker.findViewById(R.id.colorSpectrum);
        long now = SystemClock.uptimeMillis();
        // A down and an up at a third across and a third down pick a colour, which is read before
        // the video.
        spectrum.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spectrum.getWidth() / 3f, spectrum.getHeight() / 3f, 0));
        spectrum.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, spectrum.getWidth() / 3f, spectrum.getHeight() / 3f, 0));
        int colour = ((ColorPicker) picker.findViewById(R.id.color_picker)).getColor();
        picker.findViewById(R.id.watch_ad).performClick();
        AppRunner.idle(2000);

        assertFalse(canvas.isRandomColor());
        assertEquals(colour, canvas.getBrushColor());
        View button = work.findViewById(R.id.color);
        // The colour button's centre pixel shows the chosen colour.
        assertEquals(colour, AppRunner.snapshot(button).getPixel(button.getWidth() / 2, button.getHeight() / 2));
    }

    @Test
    public void undoTakesBackTheLastStroke() throws InterruptedException {
        openNewDrawing();
        stroke(60, 100, 160, 300);
        int one = lit(canvas);
        stroke(200, 100, 300, 300);

        // Each undo takes back one stroke: the first returns the lit count to what one stroke
        // gave, the second returns it to zero, and Done is disabled again.
        click(R.id.undo);
        assertEquals(one, lit(canvas));
        click(R.id.undo);
        assertEquals(0, lit(canvas));
        assertFalse(work.findViewById(R.id.done).isEnabled());
    }

    @Test
    public void backSavesTheWorkWithItsFilesAndCloses() throws InterruptedException {
        openNewDrawing();
        stroke(60, 100, 160, 300);
        leave();
        // leave does not assert the close, so it is checked here.
        assertTrue(work.isFinishing());

        List<Work> works = DBHelper.workService.listCustomWork();
        assertEquals(1, works.size());
        // The saved painting data decodes to one action, the single stroke.
        assertEquals(1, TrackData.read(new BinaryReader(works.get(0).getPaintingData())).actions.size());
        Bitmap preview = BitmapFactory.decodeFile(works.get(0).getPreview());
        // The preview is saved at the canvas's width, with preview1.png and preview2.png beside it
        // in the same folder.
        assertEquals(canvas.getWidth(), preview.getWidth());
        for (String layer : new String[]{"preview1.png", "preview2.png"}) {
            assertTrue(new File(new File(works.get(0).getPreview()).getParentFile(), layer).exists());
        }
    }

    @Test
    public void aWhiteBrushTintsItsShapeWhite() {
        Bitmap shape = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shape.eraseColor(Color.BLACK);
        // The 16-int buffer matches the pixel count of the 4 × 4 bitmap, and tinting its black
        // pixels with white gives white.
        assertEquals(Color.WHITE, BitmapColorUtils.tintBitmap(shape, Color.WHITE, 0, new int[16]).getPixel(1, 1));
    }

    @Test
    public void doneReplaysTheRecordedStrokes() throws InterruptedException {
        openNewDrawing();
        finishDrawing();
        assertTrue(work.findViewById(R.id.share_footer).isShown());
        assertFalse(work.findViewById(R.id.tool_bar).isShown());

        // The replay draws on the moving layers while the finished picture is hidden.
        assertEquals(View.INVISIBLE, canvas.getChildAt(3).getVisibility());
        // A lit count above zero while child 3 is hidden means the replay itself drew.
        assertTrue(AppRunner.await(() -> lit(canvas) > 0));

        click(R.id.image);
        // Image makes child 3 visible again.
        assertTrue(AppRunner.await(() -> canvas.getChildAt(3).getVisibility() == View.VISIBLE));
    }

    @Test
    public void downloadSavesThePictureToTheGallery() throws Exception {
        openNewDrawing();
        finishDrawing();
        click(R.id.image);
        click(R.id.download);

        assertEquals(work.getString(R.string.success_save), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        try (Cursor rows = work.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            // Exactly one gallery row exists, so the download inserted one image.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // The display name is MagicDoodle_ followed by fourteen digits and .png.
            assertTrue(rows.getString(1).matches("MagicDoodle_\\d{14}\\.png"));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getString(0));
            try (InputStream in = work.getContentResolver().openInputStream(uri)) {
                assertEquals(canvas.getWidth(), BitmapFactory.decodeStream(in).getWidth());
            }
        }
    }

    /** Presses More in the share dialog and returns what the chooser is asked to send. */
    private Intent shareMore() {
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        AppRunner.idle(100);

        // getNextStartedActivity takes the oldest started intent off Robolectric's queue; More
        // must start a chooser that wraps an ACTION_SEND in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareOffersThePictureThroughTheChooser() throws Exception {
        openNewDrawing();
        finishDrawing();
        click(R.id.image);
        click(R.id.share);

        Intent send = shareMore();
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream's authority is the app's authorities string, and the content resolver opens
        // it through that provider.
        assertEquals(work.getString(R.string.authorities), uri.getAuthority());
        try (InputStream in = work.getContentResolver().openInputStream(uri)) {
            assertEquals(canvas.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void shareOffersTheReplayAsAVideoThroughTheChooser() throws Exception {
        openNewDrawing();
        finishDrawing();
        click(R.id.share);
        // The replay's frames are encoded on a background thread; the footer comes back after.
        View footer = work.findViewById(R.id.share_footer);
        assertFalse(footer.isShown());
        assertTrue(AppRunner.await(footer::isShown));
        // The label must equal save_video formatted with 100.
        assertEquals(work.getString(R.string.save_video, 100), ((TextView) work.findViewById(R.id.video_text)).getText().toString());

        Intent send = shareMore();
        assertEquals("video/mp4", send.getType());
        // The encoder's stand-in writes each frame as a PNG sample: the file starts with the first.
        try (InputStream in = work.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // width / 2 * 2 rounds the width down to an even number: 720 stays 720, and 721 would
            // give 720.
            assertEquals(canvas.getWidth() / 2 * 2, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void aPresetReplaysItsPaintingUntilReset() throws InterruptedException {
        main.findViewById(R.id.work_bar).performClick();
        AppRunner.idle(100);
        // Child 0 of the works pager holds the preset list, and its first row is opened.
        RecyclerView presets = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recycle_view);
        open(presets.getChildAt(0));

        assertTrue(work.findViewById(R.id.layout_stop).isShown());
        assertFalse(work.findViewById(R.id.tool_bar).isShown());
        // The preset replays right away, with the stop bar shown and the tools hidden, until the
        // canvas lights up.
        assertTrue(AppRunner.await(() -> lit(canvas) > 0));

        // Reset ends the replay and brings back the tools on an unsaved page, so Done is disabled.
        click(R.id.reset);
        assertTrue(work.findViewById(R.id.tool_bar).isShown());
        assertFalse(work.findViewById(R.id.done).isEnabled());
    }

    @Test
    public void aLevelShowsItsNameAndMask() {
        main.findViewById(R.id.levels).performClick();
        AppRunner.idle(100);
        Activity levels = AppRunner.next();
        View first = ((RecyclerView) levels.findViewById(R.id.recycle_view)).getChildAt(0);
        // The first level shows no ad badge, so it opens without a video.
        assertFalse(first.findViewById(R.id.ad).isShown());
        open(first);

        TextView title = work.findViewById(R.id.title);
        assertTrue(title.isShown());
        // The level's title reads Level 1, its mask is set, and the mask alone lights more than
        // 100 pixels.
        assertEquals("Level 1", title.getText().toString());
        assertNotNull(canvas.getMaskBitmap());
        assertTrue(lit(canvas) > 100);
    }
}
