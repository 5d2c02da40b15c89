/*
 * Drives a ChatView's message list and the creation of outgoing messages. The constructor binds
 * the list to the MessageStore adapter, routes photo taps to the main activity's viewer and reuses
 * the keyboard util's touch listener, so chatView.chatKeyboardUtil and messageStore must be set
 * first. Message helpers build a MessageModel and hand it to ActionsCreator. Photos come from the
 * gallery or camera under request codes 1 and 2. The activity must forward onActivityResult, and
 * each result is handled on a new thread that adds a local message and sends a base64 JPEG over
 * the socket.
 */
package fenbevex.com.flame.util.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ListView;

import bolts.Continuation;
import bolts.Task;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.interfaces.InterfaceMainActivity;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.stores.MessageStore;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.image.ImageLoaderUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.views.chat.ChatView;

public class ChatMessageUtil {
	public interface OnChatItemClickListener{
		//文字（或者车票）点击
		void onTextClick(int position);
		//表情点击
		void onFaceClick(int position);
		//从网络下载的照片点击
		void onPhotoUrlClick(int position);
		//文件照片点击
		void onPhotoFileClick(int position);

	}
	private MessageStore messageStore;
	private ListView mRealListView;
	private ImageLoaderUtil imageLoaderUtil;
	private ChatView chatView;
	private ActionsCreator actionsCreator;
	public ChatMessageUtil(ChatView chatView) {
		super();
		this.chatView=chatView;

		imageLoaderUtil=BaseApp.getAppModel().getImageLoaderUtil();
		actionsCreator=BaseApp.getAppModel().getActionsCreator();
		messageStore=chatView.messageStore;
		mRealListView = chatView.bindView(R.id.chat_listview);
		mRealListView.setSelector(android.R.color.transparent);
		mRealListView.setOnTouchListener(chatView.chatKeyboardUtil.getOnTouchListener());;
		//这个控件可以防止在界面滚动中加载图片
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoaderUtil.imageLoader, false, true);
		mRealListView.setOnScrollListener(listener);

