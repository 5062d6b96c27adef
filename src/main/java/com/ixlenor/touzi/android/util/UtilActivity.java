package com.ixlenor.touzi.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.RootActivity;
import com.ixlenor.touzi.android.activity.WelcomeActivity;
import com.ixlenor.touzi.android.model.AppInfoJson;

/**
 * Tab bar handling, activity transitions and the status bar notification.
 */
public class UtilActivity {

    public static int sDestTabNo = -1;
    private static int sActiveTabId = -1;

    /**
     * Resetting the active tab makes the final processTabClick always run for selectedTabId, even
     * if that id was active in an earlier activity.
     */
    public static void initButtonBar(final Activity a, int selectedTabId) {
        sDestTabNo = -1;
        sActiveTabId = -1;

        final TabWidget tabWidget = (TabWidget) a.findViewById(R.id.buttonbar);
        for (int i = tabWidget.getChildCount() - 1; i >= 0; i--) {
            final View tabView = tabWidget.getChildAt(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tab view's id is used as the tab id.
                    processTabClick((Activity) tabWidget.getContext(), v.getId());
                }

            });
        }
        processTabClick(a, selectedTabId);
    }

    /**
     * Does nothing when destId is already active, so repeated taps don't call handleTabClick
     * again. The activity must be a RootActivity.
     */
    public static void processTabClick(final Activity a, int destId) {
        if (sActiveTabId != destId) {
            TabWidget tabWidget = (TabWidget) a.findViewById(R.id.buttonbar);
            for (int i = tabWidget.getChildCount() - 1; i >= 0; i--) {
                View tabView = tabWidget.getChildAt(i);
                ImageView v = (ImageView) tabView.findViewById(R.id.img_in_tab);
                TextView text = (TextView) tabView.findViewById(R.id.text_in_tab);
                boolean isActive = (tabView.getId() == destId);
                if (isActive) {
                    v.setImageResource(getSelectedIcon(destId));
                    text.setTextColor(a.getResources().getColor(R.color.tab_text));
                } else {
                    v.setImageResource(getUnselectedIcon(tabView.getId()));
                    text.setTextColor(a.getResources().getColor(R.color.tab_text_dark));
                }
            }
            // The active id is recorded before handleTabClick runs.
            sActiveTabId = destId;
            ((RootActivity) a).handleTabClick(destId);
        }
    }

    /**
     * An id with no case returns 0.
     */
    private static int getSelectedIcon(int selectedTabId) {
        int i = 0;
        switch (selectedTabId) {
            case R.id.tab_news:
                i = R.drawable.t1;
                break;
            case R.id.tab_gds:
                i = R.drawable.t2;
                break;
            case R.id.tab_mine:
                i = R.drawable.t3;
                break;
            case R.id.tab_setting:
                i = R.drawable.t4;
                break;
        }
        return i;
    }

    private static int getUnselectedIcon(int selectedTabId) {
        int i = 0;
        switch (selectedTabId) {
            case R.id.tab_news:
                i = R.drawable.t1_d;
                break;
            case R.id.tab_gds:
                i = R.drawable.t2_d;
                break;
            case R.id.tab_mine:
                i = R.drawable.t3_d;
                break;
            case R.id.tab_setting:
                i = R.drawable.t4_d;
                break;
        }
        return i;
    }

    public static void notifyChange(String what) {
        Intent i = new Intent(what);
        UtilContext.getAppContext().sendBroadcast(i);
    }

    @SuppressLint("NewApi")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void startActivity(Context a, Intent intent) {
        a.startActivity(intent);
        // The slide transition applies only when the context is an Activity. Any other context
        // starts the activity without it.
        if (a instanceof Activity) {((Activity)a).overridePendingTransition(R.anim.right_in, R.anim.left_out);}
    }

    public static void startActivity(Context a, Class clazz) {
        Intent intent = new Intent(a, clazz);
        startActivity(a, intent);
    }

    public static void endActivity(Activity a) {
        a.finish();
        a.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The id is always 2, so each call replaces the previous notification instead of adding one.
     */
    public static void showNotification(String detail) {
        Context context = UtilContext.getAppContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Custom layout with the app icon and the given text
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.statusbar);
        views.setImageViewResource(R.id.icon, R.drawable.icon);
        views.setTextViewText(R.id.trackname, detail);

        Notification notfication = new Notification();
        notfication.contentView = views;
        // Auto cancel removes the notification once it is tapped.
        notfication.flags |= Notification.FLAG_AUTO_CANCEL;
        notfication.defaults = (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notfication.icon = R.drawable.icon;

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent();
        intent.setClass(context, WelcomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not an activity.
        notfication.contentIntent = PendingIntent.getActivity(context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

        // Send the notification.
        nm.notify(2, notfication);
    }

    private static void showUnReadFlag(TabWidget tabWidget) {
        AppInfoJson appInfo = UtilServer.getAppInfoJson();
        if (appInfo != null) {
            if (appInfo.isAbleToShowNewVersion()) {
            }
        }
    }
}
