/*
 * Binds the settings screen under its LinearLayout root: the back, save and test-connection
 * buttons, the server URL field, the cloud storage switch and the connection status text. Callers
 * go through inflate or bind. bind resolves each view by ID and only then constructs the binding,
 * so a layout missing any of these views throws a NullPointerException naming that view's resource
 * instead of giving a partly filled binding.
 */
package com.example.scanpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.scanpack.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final Button buttonBack;

	@NonNull
	public final Button buttonSaveSettings;

	@NonNull
	public final Button buttonTestConnection;

	@NonNull
	public final EditText editServerUrl;

	@NonNull
	public final SwitchMaterial switchCloudStorage;

	@NonNull
	public final TextView textConnectionStatus;

	/**
	 * Private; reached only from bind once all six views have been found.
	 */
	private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonBack,
			@NonNull Button buttonSaveSettings, @NonNull Button buttonTestConnection,
			@NonNull EditText editServerUrl, @NonNull SwitchMaterial switchCloudStorage,
			@NonNull TextView textConnectionStatus) {
		this.rootView = rootView;
		this.buttonBack = buttonBack;
		this.buttonSaveSettings = buttonSaveSettings;
		this.buttonTestConnection = buttonTestConnection;
		this.editServerUrl = editServerUrl;
		this.switchCloudStorage = switchCloudStorage;
		this.textConnectionStatus = textConnectionStatus;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflated unattached so bind receives the layout root rather than the parent; when
		// attachToParent is true, parent must be non-null because addView is then called on it.
		View root = inflater.inflate(R.layout.activity_settings, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivitySettingsBinding bind(@NonNull View rootView) {
		// Any missing view leaves the block with its ID for the error message.
		int id;
		// Views are checked in field order, so if several are missing only the first one's ID
		// reaches the error.
		missingId: {
			id = R.id.buttonBack;
			Button buttonBack = ViewBindings.findChildViewById(rootView, id);
			if (buttonBack == null) {
				break missingId;
			}

			id = R.id.buttonSaveSettings;
			Button buttonSaveSettings = ViewBindings.findChildViewById(rootView, id);
			if (buttonSaveSettings == null) {
				break missingId;
			}

			id = R.id.buttonTestConnection;
			Button buttonTestConnection = ViewBindings.findChildViewById(rootView, id);
			if (buttonTestConnection == null) {
				break missingId;
			}

			id = R.id.editServerUrl;
			EditText editServerUrl = ViewBindings.findChildViewById(rootView, id);
			if (editServerUrl == null) {
				break missingId;
			}

			id = R.id.switchCloudStorage;
			SwitchMaterial switchCloudStorage = ViewBindings.findChildViewById(rootView, id);
			if (switchCloudStorage == null) {
				break missingId;
			}

			id = R.id.textConnectionStatus;
			TextView textConnectionStatus = ViewBindings.findChildViewById(rootView, id);
			if (textConnectionStatus == null) {
				break missingId;
			}

			// Requires the layout root to be a LinearLayout, else the cast throws
			// ClassCastException.
			return new ActivitySettingsBinding((LinearLayout) rootView, buttonBack,
					buttonSaveSettings, buttonTestConnection, editServerUrl, switchCloudStorage,
					textConnectionStatus);
		}
		// Turns the numeric ID into its resource name so the message identifies which view the
		// layout lacks.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
