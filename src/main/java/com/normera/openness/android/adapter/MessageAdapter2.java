/*
 * Lists chat messages in a RecyclerView, picking a send or receive row layout by comparing each
 * message's user id with the employee id of the login user. That user is read from SPUtils when
 * the adapter is built. Rows show the sender's name, or a fixed label for the current user, and
 * either the message text or a red voice-message label. Tapping a row's content plays the
 * message's local audio file when it exists. Otherwise it asks the server for the file's info
 * through HttpManager and plays the first result from the file server.
 */
package com.normera.openness.android.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.FileInfo;
import com.normera.openness.android.bean.SendMessage;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetFileInfoRequest;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.List;

public class MessageAdapter2 extends RecyclerView.Adapter<MessageAdapter2.MessageVH> {
    private static final int TYPE_SEND = 0;
    /**
     * getItemViewType returns a literal 0 for the current user's messages, which equals TYPE_SEND;
     * onCreateViewHolder only tests for TYPE_RECEIVE, so every other value gets the send layout.
     */
    public static final int TYPE_RECEIVE = -1;
    private RxAppCompatActivity mContext;
    private List<SendMessage> mMessageList;
    private HttpManager httpManager;
    private User loginUser;
    public MessageAdapter2(RxAppCompatActivity context, List<SendMessage> messageList) {
        mContext = context;
        mMessageList = messageList;
        // Read once; getItemViewType and bindMessage both call getUserInfo on it, so a stored
        // login user must exist before the list is shown.
        loginUser = SPUtils.getObject(mContext,"login_user",User.class);
        httpManager = HttpManager.getInstance();
    }
    @Override
    public MessageVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_RECEIVE) {
            view = View.inflate(mContext, R.layout.item_message_receive, null);
        } else {
            view = View.inflate(mContext, R.layout.item_message_send, null);
        }
        return new MessageVH(view);
    }

    @Override
    public void onBindViewHolder(MessageVH holder, int position) {
        final SendMessage message = mMessageList.get(position);
        holder.bindMessage(message);
        holder.mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path from getFile is checked on disk first, so a copy already on the device
                // is played without a network request.
                String fileId = message.getFileId();
                String filename = message.getFile();
                File file = new File(filename);
                if(file.exists()){
                    Uri uri = Uri.fromFile(file);
                    MediaManager.playSound(mContext, uri);
                }else{
                    getFileInfo(fileId);
                }
            }
        });
    }
    private void getFileInfo(final String fileId) {
        // The request is tied to the activity passed in; on success only the first FileInfo is
        // used, and a null or empty result plays nothing.
        GetFileInfoRequest request = new GetFileInfoRequest(fileId,new HttpOnNextListener<List<FileInfo>>() {
            @Override
            public void onNext(List<FileInfo> result) {
                if(result!=null && !result.isEmpty()){
                    String path = "http://files.example:22002/"+result.get(0).getFileServerInfo();
                    Uri uri = Uri.parse(path);
                    MediaManager.playSound(mContext,uri);
                }
            }
        },mContext);
        httpManager.doHttpDeal(request);
    }

    @Override
    public int getItemViewType(int position) {
        boolean m = loginUser.getUserInfo().getEmployeeId().equals(mMessageList.get(position).getUserId());
        return m ? 0 : TYPE_RECEIVE;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    class MessageVH extends RecyclerView.ViewHolder {

        private final TextView mTvNick;
        private final TextView mTvContent;

        public MessageVH(final View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvNick = (TextView) itemView.findViewById(R.id.tv_nick);
        }

        public void bindMessage(SendMessage msg) {
            String id = loginUser.getUserInfo().getEmployeeId();
            boolean b = id.equals(msg.getUserId());
            if (!b) {
                mTvNick.setText(msg.getUserName());
            } else {
                mTvNick.setText("我");
            }
            // Types other than "audio" and "text" leave the content text and color as they were
            // last set on this recycled holder.
            if ("audio".equals(msg.getType())) {
                mTvContent.setText("语音消息");
                mTvContent.setTextColor(Color.RED);
            } else if ("text".equals(msg.getType())) {
                mTvContent.setText(msg.getContent());
                mTvContent.setTextColor(Color.BLACK);
            }
        }
    }
}
