/*
 * Replacement for android-gif-drawable's GifDrawable (the served AAR decodes with a native library
 * that cannot load under Robolectric). Decodes the GIF with android.graphics.ImageDecoder: an
 * AnimatedImageDrawable where the platform animates it, else its first frame. Like the original it
 * plays from creation; pause keeps the current frame, recycle releases it.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;

public class GifDrawable extends DrawableWrapper implements Animatable {

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(assets, assetName)));
        start();
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }

    /**
     * Stops on the current frame; start continues from it.
     */
    public void pause() {
        stop();
    }

    /**
     * Stops and drops the decoded image; the drawable draws nothing afterwards.
     */
    public void recycle() {
        stop();
        setDrawable(null);
    }
}
