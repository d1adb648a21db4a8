/*
 * Produces a smaller JPEG copy of an image file for upload. compressImage picks an output path in
 * the app's image directory, then compressToFile decodes the source downsampled toward
 * maxTotalPixel, rotates it upright from its EXIF orientation, and lowers JPEG quality in steps of
 * 5 until the bytes fit maxFileSizeKb. The outputPath field links the two methods, so
 * compressToFile needs compressImage to have set it first.
 */
package com.solrinex.analyse.httprequest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.solrinex.analyse.application.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片压缩处理类 
 */

public class ImageCompressor
{
	/**
	 * 压缩图片
	 * @param filePath  源图片路径
	 * @param maxFileSizeKb  压缩后文件大小 kb （如:100 表示压缩为100k大小）
	 * @param maxTotalPixel 压缩后的最大宽高（像素）
	 * @return 返回压缩后图片保存路径 
	 */
	public String compressImage(String filePath,int maxFileSizeKb,int maxTotalPixel)
	{
		File file=new File(filePath);
		// A missing source returns null before any directory or output file is created.
		if(filePath==null||!file.exists())
		{//文件路径为空或文件不存在
			return null;
		}
		// The directory is made only when external storage is mounted; otherwise the write below
		// may fail.
		createSaveDir();
		String PNG_NAME_FORMAT="MMddHHmmss";
		SimpleDateFormat sdf=new SimpleDateFormat(PNG_NAME_FORMAT);
		String pngName=sdf.format(new Date());
		outputPath=AppApplication.imageDirectory+pngName+filePath.getBytes();
		return compressToFile(filePath, maxFileSizeKb, maxTotalPixel);
	}

	public void createSaveDir() 
	{//创建存储路径
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
		{
			String dir= AppApplication.imageDirectory;
			File destDir= new File(dir);
			if (!destDir.exists()) 
			{
				destDir.mkdirs();
			}
		}
	}
	
	/**
	 * 指定大小压缩图片 
	 * @param filePath  源图片路径
	 * @param maxFileSizeKb  压缩后文件大小 kb （如:100 表示压缩为100k大小）
	 * @param maxTotalPixel 压缩后的最大宽高（像素）
	 * @return 压缩后图片保存路径
	 */
	public String compressToFile(String filePath,int maxFileSizeKb,int maxTotalPixel)
	{
		// Read from the source file because the JPEG written later carries no EXIF data, so the
		// rotation has to be applied to the pixels themselves.
		int degree=readRotationDegrees(filePath);
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		// The bounds-only decode fills outWidth and outHeight for calculateInSampleSize without
		// allocating pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath,newOpts);// 此时返回bm为空
		 
		int height=maxTotalPixel;
		int width= maxTotalPixel;
		// Both bounds equal maxTotalPixel, so the order of the arguments does not matter.
		newOpts.inSampleSize = calculateInSampleSize(newOpts,height,width);
		// 设置好缩放比例后，加载图片进内容；
		newOpts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath,newOpts);
		// A null bitmap means the file is not a decodable image, and null is returned without
		// writing anything.
		if(bitmap==null)
		{//图片无法解码
			return null;
		}
		
		//旋转图片 
		if(degree!=0)
		{
			bitmap=rotateBitmap(bitmap, degree);
		}
		// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		ByteArrayOutputStream baos = new ByteArrayOutputStream();				     
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Sizes are compared in whole kilobytes by integer division; with a 100 KB limit, a 350 KB
		// result at quality 100 is retried at 95, 90 and so on, stopping at the first result of at
		// most 100 KB or at quality 0.
		while (baos.toByteArray().length / 1024 > maxFileSizeKb && quality > 0)
		{	// 循环判断如果压缩后图片是否大于maxFileSizeKb,大于继续压缩 // 重置baos即清空baos
			baos.reset();
			quality -= 5;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里按quality%压缩，把压缩后的数据存放到baos中
			
		}
		File file = new File(outputPath);
		FileOutputStream fos;
		try 
		{
		
			// Any older file at outputPath is replaced.
			if(file.exists())
			{
				file.delete();			    
			}	        
            
			file.createNewFile();
	
			//写数据
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} 
		catch(Exception e) 
		{
			// A write failure is only printed; the path is still returned.
			e.printStackTrace();
		}
		
		if(bitmap!=null)
		{
			// Recycled only after its encoded bytes are in baos, which holds everything that was
			// written.
			bitmap.recycle(); // 自由选择是否进行回收
		}
		
		return file.getPath();
		
	}
	/**
	 * 根据实际图片大小计算缩放比例
	 * @return 缩放比例
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight; // 原始图片的高
		final int width = options.outWidth; // 原始图片的宽
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) 
		{
			// For a 4000x3000 source with both bounds at 1000, the height ratio is
			// round(3.0+0.5)=4 and the width ratio is round(4.0+0.5)=5, so 5 is returned; the
			// decoder rounds this down to the power of two 4, giving 1000x750.
			int heightRatio = Math.round((float) height / (float) reqHeight+0.5f);
			int widthRatio = Math.round((float) width / (float) reqWidth+0.5f);		    
			// The larger ratio wins, so both sides shrink as much as the side furthest over its
			// bound needs.
			inSampleSize = heightRatio <= widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}
	/**
	 * 读取图片的旋转角度 
	 * @param path
	 * @return
	 */
	public  int readRotationDegrees(String path)
	{
		int rotationDegrees=0;
		try 
		{
		     ExifInterface exifInterface = new ExifInterface(path);
		     // NORMAL is used as the default when the tag is absent.
		     int opRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		     // Only the three pure rotations are mapped; mirrored orientations and NORMAL leave
		     // the angle at 0.
		     switch (opRotation) 
		     {
		         case ExifInterface.ORIENTATION_ROTATE_90:
		             rotationDegrees = 90;
		             break;
		         case ExifInterface.ORIENTATION_ROTATE_180:
		             rotationDegrees = 180;
		             break;
		         case ExifInterface.ORIENTATION_ROTATE_270:
		             rotationDegrees = 270;
		             break;
		     }
		} 
		catch (IOException e) 
		{
		     // 无法读取exif信息，角度保持为0
		
		}	
		return rotationDegrees;
	}
	/**
	 * 旋转Bitmap
	 */
	public  Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) 
	{
		if (bitmap == null)
		{
		    return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotationDegrees);
		// Returns a new bitmap; for 90 and 270 degrees the width and height swap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/*----------------------------成员变量--------------------------------------*/
	
	// 输出路径
	private String outputPath;


}
