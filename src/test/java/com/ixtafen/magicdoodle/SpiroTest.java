/*
 * Robolectric tests of the spiro game. Each test writes any preferences it needs, starts
 * MainActivity and opens ScrewActivity with open(). The game animates on its own, so checks poll
 * with AppRunner.await and compare snapshots of the canvas instead of reading a value once. Coin
 * balance, paint levels and the VIP flag come from shared preferences, which is why the preference
 * edits must be committed before the app starts.
 */
package com.ixtafen.magicdoodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.activity.MainActivity;
import com.ixtafen.magicdoodle.activity.ScrewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The spiro game, opened as the home screen's spiro button opens it (the button is hidden). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiroTest {
    private MainActivity main;
    private ScrewActivity screw;

    private void open() {
        main.findViewById(R.id.spiro).performClick();
        AppRunner.idle(100);
        screw = (ScrewActivity) AppRunner.next();
    }

    private String text(int id) {
        return ((TextView) screw.findViewById(id)).getText().toString();
    }

    /** The art's value that Sell shows, "+$12" as 12. */
    private int value() {
        // Fails with a NumberFormatException unless the text is exactly two characters followed by
        // a whole number.
        return Integer.parseInt(text(R.id.sell_paint_money_txt).substring(2));
    }

    @Test
    public void thePenDrawsTheArtGainsValueSellPaysItAndTheGameComesBack() throws InterruptedException {
        main = AppRunner.startUntil(MainActivity.class);
        open();
        assertFalse(screw.findViewById(R.id.sell_paint_ad).isShown());
        View canvas = screw.findViewById(R.id.Screw_canvas);
        // The canvas first has to turn black at its corner. A later snapshot that differs from
        // this frame then shows that the pen is drawing.
        assertTrue(AppRunner.await(() -> AppRunner.snapshot(canvas).getPixel(0, 0) == Color.BLACK));
        Bitmap frame = AppRunner.snapshot(canvas);
        assertTrue(AppRunner.await(() -> !AppRunner.snapshot(canvas).sameAs(frame)));

        // Holding the canvas speeds the pen up, so the art is ready to sell sooner.
        String speed = text(R.id.add_monkey_speed_txt);
        long now = SystemClock.uptimeMillis();
        // The touch starts at (1, 1) and stays held until the matching ACTION_UP below.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(AppRunner.await(() -> value() >= 2));
        int shown = value();
        screw.findViewById(R.id.sell_paint).performClick();
        int balance = Integer.parseInt(text(R.id.current_monkey_txt));
        // Selling must add at least the value shown to the balance. The check is only a lower
        // bound because the value keeps rising.
        assertTrue(balance >= shown);

        // This waits until the new art is worth at least 2 again, while the canvas is still held
        // down.
        assertTrue(AppRunner.await(() -> value() >= 2));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // After release, the speed text must return to what it showed before the touch.
        assertTrue(AppRunner.await(() -> text(R.id.add_monkey_speed_txt).equals(speed)));
        int unsold = value();
        screw.onBackPressed();
        open();
        // Reopening the game must keep the balance that the sale left.
        assertEquals(balance, Integer.parseInt(text(R.id.current_monkey_txt)));
        assertTrue(AppRunner.await(() -> value() >= unsold));
    }

    @Test
    public void aPremiumPlayersBoostVideoStartsTheBoost() throws InterruptedException {
        // Committed before the app starts, so the app reads the user as a new VIP from its first
        // start.
        RuntimeEnvironment.getApplication().getSharedPreferences("VIP", Context.MODE_PRIVATE).edit()
                .putBoolean("isnewVIP", true).commit();
        main = AppRunner.startUntil(MainActivity.class);
        AppRunner.acceptPolicy();
        open();
        View boost = screw.findViewById(R.id.ad_speed);
        assertTrue(AppRunner.await(boost::isShown));
        boost.performClick();
        AppRunner.idle(1000);
        assertTrue(boost.findViewById(R.id.ad_time).isShown());
    }

    @Test
    public void aMergedPaintKeepsItsLevelWhenTheGameComesBack() throws InterruptedException {
        // Three paints of level 7 in the first pens, and the 1000 coins that merging them costs.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putLong("spiro_paints_level", 7 | 7 << 3 | 7 << 6).putInt("spiro_balance", 1000).commit();
        main = AppRunner.startUntil(MainActivity.class);
        open();
        String speed = text(R.id.add_monkey_speed_txt);
        View merge = screw.findViewById(R.id.compose_paint);
        merge.performClick();
        AppRunner.idle(100);
        // After the merge, the merge button is hidden.
        assertFalse(merge.isShown());

        screw.onBackPressed();
        // The home screen starts a screen at most once a second.
        Thread.sleep(1000);
        open();
        // The speed text after reopening must equal the one read when the game was first opened,
        // before the merge.
        assertEquals(speed, text(R.id.add_monkey_speed_txt));
    }
}
