/*
 * Turns a Request into Glide options and starts the load with the application context. It sets
 * placeholder and error drawables when they are non-zero, then chains blur, circle crop and
 * rounded corners. Request is a mutable builder, and getInstance returns the single loader, which
 * the Holder class builds lazily.
 */
package com.meltezo.novel.sdk.utils.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meltezo.novel.sdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads images into ImageViews with Glide:
 * {@code ImageLoader.getInstance().load(ImageLoader.request(view, url).blur(true).build())}.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        // The Holder class is loaded on the first call, so the instance is made at that point and
        // without locking.
        return Holder.instance;
    }

    public static Request request(View view, String url) {
        // A value of 0 for placeholder or error means none is set.
        return new Request(view, url, 0, 0);
    }

    public static Request request(View view, String url, int placeholder, int error) {
        return new Request(view, url, placeholder, error);
    }

    /**
     * Starts the load. The request is tied to the application, so it does not fail when the screen
     * that asked for it is already closing.
     */
    public void load(Request request) {
        // The view must be an ImageView; any other view makes this cast throw ClassCastException.
        ImageView imageView = (ImageView) request.view;
        RequestOptions options = new RequestOptions();
        if (request.placeholder != 0) {
            options = options.placeholder(request.placeholder);
        }
        if (request.error != 0) {
            options = options.error(request.error);
        }
        // The transformations run in the order they are added: blur first, then the circle crop,
        // then rounded corners on the result.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (request.blur) {
            transformations.add(new BlurTransformation(request.blurRadius));
        }
        if (request.circle) {
            transformations.add(new CircleCrop());
        }
        if (request.radius > 0) {
            // The radius is in dp and is converted to pixels here; 0 or less adds no rounding.
            transformations.add(new RoundedCorners(ScreenUtils.dpToPx(request.radius)));
        }
        // With no transformations the options stay as they are and no MultiTransformation is
        // applied.
        if (!transformations.isEmpty()) {
            options = options.transform(new MultiTransformation<>(transformations));
        }
        Glide.with(imageView.getContext().getApplicationContext())
                .load(request.url)
                .apply(options)
                .into(imageView);
    }

    /**
     * What to load and how; the setters chain and build() ends the chain.
     */
    public static class Request {

        private final View view;
        private final String url;
        private final int placeholder;
        private final int error;
        private boolean blur;
        /**
         * A request that turns blur on without calling blurRadius uses the default of 25.
         */
        private int blurRadius = BlurTransformation.DEFAULT_RADIUS;
        private boolean circle;
        private int radius;

        Request(View view, String url, int placeholder, int error) {
            this.view = view;
            this.url = url;
            this.placeholder = placeholder;
            this.error = error;
        }

        public Request blur(boolean blur) {
            this.blur = blur;
            return this;
        }

        public Request blurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        /**
         * Crops the image to a circle.
         */
        public Request circle() {
            this.circle = true;
            return this;
        }

        /**
         * Rounds the corners by the given dp.
         */
        public Request radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Request build() {
            // Returns the same object, so later setter calls on it still change it.
            return this;
        }
    }

    private static class Holder {
        private static final ImageLoader instance = new ImageLoader();
    }
}
