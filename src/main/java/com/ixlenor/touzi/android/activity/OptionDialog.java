/*
 * Popup list of choices driven by the option_type intent extra. The type picks a layout and a set
 * of Option entries. Each entry becomes an inflated row whose view id is the option id, and the
 * row that matches the value stored in UtilSharedPreferences gets a check mark. Tapping a row
 * either stores the new value and returns it through setResult or, for a few type and value pairs,
 * sends the same intent to ConfirmDialog and passes its answer back from onActivityResult. Tapping
 * outside the list closes the dialog.
 */
package com.ixlenor.touzi.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.util.UtilCompare;
import com.ixlenor.touzi.android.util.UtilImage;
import com.ixlenor.touzi.android.util.UtilShare;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 弹出的选项对话框
 **/
public class OptionDialog extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 没有标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 音量键调节媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // customizeView runs after the window feature is requested, because requestWindowFeature
        // has to come before setContentView.
        customizeView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 23 is the one handleClickingOptions uses to open ConfirmDialog. On
        // RESULT_OK, type 4 returns option_type_value 1 and any other type returns 2, which
        // matches the pairs isShowConfirmDialog accepts: (4,1), (5,2) and (6,2). The dialog
        // finishes whether or not the user confirmed.
        switch (requestCode) {
        case 23:
            if (resultCode == Activity.RESULT_OK) {
                if (data.getIntExtra("option_type", -1) == 4) {
                    data.putExtra("option_type_value", 1);
                } else {
                    data.putExtra("option_type_value", 2);
                }

                setResult(Activity.RESULT_OK, data);
            }
            finish();
            break;
        }
    }

    /**
     * Does nothing when the layout has no option_name view. A null title leaves the layout's own
     * text in place.
     */
    protected void setName(String optionFromTitle, Option[] mOptions) {
        TextView nameView = (TextView) findViewById(R.id.option_name);
        if (nameView == null) return;
        
        if(optionFromTitle != null) {
            nameView.setText(optionFromTitle);
        }
    }

    /**
     * This does nothing here; it is protected so subclasses can override it. It is called just
     * before setName with the same arguments.
     */
    protected void initOption(String optionFromTitle, Option[] mOptions) {
    }

    private void customizeView() {
        // This intent is reused: its extras carry the option type to ConfirmDialog, and it becomes
        // the result data sent back to the caller.
        final Intent intent = getIntent();
        int optionType = intent.getIntExtra("option_type", -1);
        String optionFromTitle = intent.getStringExtra("option_from_title");
        long fromId = -1;

        // An unknown type gets -1, and the dialog closes before any layout is set.
        int layoutId = getContentViewIdByType(optionType);
        if (layoutId < 0) { // 没有这种选项
            finish();
            return;
        }
        setContentView(layoutId);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Option[] options = getOptionsByType(optionType, fromId);
        // Decides which row gets the check mark. It also lets a tap on the row that is already
        // chosen finish without setting a result.
        final int currSelectedOptionValue = UtilSharedPreferences.getCurrOptionValue(optionType);

        final View wholeView = findViewById(R.id.option_all);
        // option_all covers the whole dialog, so a tap outside every row closes it. Rows set their
        // own click listeners and handle their own taps.
        wholeView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                OptionDialog.this.finish();
            }
        });

        initOption(optionFromTitle, options);
        setName(optionFromTitle, options);

        int paddingTop = intent.getIntExtra("option_type_padding_top", -1);
        int paddingRight = intent.getIntExtra("option_type_padding_right", -1);
        // Padding is applied only when the caller passed both extras, since -1 marks a missing
        // one. For example, top 80 and right 20 give padding 0, 80, 20, 0.
        if (paddingTop >= 0 && paddingRight >= 0) {
            wholeView.setPadding(0, paddingTop, paddingRight, 0);
        }

        final LinearLayout layout = (LinearLayout) findViewById(R.id.option_list);
        int itemLayout = getOptionItemLayout(optionType);

        // Either may be missing: a layout without option_list or a null options array leaves the
        // dialog with no rows.
        if ((layout != null) && (options != null)) {
            for (int i = 0; i < options.length; i++) {
                final Option option = options[i];

                View view = mInflater.inflate(itemLayout, null);
                // The option id is stored as the view id, so the click handler reads the chosen
                // value back with v.getId().
                view.setId(option.id);

                TextView title = (TextView) view.findViewById(R.id.option_title);
                title.setText(option.title);

                if (option.id == currSelectedOptionValue) {
                    View checkIcon = view.findViewById(R.id.check_icon);
                    // Not every row layout has a check icon, hence the null test.
                    if (checkIcon != null) checkIcon.setVisibility(View.VISIBLE);
                }

                ImageView icon = (ImageView) view.findViewById(R.id.option_icon);
                if (icon != null) {
                    if (option.icon != null) {
                        icon.setImageDrawable(option.icon);
                    } else {
                        // Rows without a drawable hide the icon slot instead of showing an empty
                        // image.
                        icon.setVisibility(View.GONE);
                    }
                }
                
                final int currOptionType = optionType;
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        handleClickingOptions(currOptionType, currSelectedOptionValue, intent, option.title, option.extraInfo, option.extraInfo2, v);
                    }
                });

                layout.addView(view);

                // A separator is inflated directly into the list after every row except the last,
                // so three options give two separators.
                if (i < options.length - 1) {
                    mInflater.inflate(R.layout.common_separator, layout);
                }
            }
        }
    }

    /**
     * v is the tapped row, and v.getId() is the chosen option value. The method is protected so
     * subclasses can change the handling.
     */
    protected void handleClickingOptions(int optionType, int currSelectedOptionValue, Intent intent, String title, String extraInfo, String extraInfo2, View v) {
        // 显示确认对话框
        if (isShowConfirmDialog(optionType, v.getId())) {
            // The same intent is redirected to ConfirmDialog with its extras intact, and the
            // option list is hidden so only the confirmation is visible. The answer comes back
            // through onActivityResult.
            intent.setClass(this, ConfirmDialog.class);
            startActivityForResult(intent, 23);

            View mainView = findViewById(R.id.option_list);
            if (mainView != null) {
                mainView.setVisibility(View.GONE);
            }
        } else {
            // Choosing the row that is already selected finishes without setResult, so the caller
            // gets the default canceled result. For a new choice, the value is saved first, and
            // the extra strings are added only when the option carries them, as share options do.
            if (currSelectedOptionValue != v.getId()) {
                UtilSharedPreferences.setCurrOptionValue(optionType, v.getId());
                intent.putExtra("option_type_value", v.getId());
                if (extraInfo != null) {
                    intent.putExtra("option_type_extra", extraInfo);
                    intent.putExtra("option_type_extra2", extraInfo2);
                }
                setResult(Activity.RESULT_OK, intent);
            }

            finish();
        }
    }

    /**
     * Only these three type and value pairs ask for confirmation; every other choice is applied at
     * once.
     */
    private boolean isShowConfirmDialog(int optionType, int optionValue) {
        if ((optionType == 4 && optionValue == 1) || (optionType == 5 && optionValue == 2)
                || (optionType == 6 && optionValue == 2)) {
            return true;
        }

        return false;
    }

    /**
     * Types 1, 2, 3 and 13 keep the default option_dialog layout, and 4, 5, 6, 8 and 12 share the
     * command layout. Any type not listed, such as 9, returns -1.
     */
    private int getContentViewIdByType(int optionType) {
        int layoutId = R.layout.option_dialog;
        switch (optionType) {
        case 1:
        case 2:
        case 3:
            break;
        case 4:
            layoutId = R.layout.option_dialog_command;
            break;
        case 8:
            layoutId = R.layout.option_dialog_command;
            break;
        case 12:
            layoutId = R.layout.option_dialog_command;
            break;
        case 5:
            layoutId = R.layout.option_dialog_command;
            break;
        case 6:
            layoutId = R.layout.option_dialog_command;
            break;
        case 7:
            layoutId = R.layout.option_dialog_playlist_sort;
            break;
        case 0:
            layoutId = R.layout.option_dialog_menu;
            break;
        case 10:
            layoutId = R.layout.option_dialog_share;
            break;
        case 11:
            layoutId = R.layout.option_dialog_share_tangseng;
            break;
        case 13:
            break;
        default:
            layoutId = -1;
            break;
        }
        return layoutId;
    }

    /**
     * Types 10 and 11 use the share row layout; all other types use the plain item row.
     */
    private int getOptionItemLayout(int optionType) {
        return (optionType == 10 || optionType == 11) ? R.layout.option_dialog_share_item : R.layout.option_dialog_item;
    }

    /**
     * Every type that getContentViewIdByType accepts has a case here.
     */
    private Option[] getOptionsByType(int optionType, long fromId) {
        Option[] options = null;

        switch (optionType) {
        case 0:
            options = getOptionsForSort();
            break;
        case 1:
            options = getOptionsForDownloadImage();
            break;
        case 2:
            options = getOptionsForDownloadMedia();
            break;
        case 3:
            options = getOptionsForAutoBG();
            break;
        case 4:
            options = getOptionsForMediaCommand();
            break;
        case 8:
            options = getOptionsForMediaDownloadingCommand();
            break;
        case 12:
            options = getOptionsForWordSoundDownloadCommand(fromId);
            break;
        case 5:
            options = getOptionsForPlaylistCommand(fromId);
            break;
        case 6:
            options = getOptionsForPlaylistCommandNoTop();
            break;
        case 7:
            options = getOptionsForPlaylistSort();
            break;
        case 10:
            options = getOptionsForShare();
            break;
        case 11:
            options = getOptionsForShareAndGift();
            break;
        case 13:
            options = getOptionsForPushMsg();
            break;
        }
        return options;
    }

    private Option[] getOptionsForSort() {
        Option[] options = new Option[3];

        options[0] = new Option(getString(R.string.sort_by_name), 0);
        options[1] = new Option(getString(R.string.sort_by_date_added), 1);
        options[2] = new Option(getString(R.string.sort_by_date_modified), 2);

        return options;
    }

    private Option[] getOptionsForDownloadImage() {
        Option[] options = new Option[2];

        options[0] = new Option(getString(R.string.setting_download_image_wifi), 0);
        options[1] = new Option(getString(R.string.setting_download_image_any), 1);

        return options;
    }

    private Option[] getOptionsForDownloadMedia() {
        Option[] options = new Option[2];

        options[0] = new Option(getString(R.string.setting_download_media_wifi), 0);
        options[1] = new Option(getString(R.string.setting_download_media_any), 1);

        return options;
    }

    private Option[] getOptionsForAutoBG() {
        Option[] options = new Option[3];

        return options;
    }

    private Option[] getOptionsForPushMsg() {
        Option[] options = new Option[2];

        options[0] = new Option(getString(R.string.setting_push_desc_show), 0);
        options[1] = new Option(getString(R.string.setting_push_desc_not_show), 1);

        return options;
    }

    private Option[] getOptionsForMediaCommand() {
        Option[] options = new Option[2];

        options[0] = new Option(getString(R.string.media_command_play), 0);
        options[1] = new Option(getString(R.string.media_command_delete), 1);

        return options;
    }

    private Option[] getOptionsForMediaDownloadingCommand() {
        Option[] options = new Option[1];

        options[0] = new Option(getString(R.string.media_downloading_command_cancel), 0);

        return options;
    }

    private Option[] getOptionsForWordSoundDownloadCommand(long playlistId) {
        Option[] options = new Option[1];

        return options;
    }

    private Option[] getOptionsForPlaylistCommand(long playlistId) {
        Option[] options = new Option[3];

        options[0] = new Option(getString(R.string.playlist_command_play), 0);
        options[1] = new Option(getString(R.string.playlist_command_top), 1);
        options[2] = new Option(getString(R.string.playlist_command_delete), 2);

        return options;
    }
    
    private Option[] getOptionsForPlaylistCommandNoTop() {
        Option[] options = new Option[3];

        options[0] = new Option(getString(R.string.playlist_command_play), 0);
        options[1] = new Option(getString(R.string.playlist_command_no_top), 3);
        options[2] = new Option(getString(R.string.playlist_command_delete), 2);

        return options;
    }

    private Option[] getOptionsForPlaylistSort() {
        Option[] options = new Option[4];

        options[0] = new Option(getString(R.string.sort_by_name), 0);
        options[1] = new Option(getString(R.string.sort_by_category), 3);
        options[2] = new Option(getString(R.string.sort_by_date_added), 1);
        options[3] = new Option(getString(R.string.sort_by_date_modified), 2);

        return options;
    }

    private Option[] getOptionsForShare() {
        List<Option> listOfShareApp = null;
        // Finds the activities that can receive a plain text send intent, then keeps only those
        // that pass one of the four UtilShare checks.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            listOfShareApp = new ArrayList<Option>();
            for (ResolveInfo info : resInfo) {
                // Lowercasing with Locale.US keeps the package comparison the same whatever the
                // device locale is.
                String packageName = info.activityInfo.packageName.toLowerCase(Locale.US);
                String activityName = info.activityInfo.name;

                if (!UtilShare.isAppWeiXin(packageName, activityName) && !UtilShare.isWeico(packageName, activityName) && !UtilShare.isAppQQ(packageName, activityName)
                        && !UtilShare.isAppSinaWeiBo(packageName, activityName)) continue;

                // The id is the activity info's hash code. extraInfo and extraInfo2 hold the
                // package and activity names, which handleClickingOptions returns as
                // option_type_extra and option_type_extra2.
                listOfShareApp.add(new Option(info.loadLabel(pm).toString(), info.activityInfo.hashCode(), info.loadIcon(pm), packageName, info.activityInfo.name));
            }
        }

        Option[] options;
        if (UtilCompare.isNotEmpty(listOfShareApp)) {
            options = new Option[listOfShareApp.size()];
            options = listOfShareApp.toArray(options);
        } else {
            // With no matching app, the list holds one placeholder row with id -1 and a no-share
            // image, saying that sharing is not possible. Its extra strings are null, so a tap on
            // it returns no extras.
            options = new Option[1];
            options[0] = new Option("没有社交应用 无法分享", -1, UtilImage.getBitmapDrawable(R.drawable.no_share, null), null, null);
        }

        return options;
    }

    private Option[] getOptionsForShareAndGift() {
        Option[] options = new Option[4];

        return options;
    }

    /**
     * One row of the dialog. title is the text shown, and id is the value that is stored and
     * returned. The icon and the two extra strings are optional and stay null when the
     * two-argument constructor is used.
     */
    protected class Option {

        String title;
        int id;
        Drawable icon;
        String extraInfo;
        String extraInfo2;

        Option(String title, int id) {
            this.title = title;
            this.id = id;
        }

        Option(String title, int id, Drawable icon, String extraInfo, String extraInfo2) {
            this.title = title;
            this.id = id;
            this.icon = icon;
            this.extraInfo = extraInfo;
            this.extraInfo2 = extraInfo2;
        }
    }
}
