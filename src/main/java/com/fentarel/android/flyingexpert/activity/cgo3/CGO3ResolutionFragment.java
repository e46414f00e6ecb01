/*
 * Shows the list of video resolutions and, when one is tapped, opens CGO3ResolutionFPSFragment for
 * it, passing the chosen value under the "resolution" argument that the frame-rate screen reads.
 */
package com.fentarel.android.flyingexpert.activity.cgo3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.adapter.ResolutionAdapter;
import com.fentarel.android.flyingexpert.base.BaseFragment;

public class CGO3ResolutionFragment extends BaseFragment {

	private ListView lv_resolution;
	
	private ResolutionAdapter resolutionAdapter;
	
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_cgo3_resolution);
	}

	@Override
	protected void init() {
		lv_resolution = getView(R.id.lv_resolution);
		resolutionAdapter = new ResolutionAdapter(getActivity());
		lv_resolution.setAdapter(resolutionAdapter);
	}

	@Override
	protected void setListener() {
		lv_resolution.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		CGO3ResolutionFPSFragment fragment = new CGO3ResolutionFPSFragment();
		Bundle bundle = new Bundle();
		bundle.putString("resolution", resolutionAdapter.getItem(position));
		fragment.setArguments(bundle);
		// Added to the back stack so Back returns to this list; executePendingTransactions makes
		// the swap run before the click handler returns.
		getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_place, fragment).commit();
		getFragmentManager().executePendingTransactions();
	}
	
}
