/*
 * Produces recoloured copies of bitmaps by combining a hue-rotation matrix and a brightness-offset
 * matrix into one colour filter. Both matrices persist between calls. Callers first set hue or
 * brightness from an integer centred on 127, then call applyColorFilter with the type whose matrix
 * should be rebuilt, and the other matrix keeps what it last held.
 */
package com.android.appshopping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapColorAdjuster {
	private float brightness = 0.0F;

	private ColorMatrix brightnessMatrix;
	private ColorMatrix combinedMatrix;
	private float hue = 0;

	private ColorMatrix hueMatrix;

	// type 0 updates the hue rotation, type 1 the brightness offset
	public Bitmap applyColorFilter(Bitmap source, int type) {
		if (source == null) {
			return null;
		}
		// The output is always a new ARGB_8888 bitmap the size of the source, and the source is
		// only read.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The matrices are created lazily and reused, and a new ColorMatrix is identity, so
		// brightness has no effect before the first type-1 call.
		if (combinedMatrix == null)
			combinedMatrix = new ColorMatrix();
		if (hueMatrix == null)
			hueMatrix = new ColorMatrix();
		if (brightnessMatrix == null)
			brightnessMatrix = new ColorMatrix();

		// Any type other than 0 or 1 rebuilds neither matrix and just reapplies both.
		if (type == 0) {
			hueMatrix.reset();
			hueMatrix.setRotate(0, hue);
			hueMatrix.setRotate(1, hue);
			hueMatrix.setRotate(2, hue);
		} else if (type == 1) {
			brightnessMatrix.reset();
			brightnessMatrix.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, brightness, 0.0F, 1.0F, 0.0F, 0.0F, brightness, 0.0F, 0.0F, 1.0F, 0.0F, brightness, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
		}
		// The matrix is rebuilt each call as hue followed by brightness, so both adjustments
		// always apply together.
		combinedMatrix.reset();
		combinedMatrix.postConcat(hueMatrix);
		combinedMatrix.postConcat(brightnessMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
		canvas.drawBitmap(source, 0.0F, 0.0F, paint);
		return result;
	}

	public void setBrightness(int value) {
		// A value of 127 gives offset 0, and 200 adds 73 to each of red, green and blue.
		this.brightness = (value - 127);
	}

	public void setHue(int value) {
		// Maps 127 to 0 degrees, 0 to -180 and 254 to 180; for example, 190 gives 63/127*180,
		// about 89.3 degrees.
		this.hue = ((value - 127) * 1.0F / 127.0F * 180.0F);
	}
}
