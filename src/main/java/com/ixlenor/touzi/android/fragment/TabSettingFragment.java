/*
 * Settings tab: inflates its layout, then, once the host activity exists, fills the share row's
 * title and description and makes a tap open OptionDialog for a result.
 */
package com.ixlenor.touzi.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.activity.OptionDialog;

public class TabSettingFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupContent runs here rather than in onCreateView because it needs getView(), which is
        // only set after onCreateView returns.
        super.onActivityCreated(savedInstanceState);
        setupContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_setting, container, false);
    }

    private void setupContent() {
        View share = getView().findViewById(R.id.setting_share);
        ((TextView) share.findViewById(R.id.title)).setText(R.string.setting_share);
        ((TextView) share.findViewById(R.id.desc)).setText(R.string.setting_share_desc);

        // 分享: 选择社交应用, 由RootActivity的onActivityResult分享出去
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OptionDialog.class);
                // Because the activity starts the dialog, the result with request code 10 goes to
                // the activity's onActivityResult, not to this fragment's.
                intent.putExtra("option_type", 10);
                getActivity().startActivityForResult(intent, 10);
            }
        });
    }
}
