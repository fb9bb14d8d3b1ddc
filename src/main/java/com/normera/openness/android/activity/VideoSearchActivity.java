/*
 * Searches vehicles by the typed text and lists the matches. Tapping a vehicle with status "1"
 * returns it to the caller as the "video" extra with RESULT_OK and closes the screen; any other
 * status shows a toast. Text edits drive startReqeust, whose accepted answers replace the list
 * adapter.
 */
package com.normera.openness.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.VideoSearchAdapter;
import com.normera.openness.android.bean.VideoBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.QueryVideoListRequest;

import java.util.List;

public class VideoSearchActivity extends BaseActivity {

    private EditText mNameET;

    private ListView mListView;

    private ImageView mBackIV;

    private VideoSearchAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        mNameET = (EditText) findViewById(R.id.search_name);
        mListView = (ListView) findViewById(R.id.video_list);
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends a request on every edit whose trimmed text is not empty, so clearing the
                // field keeps the last list. Answers can arrive in any order; only an answer for
                // the text currently in the field sets the list.
                String name = mNameET.getText().toString().trim();
                if( !TextUtils.isEmpty(name) ) {
                    startReqeust(name);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is created only by an accepted answer, so there are rows to tap only
                // after one has arrived, and position indexes into that answer's list.
                VideoBean bean = mAdapter.getItem(position);

                // Only status "1" is playable, the same rule the organization screen applies to
                // its vehicle rows.
                if( "1".equals(bean.getStatus()) ) {
                    Intent intent = new Intent();
                    intent.putExtra("video", bean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    NormeraAppState.getInstance().showToast("当前车辆视频处于离线状态，无法播放");
                }
            }
        });
    }

    private void startReqeust(final String value) {
        // Queries with no organization code and the typed text as the second argument. The
        // organization screen does the reverse, passing a code and no text.
        QueryVideoListRequest request = new QueryVideoListRequest(null, value, new HttpOnNextListener<List<VideoBean>>() {
            @Override
            public void onNext(List<VideoBean> result) {
                // A null result, or one for text no longer in the field, keeps the previous list.
                // Any other list, even an empty one, replaces it.
                if( result != null && value.equals(mNameET.getText().toString().trim()) ) {
                    // Each accepted answer gets a new adapter rather than updating the old one.
                    mAdapter = new VideoSearchAdapter(mContext, result);
                    mListView.setAdapter(mAdapter);
                }
            }
        }, this);

        httpManager.doHttpDeal(request);
    }
}
