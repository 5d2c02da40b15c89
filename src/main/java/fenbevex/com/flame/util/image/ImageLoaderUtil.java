package fenbevex.com.flame.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.util.common.LogUtil;

public class ImageLoaderUtil {

	public ImageLoader imageLoader;
	private static ImageLoaderUtil instance;

	/**
	 * Builds a new wrapper on the first call and on every call with isReInit true, and each build
	 * configures the shared loader again through init; otherwise the cached wrapper is returned
	 * unchanged.
	 */
	public static ImageLoaderUtil get(BaseApp flameApp, Boolean isReInit) {
		// 单例
		if (instance == null || isReInit /* 可以重新初始化 */) {
			instance = new ImageLoaderUtil(flameApp);
		}
		return instance;
	}

	private ImageLoaderUtil(Context appContext) {
		imageLoader = ImageLoader.getInstance();

		// init DisplayImageOptions
		DisplayImageOptions options =  new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();

		// init ImageLoaderConfiguration
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(appContext)
				.threadPoolSize(3).threadPriority(4)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(options)
				.diskCacheExtraOptions(480, 320, null)
				.build();
		imageLoader.init(imageLoaderConfiguration);
	}

	public void displayImage(String imagePath, ImageView imageView, int width,
			int height) {
		ImageSize size = new ImageSize(width, height);
		try {
			imageLoader.displayImage(imagePath, imageView, size);
		} catch (Exception e) {
			// Load failures thrown here are logged and swallowed, so the caller gets no exception;
			// the overload below does not catch.
			LogUtil.e("ImageLoaderUtil", "displayImage", e);
		}
	}

	public void displayImage(String imagePath, ImageView imageView) {
		imageLoader.displayImage(imagePath, imageView);
	}

	/**
	 * 获得sdcard中图片的uri
	 */
	public static String getSDcardFileUri(String photoName) {
		return "file://" + Environment.getExternalStorageDirectory() + "/"
				+ photoName;
	}

	/**
	 * 保存拍照后图片
	 */
	public static String savePhotoToSDCard(Bitmap photo) {
		// Stays null when photo is null or the file could not be written.
		String filePath = null;
		if (photo != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.CHINA);
			Date date = new Date();
			String photoDate = sdf.format(date);
			String photoName = "photo_" + photoDate + ".jpg";
			// Only a true result from the writer turns the name into a URI; otherwise filePath
			// stays null.
			if (savePhotoToSDCard(photo, Environment.getExternalStorageDirectory()
					.getAbsolutePath(), photoName)) {
				filePath = getSDcardFileUri(photoName);
			}
		}
		return filePath;
	}

	/**
	 * 在sd卡上保存图片
	 * @return 图片是否写入
	 */
	public static boolean savePhotoToSDCard(Bitmap photoBitmap, String path,
			String photoName) {
		boolean saved = false;
		if (checkSDCardAvailable()) {
			File dir = new File(path);
			if (!dir.exists()) {
				// If folders cannot be created, it shows up as FileNotFoundException when the
				// stream is opened below.
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// PNG is lossless, so compress ignores the quality of 100; saved becomes true
					// only when compress reports success.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
						saved = true;
					}
				}
			} catch (FileNotFoundException e) {
				// Removes the partly written file, so a failed save leaves no truncated file under
				// that name.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				// the stream stays null when the file could not be opened
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return saved;
	}

	/**
	 * 判断sdcard是否可用
	 */
	public static boolean checkSDCardAvailable() {
		// Compares against MEDIA_MOUNTED only, so a read-only mount or a removed card counts as
		// unavailable.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
