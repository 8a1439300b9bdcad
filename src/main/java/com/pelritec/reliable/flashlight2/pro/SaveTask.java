/*
 * Saves one JPEG off the UI thread and announces it with a notification, while the owning
 * PictureSaver's progress dialog is shown. The background step writes the bytes to a timestamped
 * file in the public Pictures folder and marks it as rotated 90 degrees in EXIF. It then has the
 * file scanned, decodes a small rotated thumbnail and posts a big-picture notification that opens
 * the file. The dialog is dismissed afterwards.
 */
package com.pelritec.reliable.flashlight2.pro;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveTask extends AsyncTask<Void, Void, Void>
{

	final PictureSaver saver;
	/**
	 * Raw JPEG bytes from the camera callback; PictureSaver sets them before execute.
	 */
	public byte[] jpegData;

	SaveTask(PictureSaver saver)
	{
		this.saver = saver;
	}

	@Override
    protected Void doInBackground(Void... voids)
	{
		return savePicture();
	}

	protected Void savePicture()
	{
		// Names have one-second resolution. A second picture within the same second gets a
		// numbered name, so the earlier file stays.
		@SuppressLint("SimpleDateFormat")
		String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "ReliableFlashlight" + File.separator + filename + ".jpg";
        File file = new File(filepath);
        // If name.jpg exists, this tries name-1.jpg, name-2.jpg and so on until it finds a free
        // name.
        for (int n = 1; file.exists(); n++)
            file = new File(file.getParent(), filename + "-" + n + ".jpg");
        // creates the parent folders; the directory made at the file path itself is removed again
        file.mkdirs();
        if (file.exists())
		{
            file.delete();
        }
        try
		{
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(jpegData);
            fileOutputStream.close();
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            // The bytes are stored as taken; only this tag tells viewers to turn them 90 degrees,
            // which matches the rotated preview.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exifInterface.saveAttributes();
            saver.scanFile(file);
            Options thumbnailBitmapOptions = new Options();
            // The first decode reads only the image size, so the sample size can be chosen without
            // allocating the full bitmap.
            thumbnailBitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, thumbnailBitmapOptions);
            // The requested size scales with display density: at density 3 the scale is 1.5, so
            // the thumbnail is requested at 768x384.
            float scale = saver.context.getResources().getDisplayMetrics().density / 2;
            thumbnailBitmapOptions.inSampleSize = PictureSaver.calculateInSampleSize(thumbnailBitmapOptions, (int) (512 * scale), (int) (256 * scale));
            thumbnailBitmapOptions.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, thumbnailBitmapOptions);
            // The thumbnail is also turned 90 degrees in its pixels, because BitmapFactory does
            // not apply the EXIF tag; the unrotated bitmap is freed next.
            saver.thumbnail = PictureSaver.rotateBitmap(b, 90);
            b.recycle();
            NotificationCompat.Builder eventBuilder = new NotificationCompat.Builder(saver.context);
            eventBuilder.setSmallIcon(android.R.drawable.ic_menu_gallery);
            Intent viewPreviewIntent = new Intent(Intent.ACTION_VIEW);
	        viewPreviewIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        viewPreviewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewPreviewIntent.setDataAndType(Uri.fromFile(file), "image/*");
            // Request code 12 and notification id 12 are fixed, so each new picture replaces the
            // previous notification and updates its pending intent.
            PendingIntent viewPreviewPendingIntent = PendingIntent.getActivity(saver.context, 12, viewPreviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            eventBuilder.setContentIntent(viewPreviewPendingIntent);
            eventBuilder.setTicker("Picture taken");
            eventBuilder.setContentTitle("New picture from flashlight");
            eventBuilder.setContentText("View in full screen mode");
            eventBuilder.setAutoCancel(true);
	        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(eventBuilder);
	        bigPictureStyle.bigLargeIcon(saver.thumbnail);
	        bigPictureStyle.bigPicture(saver.thumbnail);
	        bigPictureStyle.setBigContentTitle("Picture taken");
	        bigPictureStyle.setSummaryText("Click on the image for full screen preview");
	        NotificationManager manager = (NotificationManager) saver.context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(12, bigPictureStyle.build());
            saver.thumbnail.recycle();
        }
        catch (IOException e)
		{
            // An IOException while writing or tagging the file is only logged; the scan and the
            // notification are then skipped.
            Log.d("Info", "File not found: " + e.getMessage());
        }
		return null;
	}

    @Override
    protected void onPostExecute(Void aVoid)
    {
		onSaveFinished(aVoid);
	}

	/**
	 * Runs on the UI thread after the background step and closes the dialog shown in onPreExecute.
	 */
	protected void onSaveFinished(Void aVoid)
	{
		if (saver.progressDialog.isShowing())
		{
			saver.progressDialog.dismiss();
		}

		if (saver.thumbnail != null) saver.thumbnail.recycle();
	}

    @Override
    protected void onPreExecute()
	{
		super.onPreExecute();
		// Shown on the UI thread before the background step. It cannot be cancelled, so the user
		// waits until the save finishes.
		saver.progressDialog.setMessage("Saving, Please wait");
		saver.progressDialog.setCancelable(false);
		saver.progressDialog.show();

	}
}
