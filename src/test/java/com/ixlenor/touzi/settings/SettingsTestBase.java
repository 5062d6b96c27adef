/*
 * Settings tests build their fixtures here. Fake apps that take text/plain ACTION_SEND go into
 * Robolectric's package manager before a dialog lists them. OptionDialog is opened either from an
 * option type or from an intent another screen asked for, and its rows are then read back as
 * strings.
 */
package com.ixlenor.touzi.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenor.touzi.AppTestBase;
import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the settings tests: fake social apps, the option dialog's items. */
abstract class SettingsTestBase extends AppTestBase {

    /**
     * Registers an activity named pkg + ".Share", labelled label, with a default-category SEND
     * filter for text/plain, so queries for shared text find it. addActivityIfNotPresent lets a
     * package be installed twice without adding a second activity.
     */
    static void installShareApp(String pkg, String label) {
        ComponentName app = new ComponentName(pkg, pkg + ".Share");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app).nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * An Integer becomes the option_type extra of a new intent. An Intent is started unchanged, so
     * the dialog can be reopened exactly as another screen asked for it. Any other argument type
     * fails the cast.
     */
    static OptionDialog openOptions(Object typeOrIntent) {
        return start(OptionDialog.class, typeOrIntent instanceof Intent ? (Intent) typeOrIntent
                : new Intent().putExtra("option_type", (Integer) typeOrIntent));
    }

    /** The option items shown, the one marked current followed by "✓"; clicks the one titled choose, if any. */
    static List<String> options(Activity dialog, String... choose) {
        List<String> shown = new ArrayList<>();
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.option_list);
        // Rows sit at odd indexes starting from 1, and even children are skipped. For example, a
        // list of 5 children yields rows 1 and 3.
        for (int i = 1; i < list.getChildCount(); i += 2) {
            View check = list.getChildAt(i).findViewById(R.id.check_icon);
            String title = text(list.getChildAt(i).findViewById(R.id.option_title));
            shown.add(title + (check != null && check.getVisibility() == View.VISIBLE ? "✓" : ""));
            // Only choose[0] is used. The loop keeps going after the click, so the full list is
            // still returned.
            if (choose.length > 0 && title.equals(choose[0])) {list.getChildAt(i).performClick();}
        }
        return shown;
    }
}
