/*
 * Glide transformation that cuts the centred square out of a bitmap and draws it as an
 * anti-aliased circle into a pooled bitmap of that square's size. The requested output width and
 * height are not used. All instances compare equal and share one cache key built from the class
 * name and VERSION.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class CircleCrop implements Transformation<Bitmap> {

	/**
	 * Part of the cache key, so changing it makes circle crops cached under an earlier value miss.
	 */
	public static final int VERSION = 1;

	public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

	public CircleCrop(Context context) {
		this.bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
	}

	@NonNull
	@Override
	public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();

		int edge = Math.min(source.getWidth(), source.getHeight());

		// E.g. a 300 by 200 source gives edge 200, dx 50 and dy 0; the shader is shifted 50 to the
		// left so the middle square lands at the origin.
		int dx = (source.getWidth() - edge) / 2;
		int dy = (source.getHeight() - edge) / 2;

		Bitmap result = bitmapPool.get(edge, edge, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if(dx != 0 || dy != 0) {
			Matrix m = new Matrix();
			m.setTranslate(-dx, -dy);
			shader.setLocalMatrix(m);
		}
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = edge / 2.0F;
		canvas.drawCircle(r, r, r, paint);

		return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CircleCrop;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest md) {
		md.update(getId().getBytes(com.bumptech.glide.load.Key.CHARSET));
	}

    public final String getId() {
		return CircleCrop.class.getName() + "." + VERSION;
	}
}
