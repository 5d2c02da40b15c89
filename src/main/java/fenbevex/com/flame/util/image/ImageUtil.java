package fenbevex.com.flame.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.dao.User;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.util.file.FileUtil;

public class ImageUtil {

	public ImageLoader imageLoader;
	private static ImageUtil instance;

	/**
	 * Same single instance rule as ImageLoaderUtil.get.
	 */
	public static ImageUtil get(AppModel appModel, Boolean isReInit) {
		if (instance == null || isReInit) {
			instance = new ImageUtil(appModel);
		}
		return instance;
	}

	private ImageUtil(AppModel appModel) {
		// The loader configured by ImageLoaderUtil.
		imageLoader = appModel.getImageLoaderUtil().imageLoader;
	}

	/**
	 * Clears the view first, so a new picture under the same uri (like the crop file) is read again.
	 */
	public static void replaceImageURI(ImageView imageView, Uri uri) {
		imageView.setImageURI(null);
		imageView.setImageURI(uri);
	}

	public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * The bitmap as JPEG (quality 100) in Base64.
	 */
	public static String getJpegBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The bitmap as PNG bytes; recycled afterwards when needRecycle is set.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Scales the bitmap to width x height. null stays null.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Whether the user's avatar file is in the app's files directory.
	 */
	public static boolean isAvatarImgExit(User user, Context context) {
		return user.getOpenId() != null && FileUtil.isFileExists(context, getAvatarFileName(user.getOpenId()));
	}

	/**
	 * Keeps the bitmap as the user's avatar file, the one isAvatarImgExit and getBitmapByOpenId read.
	 */
	public static void saveAvatarImg(Context context, User user, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), getAvatarFileName(user.getOpenId())));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The avatar file kept for this openId, or null when there is none.
	 */
	public static Bitmap getBitmapByOpenId(String openId) {
		File file = new File(BaseApp.instanse.getFilesDir(), getAvatarFileName(openId));
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	private static String getAvatarFileName(String openId) {
		return "avatar_" + openId + ".jpg";
	}
}
