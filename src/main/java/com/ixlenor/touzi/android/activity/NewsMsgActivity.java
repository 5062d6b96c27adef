/*
 * Base screen for paged lists of news items. Subclasses supply the layout, the header title and a
 * loader for one page. This class wires the back icon, shows a spinner while a page loads on a
 * background task, and then shows either the list in a card or a no-connection panel. currPage
 * counts the pages loaded successfully and is the page number passed to the loader.
 */
package com.ixlenor.touzi.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.layout.LinearLayoutCard;
import com.ixlenor.touzi.android.model.NewsMsgJson;
import com.ixlenor.touzi.android.util.UtilActivity;
import com.ixlenor.touzi.android.util.UtilNetwork;

import java.util.List;

public abstract class NewsMsgActivity extends CommonActivity {

    private View spinner = null;
    private View noConn = null;
    private View content = null;
    /**
     * Starts at 0 and is incremented only after a non-null page arrives; a null result leaves it
     * unchanged.
     */
    private int currPage = 0;

    private LinearLayoutCard<List<NewsMsgJson>> card = null;

    /**
     * The layout must contain the spinner, noconn, content, page_title and return_local_icon ids,
     * and its content view must be a LinearLayoutCard, because setupContent casts it.
     */
    protected abstract int getLayout();

    protected abstract int getHeaderTitle();

    /**
     * Called on the AsyncTask worker thread, so implementations may block on I/O but must not
     * touch views. Returning null means the load failed.
     */
    protected abstract List<NewsMsgJson> getNewsMsgListByPage(int pageNo);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        setupContent();
        setupListner();
    }

    private void setupContent() {
        spinner = findViewById(R.id.spinner);
        noConn = findViewById(R.id.noconn);
        content = findViewById(R.id.content);
        card = (LinearLayoutCard<List<NewsMsgJson>>) content;

        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText(getHeaderTitle());

        if (UtilNetwork.isNetworkConnected()) {
            AsyncTask<String, String, List<NewsMsgJson>> asynTask = new AsyncTask<String, String, List<NewsMsgJson>>() {

                @Override
                protected void onPreExecute() {
                    showSpinner();
                }

                @Override
                protected List<NewsMsgJson> doInBackground(String... params) {
                    return getNewsMsgListByPage(currPage);
                }

                // A null result on the first page shows the no-connection panel. A null result on
                // a later page leaves the card as it was and still shows the content.
                protected void onPostExecute(List<NewsMsgJson> list) {
                    if (list != null) {
                        card.setValue(list);
                        currPage++;
                    } else if (currPage == 0) {
                        showNoConn();
                        return;
                    }
                    showContent();
                }
            };
            asynTask.execute("");
        } else {
            showNoConn();
        }
    }

    private void setupListner() {
        ImageView returnIcon = (ImageView) findViewById(R.id.return_local_icon);
        View.OnClickListener returnListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilActivity.endActivity(NewsMsgActivity.this);
            }
        };
        returnIcon.setOnClickListener(returnListner);
    }

    private void showSpinner() {
        noConn.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void showNoConn() {
        spinner.setVisibility(View.GONE);
        noConn.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void showContent() {
        spinner.setVisibility(View.GONE);
        noConn.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

}
