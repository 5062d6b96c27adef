package com.ixlenor.touzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixlenor.touzi.android.activity.MainActivity;
import com.ixlenor.touzi.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the start from the launcher. */
public class WelcomeTest extends AppTestBase {

    @Test
    public void firstRunShowsThreeGuidePagesThenMain_laterRunsOnePage() {
        WelcomeActivity first = start(WelcomeActivity.class);
        ViewPager pages = (ViewPager) first.findViewById(R.id.view_pager);
        ShadowActivity shadow = shadowOf(first);
        assertEquals(3, pages.getAdapter().getCount());
        idleFor(2500);
        assertEquals(1, pages.getCurrentItem());
        idleFor(2500);
        assertEquals(2, pages.getCurrentItem());
        assertNull(shadow.getNextStartedActivity());
        idleFor(2500);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        WelcomeActivity later = start(WelcomeActivity.class);
        assertEquals(1, ((ViewPager) later.findViewById(R.id.view_pager)).getAdapter().getCount());
        idleFor(2500);
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
