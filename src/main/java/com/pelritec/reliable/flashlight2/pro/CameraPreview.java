/*
 * Shows the live camera preview in a SurfaceView whose height follows the camera's aspect ratio.
 * The constructor reads the camera's supported preview sizes. onMeasure picks one of those sizes
 * for the measured width and height and stretches the view's height to match it. surfaceChanged
 * then stops the preview, applies that size, sets a fixed 90 degree rotation and restarts it, so a
 * measure pass must run first to set previewSize.
 */
package com.pelritec.reliable.flashlight2.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = "CameraPreview";

    private SurfaceHolder holder;
    private Camera camera;
	private Context context;
	private Size previewSize;
	/** the preview texture, made once and kept for every surface change */
	private SurfaceTexture texture;
	/**
	 * Read once in the constructor; onMeasure chooses the preview size from this list.
	 */
	public List<Size> supportedSizes;

	public CameraPreview(Context context, Camera camera)
    {
        super(context);
		this.context = context;
		this.camera = camera;
		supportedSizes = this.camera.getParameters().getSupportedPreviewSizes();
		for (Size size : supportedSizes)
						   Log.e(TAG, size.width+"/"+size.height);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

	/**
	 * Keeps the sizes whose height/width is within 0.1 of h/w and takes the one whose height is
	 * nearest h; if none qualify, it takes the nearest height overall. For a portrait view with
	 * w=1080 and h=1920 (target 1.78), landscape camera sizes never match, so the fallback
	 * compares 1920x1080 (height off by 840) with 1280x720 (off by 1200) and picks 1920x1080.
	 */
	public Camera.Size getOptimalPreviewSize(List<Size> sizes, int w, int h)
	{
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) h / w;

		if (sizes == null) return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		for (Size size : sizes)
		{
			double ratio = (double) size.height / size.width;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			// Strict less-than keeps the first of several equally close sizes.
			if (Math.abs(size.height - targetHeight) < minDiff)
			{
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// no size matches the aspect ratio: take the closest height
		if (optimalSize == null)
		{
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes)
			{
				if (Math.abs(size.height - targetHeight) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		// Null only for a null or empty list.
		return optimalSize;
	}

	@SuppressWarnings({"SuspiciousNameCombination", "SameParameterValue"})
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		float ratio;
		if (supportedSizes != null)
		{
			previewSize = getOptimalPreviewSize(supportedSizes, width, height);
		}
		// The ratio is the long side over the short side, so it is at least 1, because the display
		// is rotated 90 degrees. A 1920x1080 preview at width 1080 gives a measured height of
		// 1920.
		if (previewSize.height >= previewSize.width)
		{
			ratio = (float) previewSize.height / previewSize.width;
		}
		else
		{
			ratio = (float) previewSize.width / previewSize.height;
		}
		setMeasuredDimension(width, (int)(width * ratio));
	}


    @SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder holder)
    {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        if (this.holder.getSurface() == null)
        {
            return;
        }
        try
        {
            // The preview is stopped before its parameters change; the exception thrown when it
            // was not running is ignored.
            camera.stopPreview();
        }
        catch (Exception ignored)
        {

        }

        try
        {
			Camera.Parameters params = camera.getParameters();
			params.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(params);
            camera.setDisplayOrientation(90);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                 if (texture == null) texture = new SurfaceTexture(0);
                 camera.setPreviewTexture(texture);
            }
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        }
        catch (Exception e)
        {
            // Failures are only logged, and the preview stays stopped.
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }
}
