/*
 * Keeps bitmaps in two tiers under string keys: a shared LruCache capped by bytes, backed by PNG
 * files named by the hashed key. saveBitmap writes both tiers, getBitmap falls back from memory to
 * file and refills memory, and remove clears both. The decode helpers read bounds first and pick a
 * power-of-two sample from the size given to setScreenSize; compressBitmap uses the same width.
 * Until setScreenSize is called, both use 800 pixels.
 */
package com.obdera.chinaacc.exam.bank.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.obdera.frame.crypto.HashUtils;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缓存：按键（头像地址、裁剪结果的文件名等）把图片存在内存和应用缓存目录（cache/datacache）里，
 * 文件名为键的 MD5。另有裁剪前后用到的解码、压缩和圆形头像的处理。
 */
public class DataCache {

	private static final String TAG = "DataCache";
	private static final String DIR_NAME = "datacache";
	/** 没有屏幕尺寸时图片的最长边 */
	private static final int DEFAULT_MAX_SIDE = 800;

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one memory cache and
	 * one screen size.
	 */
	private static DataCache instance;

	/**
	 * Capacity is 4 MiB measured by sizeOf. For example, a 100×100 ARGB_8888 bitmap has 400-byte
	 * rows and costs 40,000 bytes, so about 104 fit before the least recently used are evicted.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private int screenWidth;
	private int screenHeight;

	private DataCache() {
	}

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	/** 缓存目录 */
	static File getCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 键对应的图片文件（不一定存在） */
	public File getImageFile(String key, Context context) {
		return new File(getCacheDir(context), HashUtils.hash(key) + ".png");
	}

	public void saveBitmap(String key, Bitmap bitmap, Context context) {
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return;
		}
		// Memory is filled before the file, so a failed write still leaves the bitmap readable
		// from memory in this process.
		memory.put(key, bitmap);
		writeFile(getImageFile(key, context), bitmap);
	}

	/** 键对应的图片；没有时为 null */
	public Bitmap getBitmap(String key, Context context) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// On a memory miss the file is decoded at full size, not through decodeFile's sampling.
		Bitmap bitmap = memory.get(key);
		if (bitmap == null) {
			File file = getImageFile(key, context);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					memory.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	/** 键对应的图片文件；没有时为 null */
	public Object load(String key, Context context) {
		File file = getImageFile(key, context);
		return file.exists() ? file : null;
	}

	/** 把内存里键对应的图片存到文件（文件已在时不变），留待以后使用 */
	public void save(String key, Context context) {
		Bitmap bitmap = memory.get(key);
		File file = getImageFile(key, context);
		// A file already on disk is not overwritten, even if memory holds a newer bitmap for the
		// key.
		if (bitmap != null && !file.exists()) {
			writeFile(file, bitmap);
		}
	}

	public void remove(String key, Context context) {
		// Only a null key returns early, unlike saveBitmap and getBitmap, which also reject an
		// empty key.
		if (key == null) {
			return;
		}
		memory.remove(key);
		File file = getImageFile(key, context);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 解码图片时的最大尺寸（屏幕宽高） */
	public void setScreenSize(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}

	/** 按屏幕尺寸缩小采样后解码文件 */
	public Bitmap decodeFile(String path) throws FileNotFoundException {
		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 按屏幕尺寸缩小采样后解码相册图片 */
	public Bitmap decodeUri(Uri uri, Context context) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The stream is opened twice because the bounds pass consumes it; each stream is closed in
		// its own finally.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			close(in);
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			close(in);
		}
	}

	/** 缩到最长边不超过屏幕宽度（未知时 800 像素） */
	public Bitmap compressBitmap(Bitmap bitmap, Context context) throws FileNotFoundException {
		if (bitmap == null) {
			throw new FileNotFoundException("no bitmap");
		}
		// Only the width limits the longest side. For example, 1600×1200 with no screen size gives
		// scale 800/1600 = 0.5 and an 800×600 result.
		int maxSide = screenWidth > 0 ? screenWidth : DEFAULT_MAX_SIDE;
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= maxSide) {
			return bitmap;
		}
		float scale = maxSide / (float) longest;
		// Math.max keeps thin images valid: 2000×1 scaled by 0.4 would round its height to 0, so
		// it becomes 1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 取图片中间的正方形，裁成圆形 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// Uses a centre square of side min(width, height); for 300×200 that is size 200, left 50,
		// top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first; SRC_IN then keeps the bitmap only where circle pixels are,
		// leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	private int sampleSize(int width, int height) {
		int maxWidth = screenWidth > 0 ? screenWidth : DEFAULT_MAX_SIDE;
		int maxHeight = screenHeight > 0 ? screenHeight : DEFAULT_MAX_SIDE;
		int sample = 1;
		// Doubles while either halved dimension would still reach its limit. With a 1080×1920
		// screen and a 4000×3000 image, 4000/2 = 2000 ≥ 1080 gives 2. Then 1000 and 750 are both
		// below their limits, so 2 is returned and the image decodes at 2000×1500. Unknown bounds
		// of −1 give 1.
		while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static void writeFile(File file, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.error(TAG, "保存图片失败 " + e);
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
