/*
 * Lets the user mark which of nine car areas a captured photo shows, then uploads it as a defect
 * report for the current car and reservation. onCreate starts a reservation loader and reads the
 * photo uri from the "url" extra. initToolbar maps the nine part views to anchor positions and
 * loads a preview sized to the texture limit. update validates the selection and measures the
 * image, then either resizes it first or calls uploadDefect, whose result leads to
 * onUploadSucceeded, a timeout retry chain or an error toast. The uploading flag and progress
 * dialog are cleared by onComplete, and onDestroy queues deletion of the photo files.
 */
package kr.co.priratra.neivee.control.check;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.check.DefectAddingReservationLoader;
import app.check.DefectAddingResizeCallback;
import app.check.ImageResizeTask;
import app.common.constant.AnchorPosition;
import app.event.bus.VisibilityEvent;
import app.event.bus.EventBus;
import app.event.bus.ClearEvent;
import app.event.bus.ToggleStateEvent;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.async.ActivityPoller;
import app.ui2.AppFileUtils;
import app.ui2.ToastWrapper;
import app.core.shared.base.view.LayoutListener;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.service.FileClearJobService;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.Reservation;

/**
 * 차량의 결함(파손) 부위를 선택하고 캡쳐된 사진과 함께 등록하는 페이지.
 */
@SuppressWarnings({ "ResultOfMethodCallIgnored", "WeakerAccess", "FieldCanBeLocal" })
public class DefectAddingActivity extends AppbarActivity {

	public long carId;
	public long reservationId;

	// Delay in milliseconds between upload retry steps, including the first step after a timeout.
	public static final int CHECK_UPDATE_INTERVAL = 3000;

	// Nine positions in row-major order, left to right and top to bottom; initToolbar pairs them
	// with iv_parts by index.
	public final List<AnchorPosition> partPositions = Arrays.asList(
																AnchorPosition.LT, AnchorPosition.CT, AnchorPosition.RT,
																AnchorPosition.LC, AnchorPosition.CC, AnchorPosition.RC,
																AnchorPosition.LB, AnchorPosition.CB, AnchorPosition.RB);
	// Maps each part view's id to its anchor position. It is filled in initToolbar and read by
	// onSelected.
	public final SparseArray<AnchorPosition> viewPartMap = new SparseArray<>();

	public CoordinatorLayout cl_content;
	public List<ImageView> iv_parts;

	public ImageView iv_capture;
	// View id of the chosen part and its position; onSelected uses the id to clear the previous
	// highlight.
	public Pair<Integer, AnchorPosition> selectedPart;

	public Uri captureUri;
	public String tempFileName;

	public Disposable eventSubscription;

	// True from the start of an upload until onComplete runs; pending retry steps check it and
	// stop once it is false.
	public boolean uploading = false;

	// Static setter that returns the id it stored; checkCar needs this to have run with a positive
	// id.
	public static long setReservationId(DefectAddingActivity activity, long reservationId) {
		activity.reservationId = reservationId;
		return reservationId;
	}

	public static void applyCar(DefectAddingActivity activity, Car car) {
		activity.checkCar(car);
	}

