/*
 * Screen for applying a colour filter to one image, passed by path in the "filePreviewUri" extra,
 * and then recording the result in the offline resource database. init builds the filter list and
 * one EfectFragment per image before wiring the views, because the pager adapter needs the
 * fragment list. Tapping a filter hands it to the fragment, while crop and enhance pass the
 * fragment's bitmap through the static CameraSdkConstants.bitmap to another activity and reload it
 * when that activity returns. Done waits two seconds, then an AsyncTask writes the filtered image,
 * records it and finishes the screen. The static CameraSdkConstants.isEdit decides whether the
 * loading overlay shows meanwhile.
 */
package com.fentarel.android.flyingexpert.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.muzhi.camerasdk.library.filter.GPUImageFilter;
import com.muzhi.camerasdk.library.filter.util.ImageFilterTools;
import com.muzhi.camerasdk.library.views.HorizontalListView;
import com.fentarel.android.cgo3p.api.common.CameraSdkConstants;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.adapter.Filter_Effect_Adapter;
import com.fentarel.android.flyingexpert.adapter.FragmentViewPagerAdapter;
import com.fentarel.android.flyingexpert.entity.CameraSdkParameterInfo;
import com.fentarel.android.flyingexpert.entity.Filter_Effect_Info;
import com.fentarel.android.flyingexpert.entity.ResourceInfo;
import com.fentarel.android.flyingexpert.library.CustomViewPager;
import com.fentarel.android.flyingexpert.library.ProgressDialog;
import com.fentarel.android.flyingexpert.offline.database.OfflineResourceDao;
import com.fentarel.android.flyingexpert.util.TimeUtil;
import com.fentarel.android.flyingexpert.util.Util;

import java.io.File;
import java.util.ArrayList;

