/*
 * Binds the main form screen under its ScrollView root: the capture, save and scan buttons, the
 * settings button, the note, product and waybill fields, the photo counter, the photo RecyclerView
 * and the status text. inflate loads the layout and hands its root to bind, which resolves each
 * view by ID and passes them to the private constructor. A missing view stops binding with an
 * error naming its resource, so the public fields are never null after a successful bind.
 */
package com.example.scanpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.scanpack.R;

public final class ActivityMainBinding implements ViewBinding {
	@NonNull
	private final ScrollView rootView;

	@NonNull
	public final Button buttonCapture;

	@NonNull
	public final Button buttonSave;

	@NonNull
	public final Button buttonScan;

	@NonNull
	public final ImageButton buttonSettings;

	@NonNull
	public final EditText editNote;

	@NonNull
	public final EditText editProduct;

	@NonNull
	public final EditText editWaybill;

	@NonNull
	public final TextView photoCounter;

	@NonNull
	public final RecyclerView photoRecycler;

	@NonNull
	public final TextView textStatus;

	/**
	 * Private so instances come only from bind, after every view has been checked.
	 */
	private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button buttonCapture,
			@NonNull Button buttonSave, @NonNull Button buttonScan,
			@NonNull ImageButton buttonSettings, @NonNull EditText editNote,
			@NonNull EditText editProduct, @NonNull EditText editWaybill,
			@NonNull TextView photoCounter, @NonNull RecyclerView photoRecycler,
			@NonNull TextView textStatus) {
		this.rootView = rootView;
		this.buttonCapture = buttonCapture;
		this.buttonSave = buttonSave;
		this.buttonScan = buttonScan;
		this.buttonSettings = buttonSettings;
		this.editNote = editNote;
		this.editProduct = editProduct;
		this.editWaybill = editWaybill;
		this.photoCounter = photoCounter;
		this.photoRecycler = photoRecycler;
		this.textStatus = textStatus;
	}

	@Override
	@NonNull
	public ScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
		// Shorthand for inflating without a parent; the root is left detached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is always false so the call returns the layout root itself for bind; with
		// attachToParent true the root is added to parent afterwards, which then must not be null.
		View root = inflater.inflate(R.layout.activity_main, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityMainBinding bind(@NonNull View rootView) {
		// Any missing view leaves the block with its ID for the error message.
		int id;
		// Checks follow constructor-argument order, and only the first view found missing is
		// reported through id.
		missingId: {
			id = R.id.buttonCapture;
			Button buttonCapture = ViewBindings.findChildViewById(rootView, id);
			if (buttonCapture == null) {
				break missingId;
			}

			id = R.id.buttonSave;
			Button buttonSave = ViewBindings.findChildViewById(rootView, id);
			if (buttonSave == null) {
				break missingId;
			}

			id = R.id.buttonScan;
			Button buttonScan = ViewBindings.findChildViewById(rootView, id);
			if (buttonScan == null) {
				break missingId;
			}

			id = R.id.buttonSettings;
			ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
			if (buttonSettings == null) {
				break missingId;
			}

			id = R.id.editNote;
			EditText editNote = ViewBindings.findChildViewById(rootView, id);
			if (editNote == null) {
				break missingId;
			}

			id = R.id.editProduct;
			EditText editProduct = ViewBindings.findChildViewById(rootView, id);
			if (editProduct == null) {
				break missingId;
			}

			id = R.id.editWaybill;
			EditText editWaybill = ViewBindings.findChildViewById(rootView, id);
			if (editWaybill == null) {
				break missingId;
			}

			id = R.id.photoCounter;
			TextView photoCounter = ViewBindings.findChildViewById(rootView, id);
			if (photoCounter == null) {
				break missingId;
			}

			id = R.id.photoRecycler;
			RecyclerView photoRecycler = ViewBindings.findChildViewById(rootView, id);
			if (photoRecycler == null) {
				break missingId;
			}

			id = R.id.textStatus;
			TextView textStatus = ViewBindings.findChildViewById(rootView, id);
			if (textStatus == null) {
				break missingId;
			}

			// The cast requires the layout root to be a ScrollView, matching getRoot's return
			// type.
			return new ActivityMainBinding((ScrollView) rootView, buttonCapture, buttonSave,
					buttonScan, buttonSettings, editNote, editProduct, editWaybill, photoCounter,
					photoRecycler, textStatus);
		}
		// getResourceName gives the full package:type/name form of the ID, so a missing status
		// text is reported by its textStatus entry.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
