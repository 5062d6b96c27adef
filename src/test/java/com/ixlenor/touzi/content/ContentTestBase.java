/*
 * Shared helpers for the content tests: an address that refuses connections, and lookups that read
 * a screen's visibility, list rows and pictures.
 */
package com.ixlenor.touzi.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlenor.touzi.AppTestBase;
import com.ixlenor.touzi.R;

/** Helpers of the content tests: a closed server address, what a screen shows. */
public abstract class ContentTestBase extends AppTestBase {
    /**
     * Port 1 on the loopback address. Connections to it fail, so UtilServer.getJsonStrFromUrl
     * returns null for them.
     */
    static final String CLOSED = "http://127.0.0.1:1/";

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static ListView list(Activity a, int card) {
        return (ListView) a.findViewById(card).findViewById(R.id.news_msg_list);
    }

    static String title(ListView list, int i) {
        return text(list.getChildAt(i).findViewById(R.id.title));
    }

    static void waitForServerPicture(ImageView view) throws InterruptedException {
        // Robolectric reports -1 for a bitmap drawable not created from a resource, so a picture
        // loaded from app resources does not end the wait.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1);
    }
}
