/*
 * Supplies drawables for images in question HTML. A source starting with http is served only from
 * the image loader's disk cache, and on a miss the loader is asked to fetch it so a later render
 * can find the file. Any other non-null source is read as a local file path.
 */
package com.obdera.chinaacc.exam.bank.exam.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * 题干里的图片：本地文件直接读，网络图片取图片加载器已缓存在磁盘上的那份（同时让它去下载，下次显示）；
 * 都没有时占一个空位。
 */
public class ContentImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Bitmap bitmap = null;
        if (source != null && source.startsWith("http")) {
            if (ImageLoader.getInstance().isInited()) {
                File file = DiskCacheUtils.findInCache(source, ImageLoader.getInstance().getDiskCache());
                if (file != null) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } else {
                    ImageLoader.getInstance().loadImage(source, null);
                }
            }
        } else if (source != null) {
            bitmap = BitmapFactory.decodeFile(source);
        }
        // With no bitmap, a transparent zero-sized drawable is returned, so the text lays out with
        // no gap. Otherwise the bounds are the bitmap's pixel width and height.
        Drawable drawable = bitmap == null ? new ColorDrawable(0) : new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        return drawable;
    }
}
