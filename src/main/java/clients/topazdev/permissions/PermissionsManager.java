/*
 * Shows a full-screen rationale dialog before asking for Android runtime permissions, and reports
 * the outcome to a PermissionsRationaleListener. Each check method stores the listener and tests
 * the permission set. If everything is already granted, it calls back at once. Otherwise it fills
 * the dialog's stub with a screen-specific layout and shows it. The "allow" button starts the
 * system request, and the result must be passed back through onRequestPermissionsResult, which
 * notifies the listener and dismisses. The "not now" button reports a denial with
 * REQUEST_FROM_OUR_DIALOG and closes the dialog without asking the system.
 */
package clients.topazdev.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import clients.topazdev.R;

public class PermissionsManager extends Dialog
{

	/**
	 * Request code passed to onPermissionsDenied when the user declines in this dialog. It lets a
	 * listener tell that case apart from a denial in the system prompt, which arrives with the
	 * real request code.
	 */
	public static final int REQUEST_FROM_OUR_DIALOG = -1;
	private static final int REQUEST_CAMERA_PERMISSION = 0x01;
	private static final int REQUEST_LOCATION_PERMISSIONS = 0x02;
	private static final int REQUEST_LAUNCH_PERMISSIONS = 0x03;

	private Activity mActivity;
	private PermissionsRationaleListener mListener;
	/**
	 * Set only by dismiss() and never reset, so once true it stays true for the life of this
	 * instance.
	 */
	private boolean mDismissed;

	public PermissionsManager(Activity activity)
	{
		super(activity, R.style.AppTheme);

		// The content view must be set here, because initRationaleDialog looks up the stub and
		// both buttons in this layout.
		setContentView(R.layout.dialog_permissions);
		mActivity = activity;
		mDismissed = false;
	}

