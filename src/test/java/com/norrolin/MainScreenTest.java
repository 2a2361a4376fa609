/*
 * Tests the main screen: the four tabs and the two-press back exit, plus the home tab's total and
 * online vehicle counts. The counts are worked out from data() for an agency together with every
 * agency whose attributesPath starts with that agency's path. The tree test opens the organisation
 * tree from the home tab, expands a row, picks a name and checks that the home tab reloads its
 * counts for that agency. agencies and childNames query data(), and rows reads node names from the
 * tree's adapter.
 */
package com.norrolin;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.TreeActivity;
import com.norrolin.tree.bean.Node;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the home tab counts and the organisation tree. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void fourTabsFirstSelectedTapShowsPageBackTwiceEnds() {
        MainActivity main = login();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        String[] titles = {"首页", "车辆监控", "警情信息", "我的账号"};
        int[] icons = {R.drawable.selector_tab_me, R.drawable.car_jiankong_bg, R.drawable.danger_info,
                R.drawable.me_center_bg};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
            ImageView icon = tab.findViewById(R.id.iv_img);
            // getCreatedFromResId checks that each tab icon was loaded from the expected drawable
            // resource.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Only tab 0 is selected at the start.
            assertEquals(i == 0, tab.isSelected());
        }
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        waitFor("page 3", () -> ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem() == 2);
        assertTrue(tabs.getTabAt(2).getCustomView().isSelected());

        ShadowToast.reset();
        // The first full back press (down and then up) only shows the exit toast and leaves the
        // screen open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // For the second press a key-down event alone is enough to finish the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    private List<JsonObject> agencies(String key, JsonElement value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement a : data().getAsJsonArray("agencies")) {
            // Agencies are matched with JsonElement.equals, which compares values, and they keep
            // the order of the data.
            if (a.getAsJsonObject().get(key).equals(value)) {
                out.add(a.getAsJsonObject());
            }
        }
        return out;
    }

    private List<String> childNames(JsonObject agency) {
        List<String> out = new ArrayList<>();
        // A child is any agency whose parentId equals this agency's id, listed in data order.
        agencies("parentId", agency.get("id")).forEach(a -> out.add(a.get("name").getAsString()));
        return out;
    }

    /** Waits for the home tab's total and online counts of the vehicles under the agency, from the data. */
    private void waitForCounts(MainActivity main, JsonObject agency) {
        int all = 0, online = 0;
        for (JsonElement e : data().getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            // A vehicle counts when its own agency's attributesPath starts with the chosen
            // agency's path. For example, ",1," includes a vehicle under ",1,5,".
            if (agencies("id", v.get("agency_id")).get(0).get("attributesPath").getAsString()
                    .startsWith(agency.get("attributesPath").getAsString())) {
                all++;
                // is_online is added as an int, so online is the sum of that field over the
                // counted vehicles.
                online += v.get("is_online").getAsInt();
            }
        }
        // For example, 12 counted vehicles with a summed is_online of 5 give "12/5", which is
        // compared with both TextViews joined by "/".
        String expected = all + "/" + online;
        waitFor("counts " + expected, () -> expected.equals(((TextView) main.findViewById(R.id.tv_all_count)).getText()
                + "/" + ((TextView) main.findViewById(R.id.tv_online_count)).getText()));
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list without an adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((Node) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    @Test
    public void homeCountsReloadForOrganisationPickedInTree() {
        // Clearing the static path makes the home tab start on the logged-in account's own agency.
        MainActivity.attributespath = null;
        ActivityController<MainActivity> controller = loginController();
        MainActivity main = controller.get();
        // own is the agency of the first account in data().
        JsonObject own = agencies("id", data().getAsJsonArray("accounts").get(0).getAsJsonObject().get("agencyId")).get(0);
        waitForCounts(main, own);

        main.findViewById(R.id.frist_organ).performClick();
        // The main screen is paused and stopped as if the tree had covered it, so that the restart
        // later can bring it back.
        controller.pause().stop();
        TreeActivity tree = next(main, TreeActivity.class);
        ListView list = tree.findViewById(R.id.tree_list);
        List<String> shown = childNames(own);
        waitFor("own organisation's children", () -> rows(list).equals(shown));

        // a non-leaf row expands with its children under it, in order, each with its icon
        List<String> children = childNames(agencies("name", new JsonPrimitive(shown.get(0))).get(0));
        shadowOf(list).performItemClick(0);
        // Row 0's children are inserted in order right after row 0, at index 1.
        shown.addAll(1, children);
        waitFor("children under row 1", () -> rows(list).equals(shown));
        for (int i = 1; i <= children.size(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.id_treenode_icon).getVisibility());
        }

        // tapping a name picks it for the home tab, closes the tree, and the tab reloads its counts
        list.getChildAt(2).findViewById(R.id.id_treenode_label).performClick();
        // Row 2, tapped by its label just above, is a row after the expansion. Tapping it must
        // finish the tree.
        assertTrue(tree.isFinishing());
        // Restarting and resuming the main screen is when the home tab reloads its counts for the
        // picked agency.
        controller.restart().resume();
        waitForCounts(main, agencies("name", new JsonPrimitive(shown.get(2))).get(0));
        // The organisation label must show the picked name.
        assertEquals(shown.get(2), ((TextView) main.findViewById(R.id.frist_organ)).getText().toString());
    }
}
