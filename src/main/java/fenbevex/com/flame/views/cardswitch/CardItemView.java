/*
 * Card view that inflates cards_item into itself, caches its child views in the constructor and
 * fills them from a UserModel in fillData. The like and dislike indicator images are driven
 * separately, each with its own visibility and alpha. getImage captures the displayed picture as a
 * new Bitmap through the drawing cache.
 */
package fenbevex.com.flame.views.cardswitch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {
	private final String TAG = "CardItemView";

	private ImageView imageView;

	private TextView userNameTv;

	private TextView sunTv;

	private TextView imgNumTv;

	private TextView ageTv;

	private TextView planTv;

	private TextView dateMoneyTv;

	private ImageLoader imageLoader;

	private ImageView like_indicator;

    private ImageView dislike_indicator;

	public CardItemView(Context context) {
		// Both shorter constructors funnel into the three-argument one with defStyle 0, so
		// inflation and binding happen exactly once.
		this(context, null);
	}

	public CardItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// inflate with this as root attaches the card layout's children directly to the card, so
		// the findViewById calls below search them.
		inflate(context, R.layout.cards_item, this);

		imageView = (ImageView) findViewById(R.id.card_image_view);
		userNameTv = (TextView) findViewById(R.id.card_user_name);
		sunTv = (TextView) findViewById(R.id.card_sun);
		imgNumTv = (TextView) findViewById(R.id.img_num);
		ageTv = (TextView) findViewById(R.id.card_age);
		planTv = (TextView) findViewById(R.id.card_plan);
		dateMoneyTv = bindView(R.id.card_money);
		imageLoader = BaseApp.getAppModel().getImageUtil().imageLoader;
		like_indicator = (ImageView) findViewById(R.id.like_indicator);
        dislike_indicator = (ImageView) findViewById(R.id.dislike_indicator);
	}

	/**
	 * A missing id is logged with its numeric value and null is returned; the lookup runs twice.
	 */
	public <T extends View> T bindView(int id) {
		if (findViewById(id) == null) {
			LogUtil.e(TAG, "没找到ID" + id);
		}
		return (T) findViewById(id);
	}

	public void fillData(UserModel userModel) {
		VolleyUtil.setImgToImageView(getContext(), imageView, userModel.getAvatar_big());

		// Red only when the app is in debug mode and the user is offline; every other case,
		// including offline users outside debug mode, stays black.
		if (C.isDebug(getContext()) && !userModel.isOnline()) {
			userNameTv.setTextColor(0xffff0000);//红色
		} else {
			userNameTv.setTextColor(0xff000000);//黑色
		}
		userNameTv.setText(userModel.getUname());
		sunTv.setText(userModel.getSexString(getContext()));
		// Shows the photo count plus one, for example getPhotoNumber 3 displays "4".
		imgNumTv.setText(String.valueOf(userModel.getPhotoNumber()+1));
		ageTv.setText(String.valueOf(userModel.getAge()));
		planTv.setText(userModel.getPlan());
		Integer dateMoney = userModel.getDateMoney();
		// The null test must come first, because dateMoney == -1 unboxes the Integer and would
		// throw on null; both null and -1 display C.NULL_DATE_MONEY_DISPALY.
		if (dateMoney == null || dateMoney == -1) {
			dateMoney = C.NULL_DATE_MONEY_DISPALY;
		}
		dateMoneyTv.setText(String.valueOf(dateMoney));
	}

	//设置Indicator的显示
	public void showAllIndicator(int visible){
		setLikeIndicatorShow(visible);
		setDislikeIndicatorShow(visible);
	}

	public void setDislikeIndicatorShow(int visible){
		dislike_indicator.setVisibility(visible);
	}

	public void setLikeIndicatorShow(int visible){
		like_indicator.setVisibility(visible);
	}

	/**
	 * isLike selects which indicator changes; the other keeps its current alpha.
	 */
	public void setIndicatorAlpha(float alpha, boolean isLike){
		if (isLike){
			like_indicator.setAlpha(alpha);
		} else {
			dislike_indicator.setAlpha(alpha);
		}
	}

	public Bitmap getImage(){

		imageView.setDrawingCacheEnabled(true);
		// The cache bitmap is copied because turning the drawing cache off on the next line
		// discards it.
		Bitmap bitmap  = Bitmap.createBitmap(imageView.getDrawingCache());
		imageView.setDrawingCacheEnabled(false);
		return bitmap;
	}

}