public class FilterImageActivity extends ImageSdkBaseActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout loading_layout;
    private TextView tab_effect;

    private HorizontalListView effect_listView;

    private Filter_Effect_Adapter eadapter;
    private String path;

    private CustomViewPager mViewPager;

    private ArrayList<Filter_Effect_Info> effect_list = new ArrayList<Filter_Effect_Info>();

    /**
     * Filled in initData: single mode and filtering are on, cropping and the camera are off, and
     * the image list holds the path from the intent.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    private ArrayList<Fragment> fragments;

    /**
     * Image paths, one per entry in fragments and in the same order.
     */
    private ArrayList<String> imageList;

    /**
     * Index of the fragment that crop, enhance and save act on. Nothing in this class assigns it,
     * so it stays 0.
     */
    private int current = 0;
    private TextView btn_done, txt_cropper, txt_enhance;
    private boolean cropFirst;

    @Override
    protected void setContainer() {
        setContentView(R.layout.camerasdk_filter_image);
    }

    /**
     * initData must run first, because initView hands the fragments list to the pager adapter and
     * effect_list to the filter adapter.
     */
    @Override
    protected void init() {
        initData();
        initView();

    }

    @Override
    protected void setListener() {
        effect_listView.setOnItemClickListener(this);
        txt_cropper.setOnClickListener(this);
        txt_enhance.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    /**
     * Every click reaches the base class first. The intent is used only by the crop and enhance
     * cases.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.camerasdk_title_txv_right_text:
                complate();
                break;
            case R.id.txt_cropper:
                // Marks the image as edited so Done shows the loading overlay, and publishes the
                // current bitmap in a static field for the launched activity to read.
                CameraSdkConstants.isEdit = true;
                CameraSdkConstants.bitmap = ((EfectFragment) fragments.get(current)).getCurrentBitMap();
                intent.setClassName(this, "com.fentarel.android.flyingexpert.activity.CutActivity");
                // The outcome comes back through onActivityResult, which reloads the fragment's
                // bitmap.
                startActivityForResult(intent, CameraSdkConstants.RequestCode_Croper);
                break;
            case R.id.txt_enhance:
                CameraSdkConstants.isEdit = true;
                CameraSdkConstants.bitmap = ((EfectFragment) fragments.get(current)).getCurrentBitMap();
                // Launched with the same request code as crop, so both are handled alike when they
                // return.
                intent.setClassName(getApplication(), "com.fentarel.android.flyingexpert.activity.PhotoEnhanceActivity");
                startActivityForResult(intent, CameraSdkConstants.RequestCode_Croper);
                break;
            default:
                break;
        }
    }

    private void initView() {
        // isEdit is static and outlives any one activity, so it is cleared here before this screen
        // records any edit of its own.
        CameraSdkConstants.isEdit = false;
        btn_done = getView(R.id.camerasdk_title_txv_right_text);
        loading_layout = getView(R.id.loading);
        tab_effect = getView(R.id.txt_effect);
        effect_listView = getView(R.id.effect_listview);
        mViewPager = getView(R.id.viewpager);
        txt_cropper = getView(R.id.txt_cropper);
        txt_enhance = getView(R.id.txt_enhance);
        showLeftIcon();
        setActionBarTitle(getString(R.string.camerasdk_images_edit));

        tab_effect.setTextColor(getResources().getColor(R.color.camerasdk_txt_selected));
        btn_done.setText(R.string.camerasdk_done);
        btn_done.setVisibility(View.VISIBLE);
        // Swiping is disabled, so the pager stays on item 0 unless code changes it.
        mViewPager.setPagingEnabled(false);
        FragmentViewPagerAdapter fAdapter = new FragmentViewPagerAdapter(getFragmentManager(), mViewPager, fragments);
        mViewPager.setAdapter(fAdapter);
        mViewPager.setCurrentItem(0);
        eadapter = new Filter_Effect_Adapter(this, effect_list);
        effect_listView.setAdapter(eadapter);
    }

    private void initData() {
        // Positions in this list match adapter positions. Index 0 is the no-filter entry, and
        // onItemClick passes null for it, so its filter type is never read.
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_normal), R.drawable.ic_filter_normal, ImageFilterTools.FilterType.I_1977));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_innovation), R.drawable.ic_filter_in1977, ImageFilterTools.FilterType.I_1977));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_amaro), R.drawable.ic_filter_amaro, ImageFilterTools.FilterType.I_AMARO));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_elegant), R.drawable.ic_filter_brannan, ImageFilterTools.FilterType.I_BRANNAN));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_mood), R.drawable.ic_filter_early_bird, ImageFilterTools.FilterType.I_EARLYBIRD));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_yogurt), R.drawable.ic_filter_hefe, ImageFilterTools.FilterType.I_HEFE));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_film), R.drawable.ic_filter_hudson, ImageFilterTools.FilterType.I_HUDSON));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_inkwell), R.drawable.ic_filter_inkwell, ImageFilterTools.FilterType.I_INKWELL));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_character), R.drawable.ic_filter_lomo, ImageFilterTools.FilterType.I_LOMO));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_memories), R.drawable.ic_filter_lord_kelvin, ImageFilterTools.FilterType.I_LORDKELVIN));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_unruly), R.drawable.ic_filter_nashville, ImageFilterTools.FilterType.I_NASHVILLE));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_forest), R.drawable.ic_filter_rise, ImageFilterTools.FilterType.I_RISE));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_fresh), R.drawable.ic_filter_sierra, ImageFilterTools.FilterType.I_SIERRA));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_modern), R.drawable.ic_filter_sutro, ImageFilterTools.FilterType.I_SUTRO));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_rannalhi), R.drawable.ic_filter_toaster, ImageFilterTools.FilterType.I_TOASTER));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_valencia), R.drawable.ic_filter_valencia, ImageFilterTools.FilterType.I_VALENCIA));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_walden), R.drawable.ic_filter_walden, ImageFilterTools.FilterType.I_WALDEN));
        effect_list.add(new Filter_Effect_Info(getString(R.string.camerasdk_filter_fashion), R.drawable.ic_filter_xproii, ImageFilterTools.FilterType.I_XPROII));

        // The intent path is appended to the parameter's image list, and the list is stored back
        // on the same object.
        imageList = mCameraSdkParameterInfo.getImage_list();
        path = getIntent().getStringExtra("filePreviewUri");
        imageList.add(path);
        mCameraSdkParameterInfo.setCroper_image(false);
        mCameraSdkParameterInfo.setFilter_image(true);
        mCameraSdkParameterInfo.setShow_camera(false);
        mCameraSdkParameterInfo.setSingle_mode(true);
        mCameraSdkParameterInfo.setImage_list(imageList);
        cropFirst = false;
        // Croper_image was set false just above, so cropFirst is always false here.
        if (mCameraSdkParameterInfo.isSingle_mode() && mCameraSdkParameterInfo.isCroper_image()) {
            cropFirst = true;
        }
        fragments = new ArrayList<Fragment>();
        // One fragment per image, each created with cropFirst false.
        for (int i = 0; i < imageList.size(); i++) {
            EfectFragment ef = EfectFragment.newInstance(imageList.get(i), cropFirst);
            fragments.add(ef);
        }

    }

    private void complate() {
        // Done saves once, as the screen finishes after the save; a second tap would save the image
        // and its record twice.
        btn_done.setEnabled(false);
        if (CameraSdkConstants.isEdit)
            loading_layout.setVisibility(View.VISIBLE);
        // Saving starts after a fixed 2000 ms delay, whether or not the overlay is shown.
        complate_runnable(2000);
    }

    /**
     * Runs on UploadFileTask's background thread and records the saved file as downloaded and
     * edited. The name is the text after the last '/', or the whole path when there is none, since
     * lastIndexOf then returns -1 and the substring starts at 0.
     */
    private void saveToOfflineDB(String path){
        String name = path.substring(path.lastIndexOf("/")+1);
        String streamType = "image/jpeg";
        File file = new File(path);
        // Bytes divided by 1024 twice and shown to one decimal: 2,621,440 bytes gives "2.5M". A
        // missing file has length 0 and gives "0.0M".
        float fileSize = file.length()/1024f/1024f;
        String size = String.format("%.1f", fileSize)+"M";
        int type = 0;
        String localUri = path;
        String link = path;
        int hasDownload = 1;
        int isEdit = 1;
        String createDate = TimeUtil.getTimeString();
        String thumbUri = Util.createThumbNail(localUri);

        // The path fills both the link and the local URI, and the one timestamp fills both date
        // fields.
        ResourceInfo info = new ResourceInfo(name, createDate, createDate, size, link, streamType, localUri, type, hasDownload, isEdit, thumbUri);
        OfflineResourceDao.getInstance(mContext).saveResource(info);
    }

    /**
     * new Handler() binds to the calling thread's looper, here the UI thread, since complate runs
     * from onClick. After the delay the runnable therefore starts the AsyncTask on that thread.
     */
    private void complate_runnable(long time) {
        Runnable runnable = new Runnable() {
            public void run() {
                new UploadFileTask().execute();
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(runnable, time);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        eadapter.setSelectItem(position);
        final int width = view.getWidth();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Scroll offset is one item width per position before the tapped one, minus a
                // quarter width. For example, width 100 and position 3 give 100*2 - 25 = 175
                // pixels.
                effect_listView.scrollTo(width * (position - 1) - width / 4);
            }
        }, 200);
        GPUImageFilter filter;
        // Position 0 clears the filter and leaves isEdit unchanged. Any other position marks the
        // image edited and builds a filter from that entry's type.
        if (position == 0) {
            filter = null;
            ((EfectFragment) fragments.get(0)).addEffect(filter);
        } else {
            CameraSdkConstants.isEdit = true;
            Filter_Effect_Info info = effect_list.get(position);
            filter = ImageFilterTools.createFilterForType(this, info.getFilterType());
            ((EfectFragment) fragments.get(0)).addEffect(filter);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of RequestCode_Croper (crop's or enhance's done) reloads the current
        // fragment's bitmap.
        if (resultCode == CameraSdkConstants.RequestCode_Croper) {
            ((EfectFragment) fragments.get(current)).setBitMap();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes and records the image off the UI thread, then hides the overlay and finishes on the
     * UI thread.
     */
    class UploadFileTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... unused) {
            // The path returned by the fragment is both recorded in the database and passed on to
            // onPostExecute.
            String path = ((EfectFragment) fragments.get(current)).getFilterImage();
            saveToOfflineDB(path);
            return path;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (CameraSdkConstants.isEdit)
                loading_layout.setVisibility(View.GONE);
            // Frees the bitmap that crop or enhance placed in the static field before the screen
            // closes.
            if (CameraSdkConstants.bitmap != null)
                CameraSdkConstants.bitmap.recycle();
            FilterImageActivity.this.finish();
        }
    }

    @Override
    protected void addActivity() {
        // Registers with the application's activity list. onDestroy removes it again.
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.removeActivity(this);
    }
}
