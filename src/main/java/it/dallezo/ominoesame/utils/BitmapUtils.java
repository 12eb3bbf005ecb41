/*
 * Gives the whole app one image loader that is initialised on first use, and averages a bitmap's
 * colour channel by channel.
 */
package it.dallezo.ominoesame.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.dallezo.ominoesame.OminoApplication;

/**
 * Classe di supporto per le immagini
 */
public class BitmapUtils {

    /**
     * Restituisce l'ImageLoader dell'app, inizializzandolo al primo uso
     */
    public static synchronized ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // synchronized, so two threads cannot both find the loader uninitialised and init it
        // twice. createDefault uses the application instance, so OminoApplication.onCreate must
        // have run.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(OminoApplication.getInstance()));
        }
        return imageLoader;
    }

    /**
     * Calcola il colore medio di un'immagine
     * @param bitmap immagine di cui calcolare la media
     * @return la media di ogni canale (alpha compreso) su tutti i pixel
     */
    public static int getAverageColor(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Long sums: each channel adds up to 255 per pixel, so an int would overflow past about
        // 8.4 million pixels.
        long alpha = 0, red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            alpha += Color.alpha(pixel);
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
        }
        // A zero-sized bitmap gives count 1 and all sums 0, so the result is transparent black
        // rather than a division by zero. Example: one opaque red pixel and one opaque blue pixel
        // give argb(255, 127, 0, 127), since 255/2 truncates to 127.
        int count = Math.max(pixels.length, 1);
        return Color.argb((int) (alpha / count), (int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