	/**
	 * Wires the dialog for one permission group. A ViewStub can be inflated only once, so each
	 * instance can show a rationale a single time; the stub is no longer found after inflation.
	 * The allow button does not dismiss the dialog, so it stays on screen until
	 * onRequestPermissionsResult runs.
	 */
	private void initRationaleDialog(int stubId, int positiveBackgroundId, int negativeBackgroundId, int negativeTextColorId, final String[] permissions, final int requestCode)
	{
		ViewStub stub = (ViewStub) findViewById(R.id.dialog_permission_stub);
		Button buttonPositive = (Button) findViewById(R.id.dialog_permission_allow);
		Button buttonNegative = (Button) findViewById(R.id.dialog_permission_not_now);

		stub.setLayoutResource(stubId);
		stub.inflate();

		buttonPositive.setBackgroundResource(positiveBackgroundId);
		buttonNegative.setBackgroundResource(negativeBackgroundId);
		buttonNegative.setTextColor(ContextCompat.getColor(getContext(), negativeTextColorId));

		buttonPositive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
			}
		});

		buttonNegative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onPermissionsDenied(REQUEST_FROM_OUR_DIALOG);
				}
				dismiss();
			}
		});
	}

	@Override
	public void dismiss()
	{
		mDismissed = true;
		super.dismiss();
	}

	public void checkCameraPermission(PermissionsRationaleListener permissionsRationaleListener)
	{
		// Each check method replaces the listener, so only the listener from the most recent call
		// receives results.
		mListener = permissionsRationaleListener;
		String[] arrPermissionsNeeded = {Manifest.permission.CAMERA};

		if (hasPermissions(arrPermissionsNeeded))
		{
			if (mListener != null)
			{
				mListener.onPermissionsGranted(REQUEST_CAMERA_PERMISSION);
			}
		}
		else
		{
			initRationaleDialog(R.layout.stub_camera_permission, R.drawable.btn_orange_shape, R.drawable.btn_black_stroke_transparent_shape, R.color.darkGrey, arrPermissionsNeeded, REQUEST_CAMERA_PERMISSION);

			show();
		}
	}

	public void checkLocationPermission(PermissionsRationaleListener permissionsRationaleListener)
	{
		mListener = permissionsRationaleListener;
		String[] arrPermissionsNeeded = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

		if (hasPermissions(arrPermissionsNeeded))
		{
			if (mListener != null)
			{
				mListener.onPermissionsGranted(REQUEST_LOCATION_PERMISSIONS);
			}
		}
		else
		{
			initRationaleDialog(R.layout.stub_location_permission, R.drawable.btn_orange_shape, R.drawable.btn_black_stroke_transparent_shape, R.color.darkGrey, arrPermissionsNeeded, REQUEST_LOCATION_PERMISSIONS);

			show();
		}
	}

	public void checkLaunchPermission(PermissionsRationaleListener permissionsRationaleListener)
	{
		mListener = permissionsRationaleListener;
		String[] arrPermissionsNeeded = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

		if (hasPermissions(arrPermissionsNeeded))
		{
			if (mListener != null)
			{
				mListener.onPermissionsGranted(REQUEST_LAUNCH_PERMISSIONS);
			}
		}
		else
		{
			initRationaleDialog(R.layout.stub_launch_permission, R.drawable.btn_orange_shape, R.drawable.btn_black_stroke_transparent_shape, R.color.darkGrey, arrPermissionsNeeded, REQUEST_LAUNCH_PERMISSIONS);

			show();
		}
	}

    /**
     * Asks for the same three permissions as checkLaunchPermission and reports them under
     * REQUEST_LAUNCH_PERMISSIONS. Only the rationale layout differs.
     */
    public void checkWelcomePermission(PermissionsRationaleListener permissionsRationaleListener)
    {
        mListener = permissionsRationaleListener;
        String[] arrPermissionsNeeded = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (hasPermissions(arrPermissionsNeeded))
        {
            if (mListener != null)
            {
                mListener.onPermissionsGranted(REQUEST_LAUNCH_PERMISSIONS);
            }
        }
        else
        {
            initRationaleDialog(R.layout.stub_welcome_permission, R.drawable.btn_orange_shape, R.drawable.btn_black_stroke_transparent_shape, R.color.darkGrey, arrPermissionsNeeded, REQUEST_LAUNCH_PERMISSIONS);

            show();
        }
    }

	/**
	 * Returns false when there is no activity or the array is null. An empty array returns true,
	 * since no check fails. One denied permission makes the whole result false.
	 */
	private boolean hasPermissions(String[] permissions)
	{
		boolean hasPermissions = false;

		if (mActivity != null && permissions != null)
		{
			hasPermissions = true; // Default to true, and change to false if any check fails.
			for (String permission : permissions)
			{
				hasPermissions = hasPermissions && ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
			}
		}

		return hasPermissions;
	}

	/**
	 * An empty result array counts as not granted, so an interrupted request is reported as a
	 * denial. For example, {GRANTED, DENIED} stops at index 1 and returns false.
	 */
	private boolean allPermissionsGranted(int[] grantResults)
	{
		boolean allGranted = grantResults.length > 0;

		for (int i = 0; i < grantResults.length; i++)
		{
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
			{
				allGranted = false;
				break;
			}
		}
		return allGranted;
	}

	/**
	 * This dialog receives permission results only when a caller forwards them here, because a
	 * Dialog does not get them by itself. The listener gets the request code from the system
	 * result unchanged, then the dialog closes in either case.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (allPermissionsGranted(grantResults))
		{
			if (mListener != null)
			{
				mListener.onPermissionsGranted(requestCode);
			}
		}
		else
		{
			if (mListener != null)
			{
				mListener.onPermissionsDenied(requestCode);
			}
		}

		dismiss();
	}

	public boolean isDismissed()
	{
		return mDismissed;
	}

	public interface PermissionsRationaleListener
	{
		public void onPermissionsGranted(int requestCode);

		public void onPermissionsDenied(int requestCode);
	}
}