	// Clears the progress state before showing the defect error toast.
	public static void showError(DefectAddingActivity activity) {
		activity.onComplete();
		activity.showToast(activity.getString(R.string.toast_error_add_defect));
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_add_defect);
	}

	public ActivityPoller<Reservation> presenter;

	public void cancel() {
		finishIfRunning();
	}

	public void update() {
		// Limits are checked per axis. 1920x1080 and 800x1000 each exceed one bound and are
		// resized, while 1000x700 goes straight to upload.
		int[] max = new int[] {1280, 768};
		boolean selected = selectedPart != null && selectedPart.second != null && ! TextUtils.isEmpty(selectedPart.second.code);

		if ( ! selected) {
			showSnackbar(cl_content, getString(R.string.error_need_defect_part_position), null, -1, null, null);
		}

		if (selected) {
			uploading = true;

			showProgressDialog(getString(R.string.msg_uploading), false);

			File file = AppFileUtils.getFileFromUri(this, captureUri);

			// resize the attached image if it is too big
			int[] size = readImageSize(file);

			// readImageSize returns null only for a null file, which ends the upload with an
			// invalid-image alert.
			if (size == null) {
				onComplete();
				showAlertDialog(getString(R.string.alert_error_invalid_image));
			} else if (size[0] > max[0] || size[1] > max[1]) {
				// The resize runs as a task whose callback receives this activity.
				new ImageResizeTask(file, max, size, new DefectAddingResizeCallback(this)).execute();
			} else {
				uploadDefect(file);
			}
		}
	}

	public final void uploadDefect(File file) {
		// The request has three multipart parts: the part code and reservation id as plain text,
		// and the image, which is left out when file is null.
		RequestBody rPart = RequestBody.create(MediaType.parse("text/plain"), selectedPart.second.code);
		RequestBody rRsvId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(reservationId));

		RequestBody image = file != null ? RequestBody.create(MediaType.parse("image/*"), file) : null;

		ApiClient.requestPending = true;

		Completable job = ApiClient.buildRetrofit(ApiClient.buildClient(true, true))
							.create(ApiService.class)
							.addCarDefect(carId, rPart, rRsvId, image);

		if (job == null) {
			throw new IllegalArgumentException("No completable object.");
		}

		addDisposable(job.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(this::onUploadSucceeded, e -> {
					e.printStackTrace();

					boolean removeTemp = false;

					kr.co.priratra.neivee.models.response.Error error = kr.co.priratra.neivee.models.response.Error.fromThrowable(e);
					if (error != null) {
						int code = error.code;

						// A 401 or code 800 is treated as lost authorization. Progress ends, a
						// toast appears, the user is logged out, and no retry follows.
						if ( code == HttpURLConnection.HTTP_UNAUTHORIZED || code == 800) {
							removeTemp = true;

							onComplete();

							ToastWrapper.showToast(this, getString(R.string.toast_error_unauthorized), Toast.LENGTH_SHORT);
							AppPreferences.logout();
						}
					}

					if ( ! removeTemp) {
						// A socket timeout starts the retry chain after 3 s at attempt 0. Any
						// other failure, including one with no parsed error, ends the upload with
						// a toast.
						if (e instanceof SocketTimeoutException) {
							new Handler().postDelayed(() -> retryUpload(0), CHECK_UPDATE_INTERVAL);
						} else {
							onComplete();
							showToast(getString(R.string.toast_error_add_defect));
						}
					}
				}));
	}
	public final void onUploadSucceeded() {
		// Dropping the ClearEvent subscription keeps a later ClearEvent from running this success
		// path again.
		removeDisposable(eventSubscription);
		onComplete();

		Bundle b = new Bundle();
		b.putLong(getString(R.string.fb_ep_car_id), carId);
		b.putLong(getString(R.string.fb_ep_reservation_id), reservationId);
		logAnalyticsEvent("defect_add", b);

		// Posts a ToggleStateEvent with enabled set to the event bus before closing the screen.
		ToggleStateEvent event = new ToggleStateEvent();
		event.enabled = true;
		EventBus.instance.subject.onNext(event);
		finishIfRunning();
	}

	// While uploading, each step emits a VisibilityEvent and schedules the next attempt 3 s later.
	// After a timeout, steps 0, 1 and 2 emit at about 3, 6 and 9 s, and attempt 3 gives up with
	// the timeout toast at about 12 s. If onComplete or onUploadSucceeded clears uploading first,
	// the chain stops silently.
	public final void retryUpload(int attempt) {
		if (attempt < 3) {
			if (uploading) {
				EventBus.instance.subject.onNext(new VisibilityEvent(true));
				new Handler().postDelayed(() -> {
					if (uploading) {
						retryUpload(attempt + 1);
					}
				}, CHECK_UPDATE_INTERVAL);
			}
		} else {
			onComplete();
			showToast(getString(R.string.toast_error_add_defect_sockettimeout));
		}
	}

	public final void onComplete() {
		dismissProgressDialog();

		uploading = false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new DefectAddingReservationLoader(this, this);
		presenter.start();

		// A ClearEvent is handled as a successful upload. The subscription is tied to DESTROY and
		// also registered for disposal.
		eventSubscription = EventBus.instance.ofType(ClearEvent.class).compose(this.bindUntilEvent(ActivityEvent.DESTROY))
								.subscribe(d -> onUploadSucceeded());
		addDisposable(eventSubscription);

		String url = getIntent().getStringExtra("url");
		captureUri = url != null ? Uri.parse(url) : null;

		// Without a capture uri there is nothing to upload, so the screen closes right away.
		if (captureUri == null) {
			showToast(getString(R.string.toast_error_invalid_capture_uri));
			finishIfRunning();
		}
	}

	@Override
	public void onDestroy() {
		if (captureUri != null) {
			boolean permitted;

			// Below Android M, storage permission is granted at install, so only newer versions
			// need the runtime check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				permitted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			} else {
				permitted = true;
			}

			if (permitted) {
				// The captured photo path and tempFileName are passed to FileClearJobService
				// together in one request.
				ArrayList<String> removeFiles = new ArrayList<>();
				removeFiles.add(AppFileUtils.getPathFromUri(this, captureUri));
				removeFiles.add(tempFileName);

				Intent data = new Intent();
				data.putStringArrayListExtra("extraUnused", removeFiles);
				data.putExtra("workType", 2);

				FileClearJobService.enqueue(this, data);
			}
		}

		if (presenter != null) {
			presenter.stop();
		}

		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}

	public void onSelected(ImageView v) {
		// Clears the highlight on the previously chosen view before selecting the new one.
		if (selectedPart != null && selectedPart.first != null) {
			findViewById(selectedPart.first).setSelected(false);
		}

		selectedPart = Pair.create(v.getId(), viewPartMap.get(v.getId()));
		v.setSelected(true);
	}

	public final void checkCar(Car car) {
		// A null car gives id 0, which closes the screen, as does a non-positive reservation id.
		carId = car != null ? car.id : 0L;

		if (carId <= 0L || reservationId <= 0L) {
			showToast(getString(R.string.toast_error_get_reserved_car));
			finishIfRunning();
		}
	}

	@Override
	public void initToolbar(Bundle savedInstanceState) {
		super.initToolbar(savedInstanceState);

		int size = iv_parts.size();
		// iv_parts may hold at most nine views, since each index is looked up in partPositions.
		for (int i = 0; i < size; i++) {
			ImageView part = iv_parts.get(i);

			viewPartMap.put(part.getId(), partPositions.get(i));
		}

		iv_capture.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(iv_capture) {
			@Override
			public void onLayout(View v) {
				int width = iv_capture.getWidth();
				int height = iv_capture.getHeight();

				if (captureUri != null) {
					int[] imageSize = readImageSize(AppFileUtils.getFileFromUri(DefectAddingActivity.this, captureUri));

					if (imageSize != null) {
						int[] sizeMax = new int[1];
						GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, sizeMax, 0);

						int maxTextureSize = 2048;

						// When the device reports a texture limit, the image's own size is halved
						// until its longer side is below that limit: 8000x6000 with a 4096 limit
						// becomes 4000x3000. With no reported limit the view size is used, unless
						// it is zero; then the image is halved until below 2048.
						if (sizeMax[0] > 0) { // is device supported the value as max OpenGL ES size?
							maxTextureSize = sizeMax[0];

							width = imageSize[0];
							height = imageSize[1];

							while (Math.max(width, height) >= maxTextureSize) {
								width /= 2;
								height /= 2;
							}
						} else if (width <= 0 || height <= 0) {
							width = imageSize[0];
							height = imageSize[1];

							while (Math.max(width, height) >= maxTextureSize) {
								width /= 2;
								height /= 2;
							}
						}

						// The override size keeps the decoded preview within the computed bounds.
						AppHelper.getGlideRequests(DefectAddingActivity.this).load(captureUri).apply(new RequestOptions().override(width, height)).into(iv_capture);
					}
				}
			}
		});
	}

	public final int[] readImageSize(File imageFile) {
		if (imageFile != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image header, so outWidth and outHeight are filled without allocating
			// pixels.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(imageFile.getPath(), options);

			return new int[] { options.outWidth, options.outHeight };
		} else {
			return null;
		}
	}

	// Synchronized and checked against isFinishing, so several failure paths cannot request a
	// finish twice.
	public final synchronized void finishIfRunning() {
		if ( ! isFinishing()) {
			supportFinishAfterTransition();
		}
	}
}
