/*
 * Binds chat messages to list rows, using one layout for sent messages and another for received
 * ones. Each row shows a friendly time, text or an image depending on the message type, a
 * background bubble, and the avatar of me or matchUser. changeMetchUser supplies those two users,
 * refresh replaces the list on the UI thread, and click listeners report the position to
 * ChatMessageUtil's listener.
 */
package fenbevex.com.flame.adapter.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.util.UrlUtils;
import fenbevex.com.flame.util.chat.ChatMessageUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.image.ImageLoaderUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;

/**
 * 聊天消息列表
 */
public class ChatAdapter extends BaseAdapter {

	private UserModel matchUser;
	private UserModel me;


	private static class ViewHolder {

		RelativeLayout	layout_content;
		ImageView		img_avatar;
		ImageView		img_chatimage;
		TextView		tv_chatcontent;
		TextView		tv_date;
		ProgressBar		progress;
		ImageView		img_sendfail;

	}



	private List<MessageModel>		datas	= null;
	private final Context			cxt;
	private ChatMessageUtil.OnChatItemClickListener	listener;
	private ImageLoaderUtil imageLoaderUtil;
	public ChatAdapter(Context cxt, List<MessageModel> datas, ChatMessageUtil.OnChatItemClickListener listener) {
		this.cxt = cxt;
		// A null list is replaced with an empty one, so getCount and getItem can always read
		// datas.
		this.datas = (datas == null ? new ArrayList<MessageModel>(0) : datas);
		this.listener = listener;
		this.imageLoaderUtil = BaseApp.getAppModel().getImageLoaderUtil();

	}

	public void changeMetchUser(UserModel matchUser, UserModel me) {

		this.matchUser = matchUser;
		this.me = me;
	}

	/**
	 * Does nothing when activity is null. The list is swapped and the notify sent together on the
	 * UI thread, so the list view never sees data it was not told of.
	 */
	public void refresh(final List<MessageModel> datas, Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					ChatAdapter.this.datas = (datas == null ? new ArrayList<MessageModel>(0) : datas);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Defaults to 1 if the lookup throws, for example when the position is out of range.
		int type = 1;

		try {
			// Sent maps to 0 and received to 1, matching the isSend split used when inflating.
			// This lets the list hand back only a view of the same layout for reuse.
			type =  datas.get(position).isSend ? 0 : 1;
		} catch (Exception e) {
			LogUtil.e( "ChatAdapter", "getItemViewType",e);

		}
		return type;
	}

	/**
	 * Tags are ints directly used as the index for recycled views, so the
	 * maximum value returned by this method must still be viewTypeCount - 1
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		final MessageModel data = datas.get(position);

		ViewHolder holder;

		if (v == null) {

			holder = new ViewHolder();

			// Sent messages use chat_item_list_left and received ones use chat_item_list_right.
			if(data.isSend){
				 v = View.inflate( cxt, R.layout.chat_item_list_left, null );
			}else{
				  v = View.inflate( cxt, R.layout.chat_item_list_right, null );
			}

			holder.layout_content = (RelativeLayout) v.findViewById( R.id.chat_item_layout_content );
			holder.img_avatar = (ImageView) v.findViewById( R.id.chat_item_avatar );
			holder.img_chatimage = (ImageView) v.findViewById( R.id.chat_item_content_image );
			holder.img_sendfail = (ImageView) v.findViewById( R.id.chat_item_fail );
			holder.progress = (ProgressBar) v.findViewById( R.id.chat_item_progress );
			holder.tv_chatcontent = (TextView) v.findViewById( R.id.chat_item_content_text );
			holder.tv_date = (TextView) v.findViewById( R.id.chat_item_date );

			v.setTag( holder );
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// A recycled view may carry visibility from an earlier message, so everything is reset
		// before binding.
		holder.img_chatimage.setVisibility( View.GONE );
		holder.tv_chatcontent.setVisibility( View.GONE );
		holder.tv_date.setVisibility( View.GONE );
		holder.progress.setVisibility( View.VISIBLE );
		// 时间显示逻辑
			holder.tv_date.setText( StringUtil.friendlyTime( data.time == null ? new Date() : data.time ) );
			holder.tv_date.setVisibility( View.VISIBLE );

		// A type that matches no case, such as MSG_TYPE_FACE, leaves both the text and the image
		// hidden.
		switch (data.type) {
			case "TEXT":
				holder.tv_chatcontent.setVisibility( View.VISIBLE );

				//根据输入的内容判断是否是链接
				if(data.content.contains("href")){
					// The helper's returned TextView replaces the one held by the holder.
					holder.tv_chatcontent = UrlUtils.handleHtmlText(holder.tv_chatcontent, data.content);
				}else {
					holder.tv_chatcontent = UrlUtils.handleText(holder.tv_chatcontent, data.content);

				}

				break;
			case "IMAGE":

				// The load is skipped when the image view's tag already equals this content
				// string.
				if ((data.content != null) && (!data.content.equals(holder.img_chatimage.getTag()))) {
					 try {
						 imageLoaderUtil.displayImage(data.content,holder.img_chatimage,  200,200);
					 }catch (Exception e){
						 LogUtil.e( "ChatAdapter","getView" ,e);
					 }
				}
				holder.img_chatimage.setVisibility( View.VISIBLE );
				break;
			case "PHOTO_URL":

				if (data.content != null) {
					VolleyUtil.setImgToImageView(cxt, holder.img_chatimage, data.content);
				}
				holder.img_chatimage.setVisibility(View.VISIBLE);
				break;

		}
		// Image rows get a transparent background. Text rows get the "from" selector when sent and
		// the "to" selector when received.
		if (!"TEXT".equals(data.type)) {
			holder.layout_content.setBackgroundResource( android.R.color.transparent );
		} else {
			if (data.isSend)
				holder.layout_content.setBackgroundResource( R.drawable.chat_from_bg_selector );
			else
				holder.layout_content.setBackgroundResource( R.drawable.chat_to_bg_selector );
		}

		// A sent message shows me's avatar and a received one shows matchUser's, and a failed load
		// is only logged.
		if ((me != null) && (matchUser != null)) {

			try {
				if (data.isSend){
					  VolleyUtil.setImgToImageView( cxt, holder.img_avatar, me.getAvatarSmallOrBig() );
				}
				else {
					VolleyUtil.setImgToImageView( cxt, holder.img_avatar, matchUser.getAvatarSmallOrBig() );
				}
			}catch (Exception e){
				LogUtil.e( "ChatAdapter","getView VolleyUtil.setImgToImageView" ,e);
			}

			}

		// Listeners are reattached on every bind because the captured position and data change
		// when a view is recycled.
		if (listener != null) {
			holder.tv_chatcontent.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTextClick( position );
				}
			} );
			holder.img_chatimage.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (data.type) {
						case "PHOTO_URL":
							listener.onPhotoUrlClick( position );
							break;
						case "IMAGE":
							listener.onPhotoFileClick( position );
							break;
						case "MSG_TYPE_FACE":
							listener.onFaceClick( position );
							break;
					}
				}

			} );
		}
		// The progress bar is visible only while getView is binding and is hidden again before the
		// view is returned.
		holder.progress.setVisibility( View.GONE );
		return v;
	}


}
