package app.ui2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.priratra.neivee.R;

/**
 * A helper class(abstract) to request a permission. It shows a custom rationale dialog(along with default function of platform's)
 * before requesting the permission.
 */
public abstract class PermissionHelper {

    static {
        // A map of denial messages is built here but never kept
        new HashMap<String, Integer>() {
            {
                put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location_denied);
                put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_external_storage_denied);
                put(Manifest.permission.GET_ACCOUNTS, R.string.permission_access_accounts_denied);
                put(Manifest.permission.CAMERA, R.string.permission_camera_denied);
            }
        };
    }

    /**
     * Requests a single permission, showing a rationale dialog first if the platform says one should be shown.
     *
     * @param activity                  Activity to request the permission from
     * @param requestCode               A code given to the request, to be used by results callback
     * @param permission                The permission to request
     * @param finishActivityOnRejection A flag to tell this to {@link Activity#finish()} if the rationale dialog is dismissed without confirming
     */
    public static void requestPermission(AppCompatActivity activity, int requestCode, String permission, boolean finishActivityOnRejection) {
        // This is false on the first request and after the user chose not to be asked again. Both
        // of those cases go straight to the system request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // hostActivity is static and shared by every dialog instance. The dialog sets it to its
            // own activity again when it is created, and that activity is used for the message, the
            // request and finish().
            PermissionDialogFragment.hostActivity = activity;
            Bundle args = new Bundle();
            args.putInt(PermissionDialogFragment.ARGUMENT_PERMISSION_REQUEST_CODE, requestCode);
            args.putBoolean(PermissionDialogFragment.ARGUMENT_FINISH_ACTIVITY, finishActivityOnRejection);
            args.putString(PermissionDialogFragment.ARGUMENT_PERMISSION, permission);
            // A message of 0 makes the dialog pick the rationale from rationaleMessages, or the
            // default one.
            args.putInt(PermissionDialogFragment.ARGUMENT_MSG, 0);
            DialogFragment dialog = new PermissionDialogFragment();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Picks a default rationale message for the given permissions.
     *
     * @param permissions permissions which to compare with hardcoded rationale message contents to check when to use
     *                    certain rationale message.
     * @return string resource id of the rationale message
     */
    public static int getRationaleMessage(String[] permissions) {
        // Counts the entries equal to CAMERA or WRITE_EXTERNAL_STORAGE. {CAMERA,
        // WRITE_EXTERNAL_STORAGE} gives 2 and the combined message. {CAMERA, GET_ACCOUNTS} gives 1
        // with length 2 and falls to the default. A CAMERA entry listed twice also counts 2.
        AtomicInteger i = new AtomicInteger(0);
        for (int f = 0, len = permissions.length; f < len; ++f) {
            String permission = permissions[f];
            if (permission.equals(Manifest.permission.CAMERA))
                i.incrementAndGet();
            else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                i.incrementAndGet();
        }
        if (i.get() == 2)
            return R.string.permission_rationale_camera_and_storage;
        // A per-permission message is used only for a single-entry array. An empty array returns
        // the default.
        return permissions.length == 1 && rationaleMessages.containsKey(permissions[0]) ? rationaleMessages.get(permissions[0]) : R.string.permission_rationale_default;
    }

    /**
     * Requests for given permissions array.
     *
     * @param activity                      Activity to perform usual permission check and also to be used by dialog
     * @param requestCode                   A code given to each request, to be used by results callback
     * @param permissions                   An array containing permissions to request
     * @param finishActivityOnRejection     A flag to tell this to {@link Activity#finish()} if the rationale dialog is dismissed without confirming
     * @param rationaleMessageResourceId    An identifier of a resource to show in a rationale dialog
     */
    public static void requestPermissions(AppCompatActivity activity, int requestCode, String[] permissions, boolean finishActivityOnRejection, int rationaleMessageResourceId) {
        // The first permission that needs a rationale shows one dialog for the whole array and
        // stops. The dialog then requests all of them. If none needs one, all are requested at
        // once.
        for (String string : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, string)) {
                PermissionDialogFragment.hostActivity = activity;
                Bundle args = new Bundle();
                args.putInt(PermissionDialogFragment.ARGUMENT_PERMISSION_REQUEST_CODE, requestCode);
                args.putBoolean(PermissionDialogFragment.ARGUMENT_FINISH_ACTIVITY, finishActivityOnRejection);
                args.putStringArray(PermissionDialogFragment.ARGUMENT_PERMISSIONS, permissions);
                // A value of 0 or less lets the dialog choose through getRationaleMessage.
                args.putInt(PermissionDialogFragment.ARGUMENT_MSG, rationaleMessageResourceId);
                DialogFragment dialog = new PermissionDialogFragment();
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "dialog");
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Checks if a specified permission is granted or not.
     *
     * @param permissions   A String array which contains permissions queried
     * @param grantResults  An int array which has permission request results associated with {@code permission}s
     * @param permission    A permission to query the result of allow/not
     * @return Whether given {@code permission} is allowed by user.
     */
    public static boolean isGranted(@NonNull String[] permissions, @NonNull int[] grantResults, String permission) {
        // Returns false when permission does not appear in permissions. Only the first matching
        // index counts, and grantResults must be parallel to permissions.
        boolean result = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return result;
    }

    /**
     * Checks if multiple permissions requested are granted or not.
     *
     * @param permissions   permission requested
     * @param grantResults  An int array which has request results
     * @param required      A list of permissions interested by caller
     * @return Whether all required permission is allowed.
     */
    public static boolean areGranted(@NonNull String[] permissions, @NonNull int[] grantResults, String[] required) {
        // A required permission that is absent from permissions, as after an interrupted request,
        // is not granted. An empty required array returns true. Every matching index, including
        // duplicates, must be granted.
        for (String p : required) {
            if (!Arrays.asList(permissions).contains(p)) return false;
            for (int i = 0; i < permissions.length; i++) {
                if (p.equals(permissions[i])) {
                    boolean result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    if (!result) return false;
                }
            }
        }
        return true;
    }

    /**
     * Default rationale messages for some specific permissions.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<String, Integer> rationaleMessages = new HashMap<String, Integer>() {
        {
            put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_rationale_location);
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_rationale_external_storage);
            put(Manifest.permission.GET_ACCOUNTS, R.string.permission_rationale_get_accounts);
            put(Manifest.permission.CAMERA, R.string.permission_rationale_camera);
        }
    };

    /**
     * Toast messages shown by the dialog when it finishes the activity.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<String, Integer> requiredMessages = new HashMap<String, Integer>() {
        {
            put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location_required_toast);
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_external_storage_required_toast);
            put(Manifest.permission.GET_ACCOUNTS, R.string.permission_get_accounts_required_toast);
            put(Manifest.permission.CAMERA, R.string.permission_camera_required_toast);
        }
    };

    /**
     * A {@link DialogFragment} which shows rationale message in {@link #onCreateDialog(Bundle)} and
     * requests the permission(s) given in its arguments when confirmed.
     */
    public static class PermissionDialogFragment extends DialogFragment {

        public static final String ARGUMENT_PERMISSION_REQUEST_CODE = "requestCode";
        public static final String ARGUMENT_FINISH_ACTIVITY = "finish";
        public static final String ARGUMENT_PERMISSION = "permission";
        public static final String ARGUMENT_PERMISSIONS = "permissions";
        public static final String ARGUMENT_MSG = "msg";
        public static Activity hostActivity;
        public boolean finishOnDismiss = false;
        public String permission = "";
        public String[] permissions;
        public int messageRes;

        /**
         * The fragment is configured only through its arguments, so the no-argument constructor is
         * all that is needed when the system recreates it.
         */
        public PermissionDialogFragment() {
            super();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After a rotation or a restore the fragment manager recreates the dialog in the new
            // activity.
            hostActivity = requireActivity();
            Bundle args = getArguments();
            // Without arguments the request code is 0, the activity is not finished, and the
            // default rationale is used.
            int requestCode = args != null ? args.getInt(ARGUMENT_PERMISSION_REQUEST_CODE) : 0;
            finishOnDismiss = args != null ? args.getBoolean(ARGUMENT_FINISH_ACTIVITY) : false;
            permission = args != null ? args.getString(ARGUMENT_PERMISSION) : null;
            permissions = args != null ? args.getStringArray(ARGUMENT_PERMISSIONS) : null;
            messageRes = args != null ? args.getInt(ARGUMENT_MSG, 0) : 0;
            // Multi mode applies whenever ARGUMENT_PERMISSIONS holds at least one entry. Otherwise
            // the single ARGUMENT_PERMISSION is used.
            final boolean mutliMode = permissions != null && permissions.length >= 1;
            int message;
            // A positive messageRes given by the caller always wins over the derived message.
            if (mutliMode) message = messageRes > 0 ? messageRes : getRationaleMessage(permissions);
            else {
                message = messageRes > 0 ? messageRes :
                        rationaleMessages.containsKey(permission) ? rationaleMessages.get(permission) : R.string.permission_rationale_default;
            }
            // Every rationale string is formatted with the app name as its first argument.
            return new AlertDialog.Builder(hostActivity).setMessage(hostActivity.getString(message, hostActivity.getString(R.string.app_name)))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // onDismiss also runs after OK closes the dialog, so clearing the flag
                        // here keeps the activity alive. Cancel, back or an outside tap leave it
                        // set.
                        ActivityCompat.requestPermissions(hostActivity, mutliMode ? permissions : new String[]{permission}, requestCode);
                        finishOnDismiss = false;
                    })
                    .setNegativeButton(android.R.string.cancel, null).create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // A rotation also dismisses the dialog, and that is no refusal.
            if (finishOnDismiss && !hostActivity.isChangingConfigurations()) {
                // The toast is chosen the same way as the rationale: combined, per-permission for
                // a single entry, or default.
                int messageRes = permissions != null && permissions.length >= 1 ? getRequiredToastMessage(permissions) : (requiredMessages.containsKey(permission) ? requiredMessages.get(permission) : R.string.permission_required_default_toast);
                Toast.makeText(hostActivity, messageRes, Toast.LENGTH_SHORT).show();
                hostActivity.finish();
            }
        }
    }

    /**
     * Mirrors getRationaleMessage. {CAMERA, WRITE_EXTERNAL_STORAGE} gives the combined toast,
     * {GET_ACCOUNTS} its own toast, and anything else the default.
     */
    public static int getRequiredToastMessage(String[] permissions) {
        AtomicInteger i = new AtomicInteger(0);
        for (int f = 0, len = permissions.length; f < len; ++f) {
            String permission = permissions[f];
            if (permission.equals(Manifest.permission.CAMERA))
                i.incrementAndGet();
            else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                i.incrementAndGet();
        }
        if (i.get() == 2) {
            return R.string.permission_camera_external_storage_required_toast;
        } else
            return permissions.length == 1 && requiredMessages.containsKey(permissions[0]) ? requiredMessages.get(permissions[0]) : R.string.permission_required_default_toast;
    }

}
