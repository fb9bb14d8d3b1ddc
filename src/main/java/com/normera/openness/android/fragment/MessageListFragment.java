/*
 * Shows the chat groups stored in the local database and keeps their rows current from three
 * sources: pull-to-refresh, EventBus MessageEvents and MQTT messages delivered through
 * MqttService. The group list is read in onCreateView and reloaded by onRefresh. Indexes in
 * mGroups map to adapter positions, with group i at position i+3; positions 0 to 2 are redrawn for
 * app pushes and for refresh events that carry no group. The EventBus and MQTT registrations are
 * made in onCreate and removed in onDestroy, so events can arrive while no adapter exists, and
 * most updates check mAdapter for null.
 */
package com.normera.openness.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.normera.openness.android.Constants;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.GroupMembersAddActivity;
import com.normera.openness.android.adapter.MessageListAdapter;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.mqtt.MqttListener;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class MessageListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, MqttListener,
        View.OnClickListener {

    /**
     * Created in onCreateView; null before then, which the update paths below guard against.
     */
    private MessageListAdapter mAdapter;
    public SwipeToLoadLayout mSwipeToLoadLayout;
    public RecyclerView mMessageRV;
    private ImageView maddIV;

    private Unbinder unbinder;

    /**
     * Starts empty, so the index loops find nothing before the database list is loaded; onRefresh
     * replaces this object rather than refilling it.
     */
    private List<ChannelGroup> mGroups = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view means the subscribers and onReceive can run
        // while no view exists; onDestroy undoes both registrations.
        EventBus.getDefault().register(this);
        MqttService.addMqttListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set only once onCreateView has run, so a fragment whose view was never
        // created skips the unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        MqttService.removeMqttListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // Looked up by hand before ButterKnife.bind, which only connects the @OnClick on onClick.
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        unbinder = ButterKnife.bind(this, view);

        mMessageRV = (RecyclerView) view.findViewById(R.id.swipe_target);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getContext());
        mMessageRV.setLayoutManager(mLayoutManager);

        // The adapter receives the same list object that mGroups refers to.
        mGroups = GroupDbUtil.getInstance().getGroupList();
        mAdapter = new MessageListAdapter(getActivity(), mGroups);
        mMessageRV.setAdapter(mAdapter);

        //下拉刷新、滑动加载
        mSwipeToLoadLayout.setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_twitter_header, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(R.layout.layout_classic_footer, mSwipeToLoadLayout, false));
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(this);

        maddIV = (ImageView) view.findViewById(R.id.add_group);

        //如果该用户拥有添加群成员的权限,才显示该按钮
        User user = SPUtils.getObject(getActivity(), "login_user", User.class);
        if (user != null && user.getUserInfo() != null) {
            ArrayList<String> responsibility = user.getUserInfo().getResponsibilityList();

            if (responsibility != null && responsibility.contains("3")) {

                maddIV.setVisibility(View.VISIBLE);

            }
        }
        return view;
    }

    /**
     * Only add_group is wired; any other id falls through the switch and nothing happens.
     */
    @OnClick({R.id.add_group})
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.add_group:
                intent = new Intent(getContext(), GroupMembersAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // Nothing is loaded; this only stops the load-more indicator so the footer does not stay
        // shown.
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    /**
     * 更新群列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoad(MessageEvent messageEvent) {
        // Every MessageEvent reaches both subscribers on the main thread, and each acts on one
        // code only; code 5 here means a full reload through onRefresh.
        if (messageEvent.getIsLoadData() == 5) {
            onRefresh();
        }
    }

    /**
     * 刷新某一群
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMessage(MessageEvent messageEvent) {
        // Code 6 with a group id redraws that group's row at its index plus 3; for example, the
        // group at index 0 is position 3. An id not in mGroups changes nothing, and an empty id
        // redraws positions 0, 1 and 2 instead.
        if (messageEvent.getIsLoadData() == 6) {
            String groupid = messageEvent.getId();
            if (!TextUtils.isEmpty(groupid)) {
                if (mGroups != null && mGroups.size() > 0) {
                    for (int i = 0; i < mGroups.size(); i++) {
                        ChannelGroup group = mGroups.get(i);
                        if (groupid.equals(group.getGroupId())) {
                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(i + 3);
                            }
                            break;
                        }
                    }
                }
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(0);
                    mAdapter.notifyItemChanged(1);
                    mAdapter.notifyItemChanged(2);
                }
            }
        }
    }


    //下拉刷新
    @Override
    public void onRefresh() {
        // The old list object is emptied before mGroups points to a fresh list from the database,
        // and the new list goes to the adapter, so later index searches run over the adapter's
        // list.
        mGroups.clear();
        mGroups = GroupDbUtil.getInstance().getGroupList();
        mAdapter.setList(mGroups);
        mSwipeToLoadLayout.setRefreshing(false);
    }


    /**
     * The connection callbacks need no action here; only onReceive updates the list.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onLost() {

    }

    @Override
    public void onReceive(String topic, String message) {
        // Topics are matched by substring and the group check comes first, so a topic containing
        // both words is handled as a group message.
        if (topic.contains("group")) {
            if (!TextUtils.isEmpty(message)) {
                Gson mGson = new Gson();
                ChannelMessage cm = mGson.fromJson(message, ChannelMessage.class);
                User user = SPUtils.getObject(getActivity(), "login_user", User.class);
                String groupid = cm.getGroupId();
                if (!TextUtils.isEmpty(groupid)) {
                    if (mGroups != null && mGroups.size() > 0) {
                        for (int i = 0; i < mGroups.size(); i++) {
                            ChannelGroup group = mGroups.get(i);
                            // A message for the group held in Constants.currentGroup, or one
                            // carrying the logged-in user's own employee id, leaves the row
                            // unchanged. Otherwise the group's monitor flag is set to "-1", saved
                            // to the database and its row redrawn.
                            if (!groupid.equals(Constants.currentGroup)) {
                                if (groupid.equals(group.getGroupId()) && !user.getUserInfo().getEmployeeId().equals(cm.getEmployeeId())) {
                                    group.setGroupMonitor("-1");
                                    GroupDbUtil.getInstance().updateGroup(group);
                                    if (mAdapter != null) {
                                        mAdapter.notifyItemChanged(i + 3);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (topic.contains("app")) {
            if (!TextUtils.isEmpty(message)) {
                Gson mGson = new Gson();
                PushMessage pm = mGson.fromJson(message, PushMessage.class);
                // Send type "1" redraws position 2 and "2" redraws position 1; any other type,
                // including null, redraws position 0.
                if ("1".equals(pm.getSendMsgType())) {
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(2);
                    }
                } else if ("2".equals(pm.getSendMsgType())) {
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(1);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    @Override
    public void onSendSucc() {

    }


}
