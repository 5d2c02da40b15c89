/*
 * Lists emoji: KJAdapter inflates chat_item_emoji for each item, and convert writes the emoji's
 * value into the row's itemEmoji TextView.
 */
package fenbevex.com.flame.adapter.chat;

import android.widget.AbsListView;
import android.widget.TextView;

import java.util.Collection;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.chat.EmojiconModel;

public class EmojiAdapter extends KJAdapter<EmojiconModel> {

	public EmojiAdapter(AbsListView view, Collection<EmojiconModel> mDatas) {
		super(view, mDatas, R.layout.chat_item_emoji);
	}

	@Override
	public void convert(AdapterHolder adapterHolder,EmojiconModel emojicon, boolean isScroll) {
		TextView itemTvEmoji = adapterHolder.getView( R.id.itemEmoji);
		itemTvEmoji.setText( emojicon.getValue());
	}
}
