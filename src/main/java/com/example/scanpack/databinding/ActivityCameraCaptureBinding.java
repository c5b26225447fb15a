/*
 * Binds the camera capture screen: inflate loads the layout, bind looks up the capture, close and
 * flash buttons and the camera preview by ID, and the private constructor stores them with the
 * FrameLayout root. Every lookup must succeed, so a layout lacking one of these views fails at
 * bind time with that view's resource name rather than later through a null field.
 */
package com.example.scanpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.scanpack.R;

public final class ActivityCameraCaptureBinding implements ViewBinding {
	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final ImageButton buttonCapture;

	@NonNull
	public final ImageButton buttonClose;

	@NonNull
	public final ImageButton buttonFlash;

	@NonNull
	public final PreviewView previewView;

	private ActivityCameraCaptureBinding(@NonNull FrameLayout rootView,
			@NonNull ImageButton buttonCapture, @NonNull ImageButton buttonClose,
			@NonNull ImageButton buttonFlash, @NonNull PreviewView previewView) {
		this.rootView = rootView;
		this.buttonCapture = buttonCapture;
		this.buttonClose = buttonClose;
		this.buttonFlash = buttonFlash;
		this.previewView = previewView;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The inflater never attaches the view itself, so the returned view is the layout root
		// that bind needs; attaching is done by hand and requires a non-null parent when
		// attachToParent is true.
		View root = inflater.inflate(R.layout.activity_camera_capture, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityCameraCaptureBinding bind(@NonNull View rootView) {
		// Any missing view leaves the block with its ID for the error message.
		int id;
		// Lookups run in field order and the first missing view breaks out with id still set, so
		// only that one is reported.
		missingId: {
			id = R.id.buttonCapture;
			ImageButton buttonCapture = ViewBindings.findChildViewById(rootView, id);
			if (buttonCapture == null) {
				break missingId;
			}

			id = R.id.buttonClose;
			ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
			if (buttonClose == null) {
				break missingId;
			}

			id = R.id.buttonFlash;
			ImageButton buttonFlash = ViewBindings.findChildViewById(rootView, id);
			if (buttonFlash == null) {
				break missingId;
			}

			id = R.id.previewView;
			PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
			if (previewView == null) {
				break missingId;
			}

			// The cast throws ClassCastException if the layout root is not a FrameLayout.
			return new ActivityCameraCaptureBinding((FrameLayout) rootView, buttonCapture,
					buttonClose, buttonFlash, previewView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
