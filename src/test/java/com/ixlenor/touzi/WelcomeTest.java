/*
 * Checks the launcher start by advancing the main looper's clock in steps of 2.5 s. The first
 * start shows three guide pages that advance on their own and then opens MainActivity. A later
 * start shows one page. A tap on the last page opens the main screen only once, and a start
 * stopped before its timer opens nothing.
 */
package com.ixlenor.touzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixlenor.touzi.android.activity.MainActivity;
import com.ixlenor.touzi.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start from the launcher. */
public class WelcomeTest extends AppTestBase {

    @Test
    public void firstRunShowsThreeGuidePagesThenMain_laterRunsOnePage() {
        WelcomeActivity first = start(WelcomeActivity.class);
        ViewPager pages = (ViewPager) first.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Advancing the clock 2.5 s runs the delayed post that moves from page 0 to page 1.
        idleFor(2500);
        assertEquals(1, pages.getCurrentItem());
        idleFor(2500);
        assertEquals(2, pages.getCurrentItem());
        // On the last page no activity has started yet; the third step of 2.5 s opens the main
        // screen.
        assertNull(next(first));
        idleFor(2500);
        next(first, MainActivity.class);

        // A second start in the same test counts as a later run, so the guide has a single page.
        WelcomeActivity later = start(WelcomeActivity.class);
        assertEquals(1, ((ViewPager) later.findViewById(R.id.view_pager)).getAdapter().getCount());
        idleFor(2500);
        next(later, MainActivity.class);
    }

    /** A tap on the last guide page opens the main screen once; a start left before its timer opens nothing. */
    @Test
    public void tapOnLastPageOpensMainOnce_leftStartOpensNothing() {
        WelcomeActivity first = start(WelcomeActivity.class);
        ViewPager pages = (ViewPager) first.findViewById(R.id.view_pager);
        idleFor(5000);
        // Every page child with a click listener is tapped, so a second launch would appear in the
        // assertion below.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.hasOnClickListeners()) {
                page.performClick();
            }
        }
        // idleFor(0) runs only tasks that are already due, without moving the clock.
        idleFor(0);
        next(first, MainActivity.class);
        idleFor(2500);
        // next() takes the started intent off the queue, so null here means the pending timer did
        // not start the main screen a second time.
        assertNull(next(first));

        ActivityController<WelcomeActivity> later = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The activity is paused and stopped before its 2.5 s timer is due.
        later.pause().stop();
        idleFor(2500);
        assertNull(next(later.get()));
    }
}
