/*
 * Loads an image resource by id into an ImageView with Glide, skipping transformations and using
 * DiskCacheStrategy.ALL for caching.
 */
package app.garmelor.update;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    public static void load(int imageId, ImageView imageView) {
        Glide.with(imageView.getContext()).load(imageId).dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
