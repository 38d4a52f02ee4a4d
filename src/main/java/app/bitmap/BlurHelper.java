/*
 * Blurs a bitmap, optionally darkening it first with a color filter taken from the app's
 * resources. On API 17 and later, RenderScript's intrinsic blur runs in place on the given bitmap,
 * and the method returns that same object. On older devices a one-eighth-size copy is drawn and
 * given a hand-written stack blur with a fixed radius of 2, and the smaller copy is returned. The
 * repeat count and the requested radius only affect the RenderScript path.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import androidx.core.content.res.ResourcesCompat;

import kr.co.priratra.neivee.R;

public class BlurHelper {
	/**
	 * Upper bound for the radius, the largest value ScriptIntrinsicBlur.setRadius accepts; smaller
	 * values are passed through unchanged.
	 */
	public final static int MAX_R = 25;

	public Bitmap blur(Context context, Bitmap bitmap, float blurRadius, int repeat, boolean fade) {
		if(blurRadius > MAX_R) {
			blurRadius = MAX_R;
		}
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if(fade) {
				// Drawing the bitmap over itself with SRC_ATOP tints every pixel with the color
				// while keeping its alpha; a Canvas needs a mutable bitmap, so an immutable input
				// fails here.
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				paint.setColorFilter(new PorterDuffColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.black_opacity_70, context.getTheme()), PorterDuff.Mode.SRC_ATOP));
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}

			RenderScript renderScript = RenderScript.create(context);

			// One allocation sized to the bitmap serves as both input and output of the script.
			Allocation allocation = Allocation.createTyped(renderScript,
				new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
					.setX(w).setY(h).setMipmaps(false).create());

			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
			script.setRadius(blurRadius);

			allocation.copyFrom(bitmap);
			script.setInput(allocation);
			// This first pass always runs, so the blur is applied 1 + repeat times, e.g. repeat 2
			// gives three passes.
			script.forEach(allocation);

			for(int i=0; i<repeat; i++) {
				script.forEach(allocation);
			}

			// The result goes back into the caller's bitmap, and the RenderScript objects are
			// destroyed because each call creates its own.
			allocation.copyTo(bitmap);
			allocation.destroy();
			script.destroy();
			renderScript.destroy();

		} else {
			// Copy at one eighth of each side, e.g. 400 by 300 becomes 50 by 37; an input under 8
			// pixels on a side gives a zero dimension, which createBitmap rejects.
			Bitmap reduceSize = Bitmap.createBitmap((int)(w / 8f), (int)(h / 8f), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(reduceSize);
			canvas.scale(0.125F, 0.125F);
			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			if(fade) {
				paint.setColorFilter(new PorterDuffColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.black_opacity_70, context.getTheme()), PorterDuff.Mode.SRC_ATOP));
			}
			canvas.drawBitmap(bitmap, 0, 0, paint);

			// the downscaled copy is stack-blurred with a fixed radius
			final float radius = 2;

			int[] pixels;

			int bw = reduceSize.getWidth();
			int bh = reduceSize.getHeight();

			int wm = bw - 1;
			int hm = bh - 1;
			int wh = bw * bh;
			// With radius 2, div is 5 and the window weights are 1, 2, 3, 2, 1, summing to 9,
			// which is divsum. dv[sum] is sum / 9, the weighted mean. The largest possible sum,
			// 255 * 9 = 2295, stays below the table size of 2304.
			int div = (int)(radius * 2F + 1F);
			int r1 = (int)(radius + 1);
			int divsum = (div + 1) >> 1;
			divsum *= divsum;
			int[] dv = new int[256 * divsum];
			for(int i=0; i<256*divsum; i++) dv[i] = (i / divsum);
			// Ring buffer holding the div pixels currently inside the sliding window.
			int[][] stack = new int[div][3];

			int stackpointer;
			int stackstart;
			int rbs;
			int yw = 0;
			int yi = 0;
			int yp;
			int p;
			int routsum, goutsum, boutsum;
			int rinsum, ginsum, binsum;
			int[] rgb;
			int rsum, gsum, bsum, x;
			pixels = new int[wh];
			reduceSize.getPixels(pixels, 0, bw, 0, 0, bw, bh);
			int[] r = new int[wh];
			int[] g = new int[wh];
			int[] b = new int[wh];

			// Caches clamped neighbour positions, column indices in the horizontal pass and row
			// offsets in the vertical one, so it is sized for the longer side.
			int[] vmin = new int[Math.max(bw, bh)];

			for(int y=0; y<bh; y++) {
				rsum = gsum = bsum = rinsum = ginsum = binsum = routsum = goutsum = boutsum = 0;
				// Primes the window for this row, repeating the first pixel for positions left of
				// the edge; the in sums get pixels right of centre, the out sums the centre and
				// left.
				for(int i = -(int)radius; i <= (int)radius; i++) {
					p = pixels[yi + Math.min(wm, Math.max(i, 0))];
					rgb = stack[i + (int)radius];
					rgb[0] = (p & 0xFF0000) >> 16;
					rgb[1] = (p & 0xFF00) >> 8;
					rgb[2] = (p & 0xFF);
					rbs = r1 - Math.abs(i);
					rsum += rgb[0] * rbs;
					gsum += rgb[1] * rbs;
					bsum += rgb[2] * rbs;
					if(i > 0) {
						rinsum += rgb[0];
						ginsum += rgb[1];
						binsum += rgb[2];
					} else {
						routsum += rgb[0];
						goutsum += rgb[1];
						boutsum += rgb[2];
					}
				}
				stackpointer = (int)radius;
				for(x = 0; x < bw; x++) {
					// Each step writes the mean and drops the outgoing half. It then reads the
					// pixel r1 to the right, clamped to the last column, into the freed slot, and
					// moves the centre pixel from the in half to the out half.
					r[yi] = dv[rsum];
					g[yi] = dv[gsum];
					b[yi] = dv[bsum];

					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;
					stackstart = stackpointer - (int)radius + div;
					rgb = stack[stackstart % div];
					routsum -= rgb[0];
					goutsum -= rgb[1];
					boutsum -= rgb[2];
					if(y == 0) {
						// The clamped index depends only on x, so it is computed on the first row
						// and reused for the rest.
						vmin[x] = Math.min(x + r1, wm);
					}
					p = pixels[yw + vmin[x]];
					rgb[0] = (p & 0xFF0000) >> 16;
					rgb[1] = (p & 0xFF00) >> 8;
					rgb[2] = (p & 0xFF);
					rinsum += rgb[0];
					ginsum += rgb[1];
					binsum += rgb[2];
					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;
					stackpointer = (stackpointer + 1) % div;
					rgb = stack[stackpointer % div];
					routsum += rgb[0];
					goutsum += rgb[1];
					boutsum += rgb[2];
					rinsum -= rgb[0];
					ginsum -= rgb[1];
					binsum -= rgb[2];
					yi++;
				}
				yw += bw;
			}
			// Vertical pass over the horizontal results, using the same sliding scheme down each
			// column.
			for(x = 0; x < bw; x++) {
				rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
				yp = -(int)radius * bw;
				for(int i = -(int)radius; i <= (int)radius; i++) {
					yi = Math.max(0, yp) + x;
					rgb = stack[i + (int)radius];
					rgb[0] = r[yi];
					rgb[1] = g[yi];
					rgb[2] = b[yi];
					rbs = r1 - Math.abs(i);
					rsum += r[yi] * rbs;
					gsum += g[yi] * rbs;
					bsum += b[yi] * rbs;
					if(i > 0) {
						rinsum += rgb[0];
						ginsum += rgb[1];
						binsum += rgb[2];
					} else {
						routsum += rgb[0];
						goutsum += rgb[1];
						boutsum += rgb[2];
					}
					// Stops yp from stepping past the last row when the column is shorter than the
					// window, e.g. with bh 2 the offset stays at row 1.
					if(i < hm) {
						yp += bw;
					}
				}
				yi = x;
				stackpointer = (int)radius;
				for(int y = 0; y < bh; y++) {
					// Keeps each pixel's alpha from the downscaled copy and replaces only the
					// colour channels.
					pixels[yi] = (0xFF000000 & pixels[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
					rsum -= routsum;
					gsum -= goutsum;
					bsum -= boutsum;
					stackstart = stackpointer - (int)radius + div;
					rgb = stack[stackstart % div];
					routsum -= rgb[0];
					goutsum -= rgb[1];
					boutsum -= rgb[2];
					if(x == 0) {
						vmin[y] = Math.min(y + r1, hm) * bw;
					}
					p = x + vmin[y];
					rgb[0] = r[p];
					rgb[1] = g[p];
					rgb[2] = b[p];
					rinsum += rgb[0];
					ginsum += rgb[1];
					binsum += rgb[2];
					rsum += rinsum;
					gsum += ginsum;
					bsum += binsum;
					stackpointer = (stackpointer + 1) % div;
					rgb = stack[stackpointer];
					routsum += rgb[0];
					goutsum += rgb[1];
					boutsum += rgb[2];
					rinsum -= rgb[0];
					ginsum -= rgb[1];
					binsum -= rgb[2];
					yi += bw;
				}
			}
			// Returns the small copy; the input bitmap is only read on this path and is not
			// blurred.
			bitmap = reduceSize;
			bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
		}
		return bitmap;
	}
}
