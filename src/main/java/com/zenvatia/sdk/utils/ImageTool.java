/*
 * Decodes, downsamples, rotates, rescales, compresses and saves bitmaps, and encodes image data as
 * Base64. The path-based loaders first read only the image bounds, pick a sample size, then
 * decode. When rotation is needed they rotate and recycle the original, but only if the rotated
 * copy was created. Failures are absorbed rather than thrown: out-of-memory and I/O errors become
 * null, false, an empty string or a zero angle, so callers must check every return value.
 */
package com.zenvatia.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTool {

	/**
	 * 压缩图片
	 * @param image 要压缩的图片
	 * @param commpressSize 目标大小（kb）
	 * @return 压缩后的JPEG数据，失败时为null
	 */
	public static byte[] compressImage(Bitmap image, int commpressSize) {
		// Null for null input or on out-of-memory; otherwise the last JPEG encoding tried.
		byte[] result = null;
		if (image != null) {
			try {
				ByteArrayOutputStream byteOutArr = new ByteArrayOutputStream();
				// Quality steps down by 10 from 90 until the size in whole kilobytes is at most
				// commpressSize. Example: with a target of 100 and 300 KB at quality 90, it
				// retries at 80, 70 and so on. If even quality 10 is too large, the loop stops
				// when quality reaches 0 and the quality-10 data is returned. Because of integer
				// division, 100.9 KB counts as 100 and passes.
				int quality = 90;
				image.compress(Bitmap.CompressFormat.JPEG, quality,
						byteOutArr);// 质量压缩方法，把压缩后的数据存放到byteOutArr中
				
				int targetSize = byteOutArr.toByteArray().length / 1024;
				while (targetSize > commpressSize) { // 循环判断压缩后图片是否大于commpressSize kb,大于继续压缩
					quality -= 10;	// 每次都减少10
					if(quality <=0){
						break;
					}
					
					// Clearing the buffer before each retry means only the latest encoding is
					// kept, instead of being appended to the earlier one.
					byteOutArr.reset();// 重置byteOutArr即清空byteOutArr
					image.compress(Bitmap.CompressFormat.JPEG, quality,
							 byteOutArr);// 这里压缩byteOutArr质量，把压缩后的数据存放到byteOutArr中
					targetSize = byteOutArr.toByteArray().length / 1024;
					MLog.d("---- targetSize="+targetSize);
				}
				
				result = byteOutArr.toByteArray();
			} catch (OutOfMemoryError e) {
			}
		}
		return result;
	}

	/**
	 * 将一个指定的图片路径，尺寸 压缩成一个bitmap
	 * 
	 * @param pathName
	 * @param width_w
	 * @param height_w
	 * @return
	 */
	public static Bitmap compressImage(String pathName, int width_w,
			int height_w) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只解析尺寸，图片并没有加载到内存,不会报OutOfMemory错误
			// This pass fills only outWidth and outHeight, which getInSampleSize needs before the
			// real decode.
			BitmapFactory.decodeFile(pathName, newOpts);
			// 计算压缩比例
			int ratio = getInSampleSize(newOpts, width_w, height_w);
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = ratio;
			// Null if the file cannot be decoded. rotateBitmap then returns null as well, so null
			// is returned and nothing is recycled.
			bitmap = BitmapFactory.decodeFile(pathName, newOpts);
			// 处理旋转
			int angle = getImgRotateValue(pathName);
			// The angle comes from the file's EXIF orientation, so the returned bitmap is upright.
			if (angle != 0) {
				Bitmap bitmap2 = rotateBitmap(bitmap, angle);
				if (bitmap2 != null) {
					// The unrotated bitmap is recycled only once a rotated copy exists. If
					// rotation fails, the unrotated bitmap is returned.
					bitmap.recycle();// 回收原图
					bitmap = bitmap2;
				}
			}
		} catch (OutOfMemoryError error) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 读取存储在本地的图片，尺寸过大时降低采样率，并按angle旋转
	 * 
	 * @param path
	 *            路径
	 * @param angle
	 *            旋转角度
	 * @return Bitmap
	 */
	public static Bitmap loadBitmap(String path, int angle) {
		Bitmap img = null;
		// Sample size is 1 up to 4000 px per side, 2 above 4000, and 3 once half a side still
		// exceeds 4000, which means from 8002 px. Example: a 5000 px wide image gets 2 and a 9000
		// px wide one gets 3.
		int len = 1;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			// 防止图片尺寸过大,导致OOM
			if (options.outHeight > 4000 || options.outWidth > 4000) {
				len = 2;
			}
			if (options.outHeight / 2 > 4000 || options.outWidth / 2 > 4000) {
				len = 3;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = len;
			img = BitmapFactory.decodeFile(path, options);
			// Unlike the path-and-size loader, this angle comes from the caller, not from EXIF.
			if (angle != 0) {
				Bitmap img2 = rotateBitmap(img, angle);
				if (img2 != null) {
					img.recycle();// 回收原图
					img = img2;
				}
			}
		} catch (OutOfMemoryError error) {
			img = null;
		}
		return img;
	}

	/**
	 * 旋转图片
	 * @param source
	 * @param angle
	 * @return 旋转后的图片，失败时为null
	 */
	private static Bitmap rotateBitmap(Bitmap source, float angle) {
		// Null for a null source or on out-of-memory, in which case callers keep the unrotated
		// bitmap. The filter flag true smooths the rotated pixels.
		Bitmap bitmap = null;
		if (source == null) {

		} else {
			try {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
						source.getHeight(), matrix, true);
				return bitmap;
			} catch (OutOfMemoryError e) {

			}
		}
		return bitmap;
	}

	/**
	 * Divides each source side by its requested side, rounds, and takes the smaller ratio so
	 * neither side falls far below its request. Returns 1 when the image already fits. Example:
	 * 4000x3000 with 1000x1000 requested gives a height ratio of 3 and a width ratio of 4, so the
	 * result is 3.
	 */
	private static int getInSampleSize(BitmapFactory.Options options,
			int width_w, int height_w) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > height_w || width > width_w) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) height_w);
			final int widthRatio = Math.round((float) width / (float) width_w);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	}

	/**
	 * 将此bitmap保存为图片到指定路径
	 * 
	 * @param bm
	 * @param strPath
	 *            图片保存路径文件名，如 sdcard/123.jpg
	 * @param isRecycle
	 *            是否释放bm
	 * @return true-图片保存成功 false-图片保存不成功
	 */
	public static boolean saveBitmapToFile(Bitmap bm, String strPath,
			boolean isRecycle) {
		// Returns false for a null bitmap or an empty path before the file is touched.
		if (bm == null || TextUtils.isEmpty(strPath))
			return false;
		FileOutputStream fOut = null;
		File file = new File(strPath);
		boolean bIsSavedSuccess = false;
		boolean blnIsExisted = file.exists();
		// Any existing file is deleted first, so if the save fails the old file is already gone.
		if (blnIsExisted)
			file.delete();
		try {
			fOut = new FileOutputStream(file);
			// Always saved as JPEG at quality 100, whatever extension the path has.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			bIsSavedSuccess = true;
		} catch (OutOfMemoryError errorOOM) {
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				// Closing an already closed stream has no effect, so this close only matters when
				// an exception skipped the one above.
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
			}
			// Recycling runs in finally, so with isRecycle the bitmap is released whether or not
			// the save worked and must not be used afterwards.
			if (bm != null && isRecycle) {
				bm.recycle();
			}

		}
		return bIsSavedSuccess;
	}

	/**
	 * 保存byte[]图片到指定路径，
	 * 
	 * @param dataArr
	 *            需要保存的byte[]
	 * @param strPath
	 *            需要保存的路径（包括文件名）
	 * @return true-保存成功，false-保存失败。
	 */
	public static boolean saveBitmapToFile(byte[] dataArr, String strPath) {
		// Writes the bytes as given, without re-encoding. As above, any existing file is deleted
		// first.
		if (dataArr == null || TextUtils.isEmpty(strPath))
			return false;
		boolean bIsSavedSuccess = false;
		FileOutputStream fOut = null;
		BufferedOutputStream outPutStream = null;
		File file = new File(strPath);
		boolean blnIsExisted = file.exists();
		if (blnIsExisted)
			file.delete();

		try {
			fOut = new FileOutputStream(file);
			outPutStream = new BufferedOutputStream(fOut);
			outPutStream.write(dataArr);
			outPutStream.flush();
			bIsSavedSuccess = true;
		} catch (OutOfMemoryError errorOOM) {
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				// Closing the buffered stream also closes fOut beneath it.
				if (outPutStream != null)
					outPutStream.close();
			} catch (IOException e) {

			}
		}
		return bIsSavedSuccess;
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270. Mirrored
	 * orientations, a missing tag and read errors all give 0.
	 */
	public static int getImgRotateValue(String imagePath) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = null;
			File imageFile = new File(imagePath);
			exifInterface = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_UNDEFINED:

				break;
			}
		} catch (OutOfMemoryError error) {

		} catch (IOException e) {
		}
		return rotate;

	}

	/**
	 * 将图片等比缩放为最大边长为maxSize的图片
	 * 
	 * @param bitmap
	 *            要缩放的图片
	 * @param maxSize
	 *            最大边长
	 * @return 缩放得到的图片，如果缩放失败，则为null
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		// Returns null for a null or already recycled bitmap.
		if (bitmap == null) {
			return null;
		}
		if (bitmap.isRecycled()) {
			return null;
		}
		
		// Longest side of the bitmap; remote_size below starts as the shorter side.
		int bitmap_size = 0;		//最大边长
		int remote_size = 0;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			bitmap_size = bitmap.getWidth();
		} else {
			bitmap_size = bitmap.getHeight();
		}
		
		if(bitmap.getWidth() < bitmap.getHeight()){
			remote_size = bitmap.getWidth();
		}else{
			remote_size = bitmap.getHeight();
		}
		
		// The shorter side is scaled in proportion with integer division, so it rounds down.
		// Example: 4000x3000 with maxSize 1000 gives 3000*1000/4000 = 750, so the result is
		// 1000x750. A square image takes the else branch and becomes maxSize on both sides. Images
		// smaller than maxSize are enlarged.
		remote_size = (remote_size * maxSize) / bitmap_size;
		Bitmap result = null;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			result = Bitmap.createScaledBitmap(bitmap, maxSize, remote_size, true);
		} else {
			result = Bitmap.createScaledBitmap(bitmap, remote_size, maxSize, true);
		}
		
		return result;
	}

	/**
	 * Returns null for a null bitmap and an empty string on out-of-memory. The JPEG is encoded at
	 * quality 90, and Base64.DEFAULT output contains line breaks.
	 */
	public static String toBase64(Bitmap bitmap) {
		String image = "";
		if (null == bitmap) {
			return null;
		}
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			image = Base64.encodeToString(outStream.toByteArray(),
					Base64.DEFAULT);
		} catch (OutOfMemoryError e) {
		}
		return image;
	}

	/**
	 * Unlike the bitmap version, null input returns an empty string rather than null.
	 */
	public static String toBase64(byte[] data) {
		String image = "";
		try {
			if (null == data) {
				return image;
			}
			image = Base64.encodeToString(data, Base64.DEFAULT);
		} catch (OutOfMemoryError e) {
		}
		return image;
	}
}
