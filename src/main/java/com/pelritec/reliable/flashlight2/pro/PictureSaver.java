/*
 * Receives each JPEG the camera takes and hands it to a new background SaveTask. That task reads
 * this object's context, progress dialog and thumbnail field. The static helpers choose a
 * power-of-two subsampling for decoding and rotate a bitmap.
 */
package com.pelritec.reliable.flashlight2.pro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;

import java.io.File;

@SuppressWarnings("deprecation")
public class PictureSaver implements Camera.PictureCallback
{

	final Context context;
    ProgressDialog progressDialog;
    Bitmap thumbnail;

	public PictureSaver(Context context)
	{
		this.context = context;
        progressDialog = new ProgressDialog(this.context);
    }

	/**
	 * Doubles the factor while both halved sides, divided by it, still exceed the request. For
	 * 4000x3000 against 512x256 it goes 1, 2, 4 and stops because 500 is not above 512, giving 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
    	final int height = options.outHeight;
    	final int width = options.outWidth;
    	int inSampleSize = 1;
    	if (height > reqHeight || width > reqWidth)
    	{
        	int halfHeight = height / 2;
        	int halfWidth = width / 2;
        	while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth)
        	{
            	inSampleSize *= 2;
        	}
    	}
    	return inSampleSize;
	}

    public static Bitmap rotateBitmap(Bitmap source, int angle)
    {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }

	final void scanFile(File file)
	{
        // Asks the media scanner to index the saved file so that it appears in galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
	}

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
	{
        // A new task is made for each picture; its data is set before execute starts the work.
        SaveTask saveTask = new SaveTask(this);
        saveTask.jpegData = data;
        saveTask.execute();
    }
}
