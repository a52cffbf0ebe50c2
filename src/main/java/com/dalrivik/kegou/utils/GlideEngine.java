/*
 * Supplies PictureSelector with an image engine in which every load goes through Glide. Plain
 * loads go straight into an ImageView, and folder and grid thumbnails are center-cropped with a
 * placeholder. The preview load decodes a Bitmap and sends it either to a long-image view or to
 * the normal ImageView, depending on its size. One shared instance is handed out by
 * createGlideEngine.
 */
package com.dalrivik.kegou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dalrivik.kegou.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载引擎，全部用 Glide 加载。
 */
public class GlideEngine implements ImageEngine {
    /**
     * Created by createGlideEngine on its first call and returned by every later call.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Returns the shared engine, creating it when none exists yet; the private constructor stops
     * other code from making more.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** 预览大图：长图交给 longImageView，普通图显示在 imageView。 */
    @Override
    public void loadImage(Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Loads as a Bitmap rather than a Drawable, so its width and height can be checked before
        // choosing which view shows it. The callback, when given, is told when the loading
        // indicator should show and hide.
        Glide.with(context).asBitmap().load(url).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The super call keeps BitmapImageViewTarget's own placeholder handling before the
                // indicator is shown.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Hides the indicator on failure too, so a failed load does not leave it showing.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(Bitmap resource) {
                // The indicator is hidden before the null check, so it goes away even when no
                // bitmap arrives.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                // MediaUtils decides from the pixel size whether the picture counts as long.
                // Exactly one of the two views is left visible.
                boolean isLong = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    // Long pictures are handed, already decoded, to the long-image view; others
                    // are set directly on the ImageView.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers and grid cells use the same request: center-crop to fill the view, with
        // the placeholder shown until the load completes.
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }
}
