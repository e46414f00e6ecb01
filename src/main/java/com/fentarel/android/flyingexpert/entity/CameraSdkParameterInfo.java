/*
 * Holds one request to the editor: the image paths to edit plus flags for cropping, filtering,
 * showing the camera and single mode, all of which start false.
 */
package com.fentarel.android.flyingexpert.entity;

import java.util.ArrayList;

/**
 * What the image editor is asked to do: the images it edits and which tools it offers.
 */
public class CameraSdkParameterInfo {
	/**
	 * Starts as an empty list, so getImage_list returns null only if a caller sets null; the
	 * setter keeps the caller's list itself.
	 */
	private ArrayList<String> image_list = new ArrayList<String>();
	private boolean croper_image;
	private boolean filter_image;
	private boolean show_camera;
	private boolean single_mode;

	public ArrayList<String> getImage_list() {
		return image_list;
	}

	public void setImage_list(ArrayList<String> image_list) {
		this.image_list = image_list;
	}

	public boolean isCroper_image() {
		return croper_image;
	}

	public void setCroper_image(boolean croper_image) {
		this.croper_image = croper_image;
	}

	public void setFilter_image(boolean filter_image) {
		this.filter_image = filter_image;
	}

	public void setShow_camera(boolean show_camera) {
		this.show_camera = show_camera;
	}

	public boolean isSingle_mode() {
		return single_mode;
	}

	public void setSingle_mode(boolean single_mode) {
		this.single_mode = single_mode;
	}
}
