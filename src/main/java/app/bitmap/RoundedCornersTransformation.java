package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * <p>비트맵의 각 모서리를 둥글게 처리하여 반환하는 {@link l}의 구현
 * </p>
 *
 * @see l
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {
  // 캐시 키에 포함되는 버전
  public static final int VERSION = 1;

  public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool; // 비트맵 풀

  /**
   * 전달받은 모서리 반지름을 가진 비트맵을 반환하는 {@link l}의 구성
   * 
   * @param context Context
   * @param radius 모서리 클립 반경
   * @param margin 테두리 여백
   */
  public RoundedCornersTransformation(Context context, int radius, int margin) {
    this.bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
    this.radius = radius;
    this.margin = margin;
  }

  public int radius; /* 라운드 각(모서리) 반경 */
  public int margin; /* 테두리 여백 */

  /**
   * {@link #getId()}로 캐시 키를 갱신
   *
   * @param messageDigest MessageDigest
   */
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(getId().getBytes(com.bumptech.glide.load.Key.CHARSET));
  }

  @NonNull
  @Override
  public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
      int outWidth, int outHeight
  ) {
    // 원본 비트맵 가져오기
    Bitmap source = resource.get();
    int width = source.getWidth(); // 원본 비트맵 크기
    int height = source.getHeight();

    // 둥근 모서리가 적용될 새 비트맵 만들기(비트맵 풀 사용)
    Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap); // 새 Canvas
    Paint paint = new Paint();
    paint.setAntiAlias(true); // 안티 앨리어싱
    paint.setShader((new BitmapShader(source,
        BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP))); // 원본 비트맵 셰이더 적용
    RectF rect = new RectF(margin, margin, width - margin, height - margin); // top-left, bottom-right 설정
    canvas.drawRoundRect(rect, radius, radius, paint); // 그래픽 처리

    return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RoundedCornersTransformation
        && ((RoundedCornersTransformation) o).radius == radius
        && ((RoundedCornersTransformation) o).margin == margin;
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  // 캐시 키로 사용되는 ID
  public final String getId() {
    return RoundedCornersTransformation.class.getName() + "." + VERSION
        + "(radius=" + radius + ", margin=" + margin + ")";
  }
}
