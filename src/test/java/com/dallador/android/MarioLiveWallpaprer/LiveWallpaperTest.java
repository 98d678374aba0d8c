/*
 * Checks the wallpaper engine under Robolectric through WallpaperRun's helpers. It covers how the
 * 320x240 frame is cropped onto surfaces of either shape, that level types cycle, what the AI
 * settings change, how the window eases after home-screen offsets, and that drawing stops when
 * hidden or destroyed. Each test stores its engine in the field so the After method can destroy it
 * and wait up to a second for its thread. The current level is always read from GlobalOptions,
 * since new levels can come in new components.
 */
package com.dallador.android.MarioLiveWallpaprer;

import static com.dallador.android.MarioLiveWallpaprer.WallpaperRun.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.preference.PreferenceManager;

import ch.idsia.mario.engine.GlobalOptions;
import ch.idsia.mario.engine.MarioComponent;

import competition.cig.robinbaumgarten.AStarAgent;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    private LiveWallpaper.MarioEngine engine;

    @After
    public void destroy() throws InterruptedException {
        engine.onDestroy();
        engine.renderingThread.join(1000);
    }

    private static MarioComponent level() {
        return GlobalOptions.getMarioComponent();
    }

    private void restartLevel() {
        // A stopped level is not followed by the rendering thread, so the next one comes only from
        // marioPlayInit.
        level().stop();
        engine.marioPlayInit();
    }

    /** Paints the game's frame red but for the crop, in green; the surface must show only green. */
    private void assertCrop(Surface surface, Bitmap frame, Rect crop) {
        new Canvas(frame).drawColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(frame).drawRect(crop, green);
        engine.drawFrame();
        Bitmap drawn = surface.bitmap;
        // The two opposite corners must both be green, so the crop's edges reach the surface's
        // edges.
        assertEquals(Color.GREEN, drawn.getPixel(0, 0));
        assertEquals(Color.GREEN, drawn.getPixel(drawn.getWidth() - 1, drawn.getHeight() - 1));
    }

    @Test
    public void showsTheGameCroppedToTheSurface() throws Exception {
        engine = createEngine();
        Surface surface = show(engine, 800, 480, false);
        play(500);
        assertTrue(surface.frames > 3);
        // The thread is stopped and joined first, or a later render would paint over the red and
        // green.
        engine.renderingThread.stopInstance();
        engine.renderingThread.join();
        // At 800x480 the 320-wide frame scales by 2.5, so 480 / 2.5 = 192 rows show, rows 48 to
        // 240. At 480x800 it scales by 800 / 240, so 144 columns show, and 0.55 of the free 320 -
        // 144 = 176 is 96.8, which starts the window near column 96.
        Bitmap frame = engine.renderingThread.getImage().getBitmap();
        // Wider than 4:3: the full width and the bottom 192 rows.
        assertCrop(surface, frame, new Rect(0, 48, 320, 240));
        // Narrower: the full height and a window 144 wide at 0.55 of the free width.
        assertCrop(show(engine, 480, 800, false), frame, new Rect(96, 0, 240, 240));
    }

    @Test
    public void nextLevelHasTheNextType() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("fps_slider", 1000).commit();
        engine = createEngine();
        List<MarioComponent> levels = new ArrayList<>();
        // Each poll adds the current component if it is new, so the list holds the levels in the
        // order they started.
        for (int t = 0; levels.size() < 4 && t < 2000; t++, Thread.sleep(5))
            if (!levels.contains(level()))
                levels.add(level());
        Thread.sleep(100);
        // Types must cycle, so a type 2 level is followed by (2 + 1) % 3 = 0.
        for (int i = 1; i < 4; i++)
            assertEquals((levels.get(i - 1).levelType + 1) % 3, levels.get(i).levelType);
        // Closing a preview leaves the home screen playing.
        LiveWallpaper.MarioEngine preview = createEngine();
        show(preview, 480, 800, true);
        Thread.sleep(300);
        preview.onDestroy();
        MarioComponent shown = level();
        Thread.sleep(300);
        assertNotSame(shown, level());
    }

    @Test
    public void aiModeChosenInSettingsPlaysTheAStarAgentWithItsLines() {
        choose("WPMode", "ai");
        choose("difficulty_slider", "5");
        choose("clines_chk", "true");
        engine = createEngine();
        TreeSet<Integer> difficulties = new TreeSet<>();
        // Thirty restarts sample the difficulty, and the set must come out exactly 5, 6 and 7: the
        // chosen value and the two above it.
        for (int i = 0; i < 30; i++, restartLevel()) {
            assertTrue(level().agent instanceof AStarAgent);
            difficulties.add(level().levelDifficulty);
        }
        assertEquals("[5, 6, 7]", difficulties.toString());
        assertTrue(GlobalOptions.drawConsideredLines);
        choose("WPMode", "internal");
        restartLevel();
        assertTrue(level().agent instanceof PlayingAgent);
        // The considered lines go off in internal mode even though clines_chk is still checked.
        assertFalse(GlobalOptions.drawConsideredLines);
    }

    /** Draws frames until the window settles. */
    private float settle() {
        // Once the gap is under 0.2, each frame leaves three quarters of it, so 0.2 × 0.75^27 is
        // already below 1e-4 and 100 frames settle any gap here.
        for (int i = 0; i < 100; i++)
            engine.drawFrame();
        return ReflectionHelpers.getField(engine, "realOffset");
    }

    @Test
    public void windowFollowsTheHomeScreenButInPreviewOrCentred() throws Exception {
        engine = createEngine();
        show(engine, 480, 800, false);
        // Offset 1 aims the window at 0.85. Each drawFrame moves it by the smaller of 0.05 and a
        // quarter of the gap, so gaps 0.3, 0.25 and 0.2 give steps of 0.05, and then the gap 0.15
        // gives 0.0375, reaching 0.7375.
        engine.onOffsetsChanged(1, 0, 0, 0, 0, 0);
        // From 0.55 towards 0.85: steps of at most 0.05, then a quarter of the gap.
        for (float offset : new float[] {0.6f, 0.65f, 0.7f, 0.7375f}) {
            engine.drawFrame();
            assertEquals(offset, ReflectionHelpers.<Float>getField(engine, "realOffset"), 1e-4);
        }
        // In preview the offset is ignored and the window settles at the centre value 0.55.
        show(engine, 480, 800, true);
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
        assertEquals(0.55f, settle(), 1e-4);
        show(engine, 480, 800, false);
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
        assertEquals(0.25f, settle(), 1e-4);
        // With aic_chk checked the window stays at 0.55 on the home screen too, checked here after
        // a restart.
        choose("aic_chk", "true");
        restartLevel();
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
        assertEquals(0.55f, settle(), 1e-4);
    }

    @Test
    public void hiddenDrawsNothingAndDestroyedStops() throws Exception {
        engine = createEngine();
        Surface surface = show(engine, 480, 800, false);
        play(300);
        int frames = surface.frames;
        engine.onVisibilityChanged(false);
        play(300);
        assertEquals(frames, surface.frames);
        engine.onVisibilityChanged(true);
        play(300);
        assertTrue(surface.frames > frames);
        assertEquals(Thread.MIN_PRIORITY, engine.renderingThread.getPriority());
        MarioComponent stopped = level();
        // Destroying the surface stops the level and starts no other, so level() stays the same
        // stopped component.
        engine.onSurfaceDestroyed(surface);
        play(300);
        assertFalse(stopped.isRunning());
        assertSame(stopped, level());
        // Unchecking lowpriority_chk takes effect when the surface is next created, raising the
        // thread from the default minimum priority to normal.
        choose("lowpriority_chk", "false");
        engine.onSurfaceCreated(surface);
        assertEquals(Thread.NORM_PRIORITY, engine.renderingThread.getPriority());
        engine.onDestroy();
        engine.renderingThread.join(1000);
        assertFalse(engine.renderingThread.isAlive());
    }
}
