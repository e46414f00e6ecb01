/*
 * Builds the album list on every resume from two sources, the offline store's records and the app
 * folder's files, and shows one row per image path. init builds the adapter over the shared paths
 * list, onResume refills that list and notifies the adapter, and a tap sends the tapped path to
 * FilterImageActivity as the "filePreviewUri" extra. Store records keep their query order and come
 * first; folder files follow, most recently modified first.
 */
package com.fentarel.android.flyingexpert.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarel.android.cgo3p.api.common.FileSettings;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.entity.ResourceInfo;
import com.fentarel.android.flyingexpert.offline.database.OfflineResourceDao;
import com.fentarel.android.flyingexpert.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * The album: the photos of the offline store and the images in the app folder, newest first.
 * Tapping one opens it in the editor (FilterImageActivity).
 */
public class ImagePreviewActivity extends ImageSdkBaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv_image_preview;
	/**
	 * Shared with PhotoAdapter, which was built over this same list object; row positions are
	 * indexes into it, so each change to it must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private PhotoAdapter adapter;

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_image_preview_list);
	}

	@Override
	protected void init() {
		lv_image_preview = getView(R.id.lv_image_preview);
		showLeftIcon();
		setActionBarTitle(getString(R.string.gallery_title_gallery));
		adapter = new PhotoAdapter();
		lv_image_preview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		lv_image_preview.setOnItemClickListener(this);
	}

	/** Lists again on every return, so a photo just saved by the editor shows. */
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps insertion order and drops duplicates, so a file that is both recorded in the store
		// and present in the folder is listed once, at its store position.
		LinkedHashSet<String> found = new LinkedHashSet<String>();
		for (ResourceInfo info : OfflineResourceDao.getInstance(mContext).queryAllResources()) {
			if (isImage(info.getLocalUri())) {
				found.add(info.getLocalUri());
			}
		}
		// listFiles gives null when the folder does not exist or cannot be read, hence the check;
		// the album then shows store photos only.
		File[] files = FileSettings.getChrootDir().listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Comparing b before a sorts in descending order: a file modified at 2000 ms
					// comes before one modified at 1000 ms.
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File file : files) {
				// isFile skips subfolders even when their names end in an image extension.
				if (file.isFile() && isImage(file.getName())) {
					found.add(file.getAbsolutePath());
				}
			}
		}
		paths.clear();
		paths.addAll(found);
		adapter.notifyDataSetChanged();
	}

	/** Store records and the folder's files pass the same test: only photos are listed. */
	private static boolean isImage(String path) {
		// Lowercasing makes the test case-insensitive, so "IMG_01.JPG" matches; any other
		// extension, such as a video's, is left out.
		String name = path.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FilterImageActivity.class);
		// position indexes paths, which only onResume replaces, so it matches the rows on screen.
		intent.putExtra("filePreviewUri", paths.get(position));
		startActivity(intent);
	}

	/** One row a photo: its thumbnail and file name. */
	private class PhotoAdapter extends ArrayAdapter<String> {
		PhotoAdapter() {
			super(ImagePreviewActivity.this, R.layout.list_item_photo_preview_pic, paths);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_photo_preview_pic, parent, false);
			}
			String path = paths.get(position);
			((TextView) convertView.findViewById(R.id.tv_pic_name)).setText(new File(path).getName());
			((ImageView) convertView.findViewById(R.id.iv_pic_photo)).setImageBitmap(Util.decodeBitmap(path, 128));
			return convertView;
		}
	}
}
