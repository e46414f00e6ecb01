/*
 * Checks that a FentarelAlertDialog built with the confirm-and-checkbox type and error tips is
 * showing under Robolectric without a separate show call, with the error title in light orange,
 * the remind checkbox visible and the 'no' button gone, and that dismiss closes it.
 */
package com.fentarel.android.flyingexpert.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fentarel.android.flyingexpert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FentarelAlertDialogTest {

    @Test
    public void opensWithItsLayoutAndTheTypeChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FentarelAlertDialog dialog = new FentarelAlertDialog(activity,
                FentarelAlertDialog.DialogType.DialogTypeConfirmAndCheckBox, FentarelAlertDialog.TipsType.TipsTypeError);
        dialog.setMessage(R.string.tips_normal);

        // Robolectric records the last dialog shown, so the views checked below are looked up in
        // the window this dialog opened.
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = shown.findViewById(R.id.tv_tips_title);
        assertEquals(activity.getString(R.string.tips_error), title.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.light_orange), title.getCurrentTextColor());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.cb_tips_remind).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.bt_tips_no).getVisibility());
        // The content view holds the text setMessage put there from R.string.tips_normal, which is
        // expected here as the literal Tips.
        assertEquals("Tips", ((TextView) shown.findViewById(R.id.tv_tips_content)).getText().toString());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
