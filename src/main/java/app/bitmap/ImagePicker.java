package app.bitmap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.ui2.AppFileUtils;
import app.ui2.PermissionHelper;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.service.FileClearJobService;

/**
 * <p>앨범에서 이미지를 선택하거나 카메라로 촬영하고, 필요하다면 크롭하는 과정을 캡슐화한다.
 * </p>
 *
 * <p>클라이언트(Fragment/Activity)는 권한 요청 결과와 액티비티 결과를 각각
 * {@link #onRequestPermissionsResult(String[], int[])}와 {@link #onActivityResult(int, int, Intent)}로 전달해야 한다.
 * 처리된 이미지는 {@link Callback#onImageReady(Uri)}로 전달된다.
 * </p>
 *
 * <p>사용이 끝나면 {@link #scheduleCleanup(Context)} 또는 {@link #reset()}를 호출하여 임시 파일 정보를 정리한다.
 * </p>
 *
 * @see ImageSource
 * @see ImageType
 */
public class ImagePicker {
  public interface Callback {
    void onStep(int stepResId);

    void onImageReady(Uri uri);

    void onError(int resId);
  }

  public Map<File, Boolean> tempFiles; // 획득한 미디어 파일과 유지되는 파일들(대게 임시로 들어가 있는), 캐시 삭제 등에 사용되며, 생성 시간의 고정된 순서가 적용
  public ImageSource source; // 이미지를 모집하는 소스 - {@link ImageSource#ALBUM} 또는 {@link ImageSource#CAMERA}
  public ImageType type; // 이미지 타입 - {@link ImageType#PROFILE}, {@link ImageType#DEFECT} 또는 {@link ImageType#SPOTCARD}
  public File outputFile; // 이미지 처리 후 최종 결과 - produced at the end of image processing flow
  public AppCompatActivity activity;
  public boolean crop;
  public Callback callback; // 리스너 콜백
  public boolean permissionDenied = false;
  public boolean showRationale;

  public static final int REQUEST_IMAGE = 1;
  public static final int REQUEST_CAMERA = 2; // 카메라 요청에 대한 요청 코드

  // 이미지 소스 타입
  public enum ImageSource {
    ALBUM,
    CAMERA
  }

  // 이미지 용도별 유형 - 카메라 촬영 시 저장 폴더를 구분한다
  public enum ImageType {
    PROFILE,
    DEFECT,
    SPOTCARD
  }

  public final static int TASK_TYPE_COPY = 1;
  public final static int TASK_TYPE_CROP = 2;

  public final static int TASK_TYPE_COPY_CROPPED = 3;
  public final static int TASK_TYPE_CLEAR = 4;

  public ImagePicker(@NonNull Fragment fragment, @NonNull ImageType type, boolean crop, boolean showRationale) {
    this((AppCompatActivity) fragment.getActivity(), type, crop, showRationale);
    if (fragment instanceof Callback && callback == null) {
      // 등록
      callback = (Callback) fragment;
    }
  }

  public final File getLastFile() {
    File lastFile = null;
    if (tempFiles != null && !tempFiles.isEmpty()) {
      Object[] keys = tempFiles.keySet().toArray();
      if (keys.length >= 1) {
        lastFile = (File) keys[keys.length - 1];
      }
    }
    return lastFile;
  }

