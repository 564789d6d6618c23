/*
 * Loads images into ImageView targets through Glide, either from a local file path or from a
 * server-relative path appended to GlobalConfig.serverUrl. The two URL methods differ in caching
 * and display: one caches everything on disk, the other decodes a center-cropped bitmap with a
 * fixed mipmap as placeholder and error image.
 */
package com.melvitix.mobile.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.config.GlobalConfig;

import java.io.File;

public class ImageLoader {

    public static void loadFile(Context context, ImageView imageView, String path) {
        Glide.with(context).load(new File(path)).into(imageView);
    }

    public static void loadUrl(ImageView imageView, String url) {
        // 缓存到硬盘中
        Glide.with(imageView.getContext()).load(GlobalConfig.serverUrl + url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void loadUrlWithPlaceholder(ImageView imageView, String url, Context context) {
        Glide.with(context)
                .load(GlobalConfig.serverUrl + url)
                .asBitmap()
                .placeholder(R.mipmap.user7)
                .error(R.mipmap.user7)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .priority(Priority.HIGH)
                .into(imageView);
    }
}
