/*
 * Drives the three-page guide in ShowPageActivity. The enter button may show only on the last
 * page, and it must be hidden again when a page view is reused after moving back to the first
 * page. Tapping the button must store isFirst as false and finish the activity. shownPage picks
 * the visible page by its position, because the pager also keeps neighbouring pages as children.
 */
package com.renrinix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowPageActivityTest {

    /** The page a person sees: the pager's child that starts where the pager has scrolled to. */
    private static View shownPage(ViewPager pager, int item) {
        // No smooth scroll, so the scroll offset is final as soon as the looper idles.
        pager.setCurrentItem(item, false);
        // Idling lets the pager create and lay out the pages for the new item.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Neighbouring pages sit a page width to the left or right, so only the shown page's
            // left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown at item " + item);
    }

    @Test
    public void enterShowsOnTheLastPageOnlyAndEndsTheGuide() {
        ShowPageActivity activity = Robolectric.buildActivity(ShowPageActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_show_page);
        // Three pages, so item 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());

        assertEquals(View.GONE, shownPage(pager, 0).findViewById(R.id.action_enter).getVisibility());
        assertEquals(View.GONE, shownPage(pager, 1).findViewById(R.id.action_enter).getVisibility());
        View enter = shownPage(pager, 2).findViewById(R.id.action_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Back to the first page: a recycled page hides the button again.
        assertEquals(View.GONE, shownPage(pager, 0).findViewById(R.id.action_enter).getVisibility());

        // A default of true means an unset key counts as a first run.
        assertTrue(SharedPreferencesUtils.getBoolean("isFirst", true));
        // The button is fetched through shownPage, so the tap lands on page 2 while it is the one
        // shown.
        shownPage(pager, 2).findViewById(R.id.action_enter).performClick();
        assertFalse(SharedPreferencesUtils.getBoolean("isFirst", true));
        assertTrue(activity.isFinishing());
    }
}
