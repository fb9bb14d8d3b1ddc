/*
 * Shows a channel's message history in a RecyclerView: voice messages (type "1") as bubbles sized
 * by recording length, plus text messages ("0") and system messages ("3"). Rows are split into the
 * current user's layout and others' layout by comparing each message's employee id with the login
 * user read from SPUtils. Tapping a voice bubble plays the local file if it exists, otherwise the
 * server file, through MediaManager. The bubble being played is kept in currentView and
 * highlighted until resetView restores it, on a new tap, on completion or on error. Playing a
 * message also marks it read in memory and in the MessageDbUtil store.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;

import java.io.File;
import java.util.List;

//消息详情适配器，显示语音、文本和系统消息
public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.MessageViewHolder>{

	private Context mContext;
	
	private List<ChannelMessage> messageList;
	
	private User loginUser;
	
	private int ITEM_MESSAGE_ME = 0;
	
	private int ITEM_MESSAGE_OTHER = 1;

	/**
	 * Returned by getItemViewType for type "3"; onCreateViewHolder only special-cases
	 * ITEM_MESSAGE_ME, so system rows use the other-user layout.
	 */
	private int ITEM_MESSAGE_SYSTEM = -1;
	
	/**
	 * The content layout of the bubble now playing, tagged with its ChannelMessage so resetView
	 * can pick the right background; null when nothing is highlighted.
	 */
	private View currentView = null;

    public MessageDetailAdapter(Context context , List<ChannelMessage> list) {
    	mContext = context;
        messageList = list;
        loginUser = SPUtils.getObject(mContext,"login_user",User.class);
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void setList(List<ChannelMessage> list){
    	messageList = list;
    	notifyDataSetChanged();
    }
    
    /**
     * Inserts at index size and notifies only that position, so the other rows keep their state;
     * size must lie between 0 and the current list size or List.add throws.
     */
    public void setMessage(int size,ChannelMessage message){
    	messageList.add(size,message);
    	notifyItemInserted(size);
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    	MessageViewHolder msgHolder;
    	if(viewType == ITEM_MESSAGE_ME){
    		View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_me,parent,false);
    		msgHolder = new MessageViewHolder(view);
    	}else{
    		View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_other,parent,false);
    		msgHolder = new MessageViewHolder(view);
    	}
        return msgHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MessageViewHolder holder, int position) {
        final ChannelMessage message = messageList.get(position);
        // A null entry leaves the recycled row showing whatever it last held.
        if(message!=null){
        	if(!TextUtils.isEmpty(message.getCreateTime())){
        		holder.timeTV.setText(message.getCreateTime());
        		holder.timeTV.setVisibility(View.VISIBLE);
        	}else{
        		holder.timeTV.setVisibility(View.GONE);
        	}
        	if("1".equals(message.getMsgType())){	//语音
        		holder.userTV.setText(message.getEmployeeName());
        		holder.audioIV.setVisibility(View.VISIBLE);
        		holder.contentTV.setVisibility(View.GONE);
        		holder.lengthTV.setVisibility(View.VISIBLE);
        		// The stored length must be a parseable decimal string; parseFloat throws on
        		// anything else.
        		Float length = Float.parseFloat(message.getFileTimeLength());	//录音长度
        		int minleagth = mContext.getResources().getDimensionPixelOffset(R.dimen.message_bg_min_length);
        		int maxleagth = mContext.getResources().getDimensionPixelOffset(R.dimen.message_bg_max_length);
        		// Bubble width grows with duration: up to 2 s it is the minimum, from 20 s it is
        		// the maximum, and in between it is min + (length − 2) × 20 pixels, capped at the
        		// maximum. With a 100 px minimum, a 7.5 s clip gives 100 + 5.5 × 20 = 210 px.
        		if(length<=2){
        			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
    				params.width = minleagth;
    				holder.contentLayout.setLayoutParams(params);
        		}else if(length>=20){
        			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
                	params.width = maxleagth;
                	holder.contentLayout.setLayoutParams(params);
        		}else{
        			int width = (int) (minleagth+(length-2)*20);
    				if(width>maxleagth){
    					width = maxleagth;
    				}
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
                	params.width = width;
                	holder.contentLayout.setLayoutParams(params);
        		}
        		// Drops the fractional part for display: "7.5" shows as "7s", and a value without
        		// a dot is shown whole.
        		int index = message.getFileTimeLength().lastIndexOf(".");
        		String lengthText = index >= 0 ? message.getFileTimeLength().substring(0,index) : message.getFileTimeLength();
        		holder.lengthTV.setText(lengthText+"s");
        		// The unread marker appears only on other users' voice messages that still have
        		// isRead 0.
        		if(message.getIsRead() == 0 && !loginUser.getUserInfo().getEmployeeId().equals(message.getEmployeeId())){
        			holder.readIV.setVisibility(View.VISIBLE);
        		}else{
        			holder.readIV.setVisibility(View.GONE);
        		}
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// A tap while audio plays stops it first. isCurrent is taken before
                    	// resetView clears currentView, so tapping the bubble that is playing acts
                    	// as a stop toggle and returns, while tapping another bubble goes on to
                    	// play that one.
                    	if(MediaManager.isPlaying()){
                    		//停止播放           		
                    		boolean isCurrent = false;
                    		if(currentView!=null&&currentView==view){
                    			isCurrent = true;
                    		}
                    		resetView();
                    		MediaManager.stopPlay();
                    		if(isCurrent){
                    			return;
                    		}
                    	}
                    	// A non-empty local path whose file exists is played directly; if the file
                    	// is missing, the server address is used instead, and if that is empty
                    	// too, nothing plays.
                    	String filename = message.getLocalFileAddress();
                    	if(!TextUtils.isEmpty(filename)){
                    		File file = new File(filename);
                            if(file.exists()){
                                Uri uri = Uri.fromFile(file);
                                resetView();
                                // The tapped view becomes currentView with the message as its tag,
                                // and its background switches to the selected drawable for its
                                // sender.
                                currentView = view;
                                currentView.setTag(message);
                                if(loginUser.getUserInfo().getEmployeeId().equals(message.getEmployeeId())){
                    				holder.contentLayout.setBackgroundResource(R.drawable.message_my_select);
                    			}else{
                    				holder.contentLayout.setBackgroundResource(R.drawable.message_other_select_bg);
                    			}
                            	play(uri);
                            	holder.readIV.setVisibility(View.GONE);
                            	// The in-memory object is updated too, so a later rebind hides the
                            	// unread marker without reloading the list.
                            	message.setIsRead(1);
                                // An id that is null or 0 means this object is not the stored row,
                                // so the row is looked up by group, employee, type and send time
                                // and then updated. The lookup result is used without a null
                                // check, so the row must exist.
                                if(message.getId()==null || message.getId() == 0){
                                	ChannelMessage cm = MessageDbUtil.getInstance().getMessage(message.getGroupId(),message.getEmployeeId(),message.getMsgType(),message.getSendTime());
                                	cm.setIsRead(1);
                                    MessageDbUtil.getInstance().updateMessage(cm);
                                }else{
                                	MessageDbUtil.getInstance().updateMessage(message);
                                }
                            }else{
                            	if(!TextUtils.isEmpty(message.getServiceFileAddress())){
                            		String path = "http://files.example:22002/" + message.getServiceFileAddress();
                                	Uri uri = Uri.parse(path);
                                	resetView();
                                    currentView = view;
                                    currentView.setTag(message);
                                    if(loginUser.getUserInfo().getEmployeeId().equals(message.getEmployeeId())){
                        				holder.contentLayout.setBackgroundResource(R.drawable.message_my_select);
                        			}else{
                        				holder.contentLayout.setBackgroundResource(R.drawable.message_other_select_bg);
                        			}
                                	play(uri);
                                	holder.readIV.setVisibility(View.GONE);
                                	message.setIsRead(1);
                                	if(message.getId()==null || message.getId() == 0){
                                    	ChannelMessage cm = MessageDbUtil.getInstance().getMessage(message.getGroupId(),message.getEmployeeId(),message.getMsgType(),message.getSendTime());
                                    	cm.setIsRead(1);
                                        MessageDbUtil.getInstance().updateMessage(cm);
                                    }else{
                                    	MessageDbUtil.getInstance().updateMessage(message);
                                    }
                            	}
                            }
                    	}else{//本地文件路径为空
                    		// With no local path, playback depends wholly on the server address;
                    		// an empty one makes the tap do nothing.
                    		if(!TextUtils.isEmpty(message.getServiceFileAddress())){
                        		String path = "http://files.example:22002/" + message.getServiceFileAddress();
                            	Uri uri = Uri.parse(path);
                            	resetView();
                                currentView = view;
                                currentView.setTag(message);
                                if(loginUser.getUserInfo().getEmployeeId().equals(message.getEmployeeId())){
                    				holder.contentLayout.setBackgroundResource(R.drawable.message_my_select);
                    			}else{
                    				holder.contentLayout.setBackgroundResource(R.drawable.message_other_select_bg);
                    			}
                            	play(uri);
                            	holder.readIV.setVisibility(View.GONE);
                            	message.setIsRead(1);
                            	if(message.getId()==null || message.getId() == 0){
                                	ChannelMessage cm = MessageDbUtil.getInstance().getMessage(message.getGroupId(),message.getEmployeeId(),message.getMsgType(),message.getSendTime());
                                	cm.setIsRead(1);
                                    MessageDbUtil.getInstance().updateMessage(cm);
                                }else{
                                	MessageDbUtil.getInstance().updateMessage(message);
                                }
                                if(!TextUtils.isEmpty(filename)){
                                	File file = new File(filename);
                                }
                        	}
                    	}
                    }
                });
        	}else if("0".equals(message.getMsgType())){	//文本
        		holder.userTV.setText(message.getEmployeeName());
        		holder.audioIV.setVisibility(View.GONE);
        		holder.contentTV.setVisibility(View.VISIBLE);
        		holder.lengthTV.setVisibility(View.GONE);
        		holder.contentTV.setText(message.getMsgContext());
        		holder.readIV.setVisibility(View.GONE);
        		// Holders are recycled between message types, so the audio click listener is
        		// removed and the width set by the voice branch is reset to the layout's original
        		// width.
        		holder.contentLayout.setOnClickListener(null);
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.contentLayout.getLayoutParams();
        		params.width = holder.contentWidth;
        		holder.contentLayout.setLayoutParams(params);
        	}else if("3".equals(message.getMsgType())){	//系统消息
        		holder.userTV.setText("系统消息");
        		holder.audioIV.setVisibility(View.GONE);
        		holder.contentTV.setVisibility(View.VISIBLE);
        		holder.contentTV.setText(message.getMsgContext());
        		holder.lengthTV.setVisibility(View.GONE);
        		holder.readIV.setVisibility(View.GONE);
        	}
        }    
    }
    
    /**
     * Either callback clears the highlight; an error also shows a toast saying the file is missing
     * and playback failed.
     */
    private void play(Uri uri){
    	MediaManager.playSound(mContext,uri,new MediaManager.MediaListener() {	
			@Override
			public void OnError() {
				NormeraAppState.getInstance().showToast("文件不存在，播放失败");
				resetView();
			}
			@Override
			public void OnComplate() {
				resetView();
			}
		});
    }
    
    /**
     * Restores the bubble background by the tagged message's sender, falling back to the
     * other-user background when there is no tag, then clears currentView so a later call does
     * nothing.
     */
    public void resetView(){
    	if(currentView!=null){
    		ChannelMessage currentMsg = (ChannelMessage) currentView.getTag();
    		if(currentMsg!=null && loginUser.getUserInfo().getEmployeeId().equals(currentMsg.getEmployeeId())){
    			currentView.setBackgroundResource(R.drawable.message_my_bg);
    		}else{
    			currentView.setBackgroundResource(R.drawable.message_other_bg);
    		}
        	currentView = null;
    	}
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messageList!=null?messageList.size():0;
    }

    @Override
    public int getItemViewType(int position) {
    	ChannelMessage message = messageList.get(position);
    	// System messages get their own view type whatever their employee id.
    	if("3".equals(message.getMsgType())){	//系统消息
    		return ITEM_MESSAGE_SYSTEM;
    	}else{
    		if(loginUser.getUserInfo().getEmployeeId().equals(message.getEmployeeId())){
    			return ITEM_MESSAGE_ME;
    		}else{
    			return ITEM_MESSAGE_OTHER;
    		}
    	}
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        
    	View contentView;
		TextView userTV;		// 用户
		TextView lengthTV;		//语音长度
		FrameLayout contentLayout;		// 内容
		int contentWidth;		// 内容默认宽度
		TextView contentTV;		// 文本内容
		ImageView audioIV;		// 语音图标
        TextView timeTV;		// 时间
        View readIV;			//是否已读
        
        public MessageViewHolder(View view) {
            super(view);
            contentView = view;
            userTV = (TextView)contentView.findViewById(R.id.message_user);
            lengthTV = (TextView)contentView.findViewById(R.id.message_length);
            contentLayout = (FrameLayout) contentView.findViewById(R.id.message_content);
            // Captured from the freshly inflated layout before any bind changes it, so text rows
            // can restore it after a voice row has widened the same holder.
            contentWidth = contentLayout.getLayoutParams().width;
            contentTV = (TextView) contentView.findViewById(R.id.message_text);
            audioIV = (ImageView)contentView.findViewById(R.id.message_audio);
            timeTV = (TextView) contentView.findViewById(R.id.message_time);
            readIV = contentView.findViewById(R.id.message_read);
        }
    }
}
