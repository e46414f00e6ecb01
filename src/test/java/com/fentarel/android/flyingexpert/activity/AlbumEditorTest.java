/*
 * Exercises the album list and the photo editor under Robolectric with native graphics, so bitmaps
 * hold real pixels that can be compared. Before each test, FileSettings is rooted at a
 * TemporaryFolder and one 200x100 JPEG is written there. The editor is opened on that file through
 * the filePreviewUri extra, and what it shows is read back from the effect_main ImageView. The
 * crop and enhance tests take the intent the editor started, build CutActivity or
 * PhotoEnhanceActivity from it, act there, and pass the child's result code back to the editor
 * with receiveResult. The save test ends by checking files on disk and rows in OfflineResourceDao.
 */
package com.fentarel.android.flyingexpert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fentarel.android.cgo3p.api.common.CameraSdkConstants;
import com.fentarel.android.cgo3p.api.common.FileSettings;
import com.fentarel.android.flyingexpert.R;
import com.fentarel.android.flyingexpert.entity.ResourceInfo;
import com.fentarel.android.flyingexpert.offline.database.OfflineResourceDao;
import com.muzhi.camerasdk.library.views.HorizontalListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Album (job 27) and editor (job 28): the photos are real JPEGs in a temporary app folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumEditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File photo;

    @Before
    public void placePhoto() throws Exception {
        // The app's file paths resolve inside this test's folder; the TemporaryFolder rule makes a
        // new one for each test and deletes it afterwards.
        FileSettings.setChrootDir(folder.getRoot());
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Each pixel's colour comes from its coordinates (red = x, green = 60 + y, blue = 120), so
        // pixel (50, 50) starts near rgb(50, 110, 120) after JPEG loss, and any filter or enhance
        // that changes colours shows there.
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                bitmap.setPixel(x, y, Color.rgb(x, 60 + y, 120));
        photo = folder.newFile("DSC_0001.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    private FilterImageActivity openEditor() {
        Intent intent = new Intent().putExtra("filePreviewUri", photo.getAbsolutePath());
        return Robolectric.buildActivity(FilterImageActivity.class, intent).setup().get();
    }

    private static Bitmap shown(FilterImageActivity editor) {
        // The casts assume the editor shows a BitmapDrawable in effect_main; anything else throws
        // ClassCastException, failing the test.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.effect_main)).getDrawable()).getBitmap();
    }

    /** A finger's tap: unlike performClick, it does nothing on a disabled view. */
    private static void tap(View view) {
        // Down and up share one time and the point (1, 1) inside the view; idling the main looper
        // then runs the click the view posts on ACTION_UP before the caller checks anything.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumListsThePhotoAndOpensItInTheEditor() throws Exception {
        // a downloaded video record is not listed
        String video = folder.newFile("YUN_0300.mp4").getAbsolutePath();
        // The video record points at a real file in the same folder, so the count of one below
        // shows it is left out for being a video, not for a missing file.
        OfflineResourceDao.getInstance(RuntimeEnvironment.getApplication()).saveResource(new ResourceInfo("YUN_0300.mp4",
                "2026-01-02 03:04:05", "2026-01-02 03:04:05", "9.9M", video, "video/mp4", video, 1, 1, 0, null));
        ImagePreviewActivity album = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        ListView list = album.findViewById(R.id.lv_image_preview);
        assertEquals(1, list.getAdapter().getCount());

        // performItemClick with a null view at position 0 is enough for the list's listener; the
        // next started activity must be the editor, given the photo's absolute path.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(FilterImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), started.getStringExtra("filePreviewUri"));
    }

    @Test
    public void anEffectRecoloursTheImage() {
        FilterImageActivity editor = openEditor();
        int before = shown(editor).getPixel(50, 50);
        HorizontalListView effects = editor.findViewById(R.id.effect_listview);
        // Item 7 is clicked together with its own child view, as a tap would; the pixel at (50,
        // 50) must then differ from the one read before.
        effects.performItemClick(effects.getChildAt(7), 7, 7);
        assertNotEquals(before, shown(editor).getPixel(50, 50));
    }

    @Test
    public void cropToOneToOneGivesASquareImage() {
        FilterImageActivity editor = openEditor();
        // The crop button only starts CutActivity; the test builds that activity from the started
        // intent itself, since Robolectric does not launch it.
        editor.findViewById(R.id.txt_cropper).performClick();
        Intent toCut = shadowOf(editor).getNextStartedActivity();
        ActivityController<CutActivity> cut = Robolectric.buildActivity(CutActivity.class, toCut).setup();
        cut.get().findViewById(R.id.ratio_1_1).performClick();
        // The right title text confirms the crop. The editor must then show 100x100: the 1:1 crop
        // of the 200x100 photo keeps the shorter side, 100, for both width and height.
        cut.get().findViewById(R.id.camerasdk_title_txv_right_text).performClick();
        assertTrue(cut.get().isFinishing());
        shadowOf(editor).receiveResult(toCut, shadowOf(cut.get()).getResultCode(), null);
        assertEquals(100, shown(editor).getWidth());
        assertEquals(100, shown(editor).getHeight());
    }

    @Test
    public void backFromCropKeepsTheEditorsImage() {
        FilterImageActivity editor = openEditor();
        editor.findViewById(R.id.txt_cropper).performClick();
        Intent toCut = shadowOf(editor).getNextStartedActivity();
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, toCut).setup().get();
        cut.findViewById(R.id.ratio_1_1).performClick();
        // Back is pressed after choosing 1:1. Its result code, passed to the editor, must leave
        // the full 200-pixel width in place.
        cut.findViewById(R.id.camerasdk_btn_back).performClick();
        assertTrue(cut.isFinishing());
        shadowOf(editor).receiveResult(toCut, shadowOf(cut).getResultCode(), null);
        assertEquals(200, shown(editor).getWidth());
    }

    @Test
    public void enhanceChangesThePixels() {
        FilterImageActivity editor = openEditor();
        int before = shown(editor).getPixel(50, 50);
        editor.findViewById(R.id.txt_enhance).performClick();
        Intent toEnhance = shadowOf(editor).getNextStartedActivity();
        PhotoEnhanceActivity enhance = Robolectric.buildActivity(PhotoEnhanceActivity.class, toEnhance).setup().get();
        ((SeekBar) enhance.findViewById(R.id.seekBar1)).setProgress(150);
        // Confirming after seekBar1 was moved to 150 returns the enhanced result; the editor's
        // pixel at (50, 50) must then differ from the one read before.
        enhance.findViewById(R.id.camerasdk_title_txv_right_text).performClick();
        shadowOf(editor).receiveResult(toEnhance, shadowOf(enhance).getResultCode(), null);
        assertNotEquals(before, shown(editor).getPixel(50, 50));
    }

    @Test
    public void doneTappedTwiceSavesOneNewJpegAndOneEditedRow() throws Exception {
        FilterImageActivity editor = openEditor();
        HorizontalListView effects = editor.findViewById(R.id.effect_listview);
        // Effect 3 is applied first, so the saved JPEG is an edited image.
        effects.performItemClick(effects.getChildAt(3), 3, 3);
        // Done is tapped twice in a row. The asserts below require that the second tap leads to no
        // second file and no second row.
        tap(editor.findViewById(R.id.camerasdk_title_txv_right_text));
        tap(editor.findViewById(R.id.camerasdk_title_txv_right_text));
        // idleFor advances the looper clock two seconds for any delayed step of the save. The loop
        // then spins in real time, up to 100 × 50 ms = 5 s, so background work can finish and post
        // back until the editor finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.isFinishing());
        CountDownLatch savesDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
        // only after every save task queued before it; the wait is capped at 10 s.
        AsyncTask.SERIAL_EXECUTOR.execute(savesDone::countDown);
        assertTrue(savesDone.await(10, TimeUnit.SECONDS));

        // Only files with the IMG_EDIT_ prefix are counted, so the source DSC_0001.jpg is left
        // out.
        File[] files = folder.getRoot().listFiles((dir, name) -> name.startsWith("IMG_EDIT_"));
        assertEquals(1, files.length);
        List<ResourceInfo> rows = OfflineResourceDao.getInstance(editor).queryAllResources();
        assertEquals(1, rows.size());
        ResourceInfo saved = rows.get(0);
        // The single row must point at that file, carry the edit flag 1, and name a thumbnail file
        // that exists.
        assertEquals(files[0].getAbsolutePath(), saved.getLocalUri());
        assertEquals(1, saved.getIsEdit());
        assertTrue(new File(saved.getThumbUri()).isFile());
        // CameraSdkConstants.bitmap is a static field, so it is reset here to keep the edited
        // image from carrying into later tests in the same JVM.
        CameraSdkConstants.bitmap = null;
    }
}