  public final boolean hasCamera() {
    PackageManager manager = activity.getPackageManager();
    // 하드웨어 유효성 검사
    if (!manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      Toast.makeText(activity, R.string.toast_no_camera_device, Toast.LENGTH_SHORT).show();
      return false;
    }
    List<ResolveInfo> resolveInfos = manager.queryIntentActivities(
        new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY
    );
    // 기존 앱이 있는지 유효성 검사
    if (resolveInfos.size() <= 0) {
      Toast.makeText(activity, R.string.toast_error_no_camera_app,
          Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }

  public final void launchCamera() {
    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    File output = null;

    if (type.equals(ImageType.PROFILE)) {
      File dir = AppFileUtils.getImagesDir(App.appContext);
      if (dir != null) {
        File sub = new File(dir, "profile");
        if (sub.exists() || sub.mkdirs()) {
          dir = sub;
        }
        output = new File(dir, AppFileUtils.createImageFileName("profile"));
        if (!output.exists()) {
          try {
            output.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else if (type.equals(ImageType.DEFECT)) {
      File dir = AppFileUtils.getImagesDir(App.appContext);
      if (dir != null) {
        File sub = new File(dir, "defects");
        if (sub.exists() || sub.mkdirs()) {
          dir = sub;
        }
        output = new File(dir, AppFileUtils.createImageFileName("defects"));
        if (!output.exists()) {
          try {
            output.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      File dir = AppFileUtils.getImagesDir(App.appContext);
      if (dir != null) {
        File sub = new File(dir, "spotcard");
        if (sub.exists() || sub.mkdirs()) {
          dir = sub;
        }
        output = new File(dir, AppFileUtils.createImageFileName("spotcard"));
        if (!output.exists()) {
          try {
            output.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    if (output != null) {
      tempFiles.put(output, false);
      intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, AppFileUtils.getUriForFile(activity, output));
    }

    activity.startActivityForResult(intentCamera, REQUEST_CAMERA);
  }

  public ImagePicker(AppCompatActivity activity, @NonNull ImageType type, boolean crop, boolean showRationale) {
    this.activity = activity;
    if (activity instanceof Callback && callback == null) {
      // 참조
      callback = (Callback) activity;
    }
    this.crop = crop;
    this.showRationale = showRationale;
    this.type = type;
    tempFiles = new LinkedHashMap<>();
  }

  public void onRequestPermissionsResult(@NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    if (source == null) {
      return;
    }
    // 권한부여 요청
    if (source.equals(ImageSource.ALBUM)) {
      if (PermissionHelper.isGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        selectSource(source);
      } else {
        permissionDenied = true;
      }
    } else if (source.equals(ImageSource.CAMERA)) {
      String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
      if (PermissionHelper.areGranted(permissions, grantResults, perms)) {
        selectSource(source);
      } else {
        permissionDenied = true;
      }
    } else {
      permissionDenied = true;
    }
  }

  // 권한 거부 플래그 초기화
  public void resetPermissionFlag() {
    // 권한 설정 후 변경
    //noinspection ConstantConditions
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (permissionDenied) {
        permissionDenied = false;
      }
    }
  }

  // 모든 임시파일 삭제
  public void clearTempFiles() {
    new FileDeleteTask(callback, tempFiles, new FileClearCallback() {}).execute();
  }

  /**
   * 선택한 이미지를 가져오기 위해 선택한 {@link ImageSource} 참조로 앱의 관련 모듈을 시작
   *
   * @param source {@link ImageSource} 가져오기 이미지 선원 종류
   */
  public void selectSource(ImageSource source) {
    if (type == null || source == null) {
      return;
    }
    this.source = source;

    // 권한 설정
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean singlePerm = true, multiPerms = true;
      boolean permit = true; // 권한 유무
      if (this.source != null) {
        if (this.source.equals(ImageSource.ALBUM)) {
          // 실재 권한 유무(저장소 권한)
          singlePerm = (ContextCompat.checkSelfPermission(activity,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
          );
          if (!singlePerm) {
            // 권한이 없다면 요청
            PermissionHelper.requestPermission(activity, 10,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, showRationale);
            multiPerms = false;
          }
        } else if (this.source.equals(ImageSource.CAMERA)) {
          multiPerms = (ContextCompat.checkSelfPermission(activity,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
          if (multiPerms) {
            multiPerms = (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            );
          }
          if (!multiPerms) {
            // 권한이 없다면 요청
            PermissionHelper.requestPermissions(activity, 200,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                showRationale, R.string.permission_rationale_camera_and_storage);
          }
        }
        permit = multiPerms;
      }
      if (permit) {
        // 유형에 따른 다른 작업
        if (this.source.equals(ImageSource.ALBUM)) {
          Intent intentAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          activity.startActivityForResult(intentAlbum, REQUEST_IMAGE);
        } else if (hasCamera()) {
          launchCamera();
        }
      }
    } else {
      // 유형에 따른 다른 작업
      if (this.source.equals(ImageSource.ALBUM)) {
        Intent intentAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intentAlbum, REQUEST_IMAGE);
      } else if (hasCamera()) {
        launchCamera();
      }
    }
  }

  public final void startCrop(Uri source, File destFile) {
    UCrop uCrop = UCrop.of(source, Uri.fromFile(destFile))
        .withAspectRatio(1, 1)
        .withMaxResultSize(512, 512);

    UCrop.Options options = new UCrop.Options();

    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    // JPEG 압축률 50%
    options.setCompressionQuality(50);

    // ****************** 컨트롤 ********************
    options.setHideBottomControls(true); // 하단 컨트롤러 X

    options.setFreeStyleCropEnabled(false); // 자유 비율 크롭 X
    // 가능한 동작 선택 (줌, 회전, 전체)
    options.setAllowedGestures(
        UCropActivity.SCALE,
        UCropActivity.ROTATE,
        UCropActivity.ALL
    );
    // 최대 Zoom 값
    options.setMaxScaleMultiplier(5f);

    // **************** 컬러 *******************
    // 컬러 변경
    options.setToolbarColor(0);
    options.setStatusBarColor(0);

    options.setToolbarWidgetColor(ResourcesCompat.getColor(activity.getResources(),
        R.color.black, activity.getTheme())
    );
    // 타이틀
    String titleStr = activity.getString(R.string.title_image_crop);
    options.setToolbarTitle(titleStr);
    uCrop.withOptions(options).start(activity);
  }

  public final void setOutputFromUri(Uri uri) {
    // file 스킴인 경우 결과 파일 세팅
    if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
      if (uri.getPath() != null) {
        outputFile = new File(uri.getPath());
      }
    }
  }

  /**
   * {@link Activity#onActivityResult(int, int, Intent)} 에서 이 메소드를 호출하여 앨범/카메라/크롭 결과를 처리한다.
   *
   * @param requestCode 요청 코드 - the integer request code originally supplied
   *                    to startActivityForResult(), allowing you to identify who this
   *                    result came from.
   * @param resultCode 결과 코드 - the integer result code returned by the child activity
   *                   through its setResult()
   * @param data 결과별 반환 데이터 - an Intent, which can return result data to the caller
   *               (various data can be attached to Intent "extras").
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (tempFiles == null || type == null || source == null) {
      return;
    }

    Uri result;
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CAMERA: {
          // 임시 파일이 없으면 처리하지 않는다
          if (tempFiles.isEmpty()) {
            return;
          }
          // 가장 최근에 생성된 파일
          File output = getLastFile();
          if (output != null && output.exists()) {
            Uri sourceUri = AppFileUtils.getUriForFile(activity, output);
            if (crop) {
              startCrop(sourceUri, AppFileUtils.getCopyFile(App.appContext));
            } else {
              setOutputFromUri(sourceUri);
              if (callback != null) {
                callback.onImageReady(sourceUri);
              }
              // 사용된 파일로 표시한다.
              tempFiles.put(output, true);
            }
          }
          break;
        }
        case REQUEST_IMAGE: {
          Uri source = data.getData();
          if (source != null) {
            String path = AppFileUtils.getPathFromUri(activity, source);
            if (crop && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, R.string.toast_error_invalid_picture, Toast.LENGTH_SHORT).show();
                return;
              }
              try {
                startCrop(source, AppFileUtils.getCopyFile(App.appContext));
              } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity,
                    R.string.toast_error_open_album, Toast.LENGTH_SHORT).show();
              }
            } else {
              if (crop) {
                startCrop(source, AppFileUtils.getCopyFile(App.appContext));
              } else {
                if (TextUtils.isEmpty(path)) {
                  Toast.makeText(activity,
                      R.string.toast_error_invalid_picture, Toast.LENGTH_SHORT).show();
                  return;
                }
                source = Uri.fromFile(new File(path));
                setOutputFromUri(source);
                if (callback != null) {
                  callback.onImageReady(source);
                }
                File output = new File(path);
                tempFiles.put(output, true);
              }
            }
          }
          break;
        }
        case UCrop.REQUEST_CROP: {
          result = UCrop.getOutput(data);
          if (result != null) {
            File output = AppFileUtils.getFileFromUri(activity, result);
            outputFile = output;
            if (callback != null) {
              callback.onImageReady(result);
            }
            // 사용된 파일로 표시한다.
            tempFiles.put(output, true);
          } else {
            Toast.makeText(activity, R.string.toast_error_image_processing, Toast.LENGTH_SHORT).show();
          }
          break;
        }
        default:
      }
    } else {
      if (resultCode == UCrop.RESULT_ERROR) {
        Throwable throwable = UCrop.getError(data);
        if (throwable != null) {
          throwable.printStackTrace();
        }
        Toast.makeText(activity, R.string.toast_error_image_processing, Toast.LENGTH_SHORT).show();
      }
      File output = getLastFile();
      if (output != null) {
        Boolean isUri = tempFiles.get(output);
        if (isUri == null || !isUri || output.length() == 0) {
          // 사진 촬영 취소 후 더이상 사용되지 않는 불완전 파일 정리
          tempFiles.remove(output);
          output.delete();
        }
      }
    }
  }

  public void scheduleCleanup(@NonNull Context context) {
    if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED))) {
      ArrayList<String> unusedFilePaths = new ArrayList<>();
      if (tempFiles != null && !tempFiles.isEmpty()) {
        for(Map.Entry<File, Boolean> entry : tempFiles.entrySet()) {
          File file = entry.getKey();
          Boolean use = entry.getValue();
          if (!use) {
            unusedFilePaths.add(file.getPath());
          }
        }
      }

      Intent payload = new Intent();
      payload.putStringArrayListExtra("extraUnused", unusedFilePaths);
      payload.putExtra("workType", 0);
      FileClearJobService.enqueue(context, payload);
    }

    if (outputFile != null) {
      outputFile = null;
    }
    if (tempFiles != null) {
      tempFiles.clear();
      tempFiles = null;
    }
  }

  public void reset() {
    if (outputFile != null) {
      outputFile = null;
    }
    if (tempFiles != null) {
      tempFiles.clear();
      tempFiles = null;
    }
  }
}
