/*
 * Plays the host's part for the wallpaper under Robolectric. createEngine builds an engine from
 * the service, and show hands it a bitmap-backed Surface and calls the lifecycle callbacks in
 * turn. choose sets preferences through the real Settings screen, and play lets both the rendering
 * thread and the main looper run. The run test turns system properties into a scripted showing:
 * pref.<key> settings, size, per-second offsets, preview and seconds. After each second it writes
 * a PNG of the surface under target.
 */
package com.dallador.android.MarioLiveWallpaprer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.*;

import ch.idsia.mario.engine.GlobalOptions;
import ch.idsia.mario.engine.MarioComponent;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shows the wallpaper, playing the system's part: see README.md. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRun {

    /** The surface: a canvas on a bitmap of its size, counting the frames posted. */
    static class Surface extends BaseSurfaceHolder {
        final Bitmap bitmap;
        int frames;

        Surface(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * Every lock gives a new canvas on the same bitmap, so the bitmap keeps the last frame
         * drawn, and frames counts each post.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        @Override public void onUpdateSurface() { }
        @Override public void onRelayoutContainer() { }
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }

    /** Chooses a value on the Settings screen, as a user would. */
    static void choose(String key, String value) {
        // Each call opens a fresh Settings screen, and the preference setters persist the value in
        // the app's shared preferences.
        Preference preference = Robolectric.setupActivity(Settings.class).findPreference(key);
        // Anything that is neither a list nor a check box is taken as a seek bar, whose value must
        // parse as an int.
        if (preference instanceof ListPreference)
            ((ListPreference) preference).setValue(value);
        else if (preference instanceof CheckBoxPreference)
            ((CheckBoxPreference) preference).setChecked(Boolean.parseBoolean(value));
        else
            ((SeekBarPreference) preference).setProgress(Integer.parseInt(value));
    }

    static LiveWallpaper.MarioEngine createEngine() {
        LiveWallpaper.MarioEngine engine = (LiveWallpaper.MarioEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        // show later sets the preview flag on this wrapper, which the engine's isPreview reads.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine",
                Shadow.newInstanceOf("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        return engine;
    }

    /** Gives the engine a surface of that size, and shows it. */
    static Surface show(LiveWallpaper.MarioEngine engine, int width, int height, boolean preview) throws Exception {
        Surface surface = new Surface(width, height);
        // getSurfaceHolder now returns this surface. The callbacks below run create, surface
        // created, changed, then visible, and calling show again on a shown engine swaps its
        // surface, as the tests do.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", surface);
        ReflectionHelpers.setField(ReflectionHelpers.getField(engine, "mIWallpaperEngine"), "mIsPreview", preview);
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return surface;
    }

    /** Lets the rendering thread and drawFrame's Handler run. */
    static void play(long ms) throws InterruptedException {
        // Each 10 ms step sleeps to let the rendering thread run, then idles the main looper so
        // the Handler's posts due in that time run; play(500) takes 50 steps.
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void run() throws Exception {
        // A property pref.WPMode=ai becomes choose("WPMode", "ai").
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("pref."))
                choose(name.substring(5), System.getProperty(name));
        String[] size = System.getProperty("size", "480x800").split("x");
        // offsets holds one value per second, with a blank entry to skip one: "0,,1" sets offset 0
        // at second 1 and offset 1 at second 3, and an empty property gives a single blank entry.
        String[] offsets = System.getProperty("offsets", "").split(",");
        LiveWallpaper.MarioEngine engine = createEngine();
        Surface surface = show(engine, Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                Boolean.getBoolean("preview"));
        for (int second = 1; second <= Integer.getInteger("seconds", 6); second++) {
            if (second <= offsets.length && !offsets[second - 1].isEmpty())
                engine.onOffsetsChanged(Float.parseFloat(offsets[second - 1]), 0, 0, 0, 0, 0);
            play(1000);
            MarioComponent mc = GlobalOptions.getMarioComponent();
            System.out.println(second + "s: level type " + mc.levelType + ", " + mc.agent.getClass().getSimpleName()
                    + ", difficulty " + mc.levelDifficulty + ", " + surface.frames + " frames drawn");
            // The target folder must exist, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/wallpaper-" + second + ".png")) {
                surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Teardown hides the wallpaper, destroys the surface, then destroys the engine, the
        // reverse of show.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(surface);
        engine.onDestroy();
    }
}
