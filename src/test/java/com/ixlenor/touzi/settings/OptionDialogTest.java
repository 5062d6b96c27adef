/*
 * Tests of OptionDialog. They check which row carries the check mark, that a choice is stored
 * through UtilSharedPreferences and returned as option_type_value, and that the tap-outside area
 * cancels. They also check that delete passes through ConfirmDialog before the dialog answers.
 * That round trip is wired by hand: the captured intent is started as its own activity, and its
 * result is fed back with receiveResult.
 */
package com.ixlenor.touzi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.ConfirmDialog;
import com.ixlenor.touzi.android.activity.OptionDialog;
import com.ixlenor.touzi.android.util.UtilSharedPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class OptionDialogTest extends SettingsTestBase {

    /** The current option is marked; a new choice is saved and returned; a tap outside closes. */
    @Test
    public void choiceIsMarkedSavedAndReturned_tapOutsideCloses() {
        OptionDialog dialog = openOptions(1);
        assertEquals(Arrays.asList("仅在WiFi下载图片✓", "任何网络都下载图片"), options(dialog));
        options(dialog, "任何网络都下载图片");
        assertTrue(dialog.isFinishing());
        // Picking the second row of type 1 yields 1, both in the returned result and in the stored
        // option value.
        assertEquals(1, value(dialog));
        assertEquals(1, UtilSharedPreferences.getCurrOptionValue(1));

        dialog = openOptions(1);
        assertEquals(Arrays.asList("仅在WiFi下载图片", "任何网络都下载图片✓"), options(dialog));
        // option_all is the tap-outside area. Clicking it finishes the dialog with RESULT_CANCELED
        // and no answer.
        dialog.findViewById(R.id.option_all).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }

    /** Deleting (types 4, 5, 6) goes through ConfirmDialog: yes answers 1 for type 4, 2 for the others. */
    @Test
    public void onlyDeletingIsConfirmed_yesAnswersTheTypesValue_cancelNothing() {
        assertEquals(1, value(confirm(4, R.id.yes)));
        assertEquals(2, value(confirm(5, R.id.yes)));
        assertNull(shadowOf(confirm(6, R.id.cancel)).getResultIntent());

        OptionDialog dialog = openOptions(6);
        options(dialog, "取消置顶");
        // Unpinning is not a delete, so no ConfirmDialog is started and the dialog answers 3
        // straight away.
        assertNull(shadowOf(dialog).getNextStartedActivityForResult());
        assertEquals(3, value(dialog));
    }

    /**
     * Opens the options of the given type and picks delete. It checks that ConfirmDialog was
     * started with request code 23 while the option list is hidden, then clicks button there and
     * hands the result back. The caller then reads the option dialog's answer.
     */
    private static OptionDialog confirm(int type, int button) {
        OptionDialog dialog = openOptions(type);
        options(dialog, "删除");
        IntentForResult asked = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(ConfirmDialog.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(23, asked.requestCode);
        assertEquals(View.GONE, dialog.findViewById(R.id.option_list).getVisibility());
        ConfirmDialog confirm = start(ConfirmDialog.class, asked.intent);
        confirm.findViewById(button).performClick();
        assertTrue(confirm.isFinishing());
        shadowOf(dialog).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    /**
     * The code must be RESULT_OK before option_type_value is read. -1 comes back only when the
     * extra is missing.
     */
    private static int value(Activity dialog) {
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        return result.getIntExtra("option_type_value", -1);
    }
}
