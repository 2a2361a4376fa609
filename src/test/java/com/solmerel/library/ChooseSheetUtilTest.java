/*
 * Robolectric tests for both getBottomChoose overloads of ChooseSheetUtil, one taking an array and
 * one a List: each builds an ActionSheetDialog, show() displays it, and the test reads the latest
 * dialog back. The callback's positions are collected in picked.
 */
package com.solmerel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseSheetUtilTest {
    /**
     * setup() takes the activity all the way to resumed, so the sheet has a window to show in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> picked = new ArrayList<>();

    private Dialog show(ActionSheetDialog sheet) {
        sheet.show();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void arraySheetListsItemsInOrderAndReportsOneBasedPick() {
        Dialog d = show(ChooseSheetUtil.getBottomChoose(activity, "选择地图", new String[] {"百度地图", "高德地图", "腾讯地图"},
                (o, position) -> picked.add(position)));
        ViewGroup items = (ViewGroup) d.findViewById(R.id.lLayout_content);
        assertEquals("选择地图", text(d, R.id.txt_title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_cancel).getVisibility());
        assertEquals(3, items.getChildCount());
        assertEquals("高德地图", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(1).performClick();
        // Tapping child index 1 reports position 2, so positions are one-based.
        assertEquals(Arrays.asList(2), picked);
        assertFalse(d.isShowing());
    }

    @Test
    public void listSheetCancelClosesWithoutPick() {
        Dialog d = show(ChooseSheetUtil.getBottomChoose(activity, "选择", Arrays.asList("A", "B"),
                (o, position) -> picked.add(position)));
        assertEquals("B", ((TextView) ((ViewGroup) d.findViewById(R.id.lLayout_content)).getChildAt(1)).getText().toString());
        d.findViewById(R.id.txt_cancel).performClick();
        assertFalse(d.isShowing());
        // Cancel closes the sheet without calling the callback at all.
        assertEquals(0, picked.size());
    }
}
