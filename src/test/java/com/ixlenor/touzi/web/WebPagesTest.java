/*
 * Checks that the html asset pages call only methods that the WebView's androidApp bridge object
 * exposes. It opens one page to get the registered bridge and collects its public method names by
 * reflection. It then scans each asset page for androidApp.name( calls and fails on any name the
 * bridge lacks.
 */
package com.ixlenor.touzi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.ixlenor.touzi.android.util.UtilFile;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebPagesTest extends WebTestBase {

    /** The pages call only methods the bridge has. */
    @Test
    public void pagesCallOnlyBridgeMethods() throws Exception {
        Set<String> methods = new HashSet<>();
        // getMethods includes inherited public methods such as toString, so those names also count
        // as bridge methods.
        for (Method m : shadowOf(open("html/agreement.htm", null)).getJavascriptInterface("androidApp").getClass().getMethods()) {
            methods.add(m.getName());
        }
        String[] pages = RuntimeEnvironment.getApplication().getAssets().list("html");
        // The page count is fixed at 11, so adding or removing an html asset fails here.
        assertEquals(11, pages.length);
        for (String page : pages) {
            // Only direct calls written exactly as androidApp.name( are matched.
            Matcher call = Pattern.compile("androidApp\\.(\\w+)\\(").matcher(UtilFile.assetFile2Str("html/" + page));
            while (call.find()) {
                assertTrue(page + ": " + call.group(1), methods.contains(call.group(1)));
            }
        }
    }
}