		initListView();
	}
	private void initListView(){
		messageStore. initAdapter( chatView.getContext(), getOnChatItemClickListener());
		mRealListView.setAdapter(messageStore.getAdapter());
	}
	OnChatItemClickListener getOnChatItemClickListener(){
		return new OnChatItemClickListener() {
			@Override
			public void onPhotoUrlClick(int position) {
				// The message content is passed as the image address; true marks it as a network
				// URL, false as a local file path.
				displayShowPhotoView(messageStore.getMessageFromMessages(position).content,true);

			}

			@Override
			public void onPhotoFileClick(int position) {
				displayShowPhotoView(messageStore.getMessageFromMessages(position).content,false);
			}

			@Override
			public void onTextClick(int position) {
			}

			@Override
			public void onFaceClick(int position) {
			}
		};
	}
	/**
	 * 展示图片
	 */
	private void displayShowPhotoView(String uri, boolean isUrl){
		// Nothing is shown when the hosting activity does not implement InterfaceMainActivity.
		if(getActivity() instanceof InterfaceMainActivity){
			((InterfaceMainActivity)getActivity()).getDialogUtil().showShowPhotoView(0, uri, isUrl);
		}
	}

	/**
	 * 作为 addMessage的快捷方式
	 * @param message
	 */
	private void addMessage(MessageModel message){
		actionsCreator.addMessage(message);
	}
	public MessageModel addMessage(String messageType,int messageState,UserModel from,UserModel to,String content,Boolean isSend,Boolean isSendSucces,Date date){
		MessageModel messageModel = null;
		// Returns null and adds nothing when either user is null.
		if(from != null && to !=null){
			messageModel= new MessageModel(messageType, messageState, from, to, content, isSend, isSendSucces, date);
			addMessage(messageModel);
		}

		return messageModel;
	}
	/**
	 * 添加一条消息
	 *
	 * @param content
	 * @param isSend
	 * @param date
	 */
	private MessageModel addMessage(String messageType,String content,Boolean isSend,Date date){
		// Sent messages go from me to matchUser and received ones the other way, always with state
		// 1 and marked as sent successfully. For example, isSend=false makes matchUser the sender
		// and me the recipient.
		return addMessage( messageType,1,isSend ? chatView.me : chatView.matchUser,isSend ? chatView.matchUser : chatView.me,content,  isSend, true,date);
	}
	/**
	 * 增加一条文字消息
	 * @param content
	 * @param isSend
	 * @param date
	 */
	public MessageModel addTextMessage(String content,Boolean isSend,Date date){
		return addMessage("TEXT",content,isSend,date);
	}
	/**
	 * 添加一条表情
	 */
	public MessageModel addFaceMessage(String content,Boolean isSend,Date date){
		return addMessage("MSG_TYPE_FACE",content,isSend,date);
	}
	/**
	 * 添加一条照片(图片文件路径)比如从自定义相机中拍照
	 * @param filePath
	 * @param isSend
	 * @param date
	 */
	public MessageModel addPhotoMessageByFilepath(String filePath,Boolean isSend,Date date){
		return addMessage("IMAGE",filePath,isSend,date);
	}
	/**
	 * 添加一条照片(网络图片地址)
	 */
	public MessageModel addPhotoMessageByUrl(String url,Boolean isSend,Date date){
		return addMessage("PHOTO_URL",url,isSend,date);
	}
	/**
	 * 跳转到相册
	 */
	public void goToAlbum() {
		Intent intent;
		// Before KitKat a generic content picker is used; from KitKat on, the pick action targets
		// external image storage directly. Request code 1 must match the album case in
		// onActivityResult.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");

		}
		getActivity().startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
	}
	public void openCamera() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is only launched when some app can handle the intent; otherwise the call does
		// nothing. Code 2 selects the camera case on return.
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			getActivity().startActivityForResult(takePictureIntent, 2);
		}
	}
	/**
	 * 回调
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled results and unknown request codes are ignored. Continuations run on the UI
		// thread once the worker thread sets the task result.
		if (resultCode == Activity.RESULT_OK) {
			Task<Boolean> addPhotoresult = null;
			switch (requestCode) {
				case 1:// 相册
					addPhotoresult=addPhotoFromAlbumTask(data);
					addPhotoresult.continueWith(new Continuation<Boolean, Void>() {
						@Override
						public Void then(Task<Boolean> task) throws Exception {
							Boolean result = task.getResult();
							if(result){
							}
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
					break;
				case 2:// 相机
					addPhotoresult=addPhotoFromCameraTask(data);
					addPhotoresult.continueWith(new Continuation<Boolean, Void>() {
						@Override
						public Void then(Task<Boolean> task) throws Exception {
							Boolean result = task.getResult();
							if(result){
							}
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
					break;
			}
		}
	}
	/**
	 * 从相册中增加一张图片
	 * @param data
	 * @return
	 */
	private Task<Boolean> addPhotoFromAlbumTask(final Intent data){
		final Task<Boolean>.TaskCompletionSource task=Task.create();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The picked Uri's string form is stored as the message content, so a later
					// file-photo tap passes that Uri string to the viewer.
					Uri dataUri=data.getData();
					addPhotoMessageByFilepath(dataUri.toString(),true,new Date());
					Bitmap bitmap=ImageUtil.getBitmapFromUri(getActivity(),dataUri);
					emitPhotoToSocket(bitmap);
					task.setResult(true);
				} catch (Exception e) {
						LogUtil.e( "ChatMessageUtiladdPhotoFromAlbumTask",e);
					// Any failure, such as missing data or an unreadable image, completes the task
					// with false; a message may already have been added by then.
					task.setResult(false);
				}
			}
		}).start();
		return task.getTask();
	}
	private Task<Boolean> addPhotoFromCameraTask(final Intent data){
		final Task<Boolean>.TaskCompletionSource task=Task.create();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// With no output Uri set, the camera returns a thumbnail bitmap in the "data"
					// extra; it is saved to storage first so the message can refer to a file path.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					if(bitmap !=null){
						String filePath = ImageLoaderUtil.savePhotoToSDCard(bitmap);
						addPhotoMessageByFilepath(filePath,true,new Date());
						emitPhotoToSocket(bitmap);
						task.setResult(true);
					}else{
						// A missing bitmap adds no message and completes with false.
						task.setResult(false);
					}
				} catch (Exception e) {
					LogUtil.e("ChatMessageUtiladdPhotoFromAlbumTask", e);
					task.setResult(false);
				}
			}
		}).start();
		return task.getTask();
	}
	private void emitPhotoToSocket(Bitmap bitmap){
		String base64;
		if(bitmap !=null) {
			try {
				base64 = ImageUtil.getJpegBase64(bitmap);

				// A separate model with state 3 and the base64 text as content is built only for
				// the socket; it is not added to the list.
				MessageModel messageModel=new MessageModel("IMAGE", 3, chatView.me, chatView.matchUser, base64, true, true, new Date());
				if (!StringUtil.isEmpty(messageModel.content)) {
					SocketHelpUtil socketHelpUtil = chatView.getInterfaceMainActivity().getSocketHelpUtil();
					// Sending is skipped when the main activity has no socket helper.
					if (socketHelpUtil != null)
						socketHelpUtil.emitChatMsg(messageModel,chatView.isIntest);
				}
			} catch (Exception e) {
				LogUtil.e("ChatMessageUtil", "emitPhotoToSocket", e);
				// On an exception the method returns before recycling, so the bitmap is recycled
				// only after a send attempt completes; callers must not use it afterward.
				return;
			}
			bitmap.recycle();
		}
	}
	/**
	 * 取得 chatView 所在的 Activity
	 * @return
	 */
	private Activity getActivity(){
		return (Activity)chatView.getContext();
	}

}
