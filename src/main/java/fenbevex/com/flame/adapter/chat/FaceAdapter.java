/*
 * Lists face icons: KJAdapter inflates chat_item_face for each item, and convert shows a drawable
 * chosen by the face's name.
 */
package fenbevex.com.flame.adapter.chat;

import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Collection;

import fenbevex.com.flame.R;
import fenbevex.com.flame.model.chat.Faceicon;
import fenbevex.com.flame.util.common.LogUtil;

public class FaceAdapter extends KJAdapter<Faceicon> {

	public FaceAdapter(AbsListView view, Collection<Faceicon> mDatas) {
		super(view, mDatas, R.layout.chat_item_face);
	}

	@Override
	public void convert(AdapterHolder adapterHolder, Faceicon data, boolean isScroll) {

		 ImageView view = adapterHolder.getView(R.id.itemImage);

		// Looks up a drawable whose resource name equals data.getName() in the app's own package.
		// getIdentifier returns 0 when no drawable has that name.
		int id  = view.getResources().getIdentifier(data.getName(), "drawable", view.getContext().getPackageName());

		view.setImageResource( id);
		// The path is only logged and plays no part in picking the image.
		LogUtil.d( "FaceAdapter","convert", "data.getPath()" + data.getPath());
		 view.setImageResource( id);


	}
}
