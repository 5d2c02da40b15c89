/*
 * Builds two dialogs for acting on another user: an action sheet whose only item opens a report
 * form, and an alert holding a text field for the report text. The constructor creates both at
 * once, and each listener reads the other dialog or the field only when clicked, so creation order
 * does not matter. Confirming a non-empty report sends the current user's uid, reportedUser's uid
 * and the text through the app's network helper. reportedUser must be set by the caller before
 * that happens.
 */
package fenbevex.com.flame.util;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.StringUtil;

public class UserOptionUtil {
	private Context context;
	/** The user a report is about, set by the screen that shows this user. */
	public UserModel reportedUser;
	public AlertView optionDialog;
	public AlertView reportDialog;
	private EditText etName;
	private InputMethodManager imm;
	public UserOptionUtil(Context context) {
		super();
		this.context=context;
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.initOptionDialog();
		this.initReportDialog();
	}
	private void initReportDialog(){
		String title = StringUtil.getString(context, R.string.report);
		String cancel = StringUtil.getString(context, R.string.cancel);
		String ok = StringUtil.getString(context, R.string.ok);
		String reportTip = StringUtil.getString(context, R.string.please_enter_the_report_content);
		final String errorMsg = StringUtil.getString(context, R.string.report_content_is_empty);
		final String successMsg = StringUtil.getString(context, R.string.report_success);
		reportDialog = new AlertView(title, reportTip, cancel, null,
				new String[]{ok},context, AlertView.Style.Alert, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o,int position) {
				closeKeyboard();
				if(o==reportDialog){
					//点击“确认”事件
					if(position!=AlertView.CANCELPOSITION){
						String content = etName.getText().toString();
						if(content.isEmpty()){
							Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
						}else{
							BaseApp.getAppModel().getNetRequestUtil().reportUser(
									BaseApp.getAppModel().getUserStore().getUser().getUid(), reportedUser.getUid(), content);
							// The success toast follows the request call at once and does not wait
							// for any reply.
							Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});
		ViewGroup extView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alertext_form, null);
		etName = (EditText) extView.findViewById(R.id.etName);
		etName.setHint(R.string.please_enter_the_report_content);
		// Caps the report at 70 characters, whether typed or pasted.
		etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(70) });
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean isOpen = imm.isActive();
				//isOpen若返回true，则表示输入法打开
				reportDialog.setMarginBottom(isOpen&&hasFocus?120:0);
				System.out.println(isOpen);
			}
		});
		reportDialog.addExtView(extView);
	}
	private void initOptionDialog(){
		String title = context.getString(R.string.option_to_user);
		String msg = "";
		String report =context.getString( R.string.report);
		String cancel = context.getString(R.string.com_facebook_loginview_cancel_action);

		optionDialog = new AlertView(title, msg, cancel, new String[]{report},null, context, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o,int position) {
				if(position==0){
					//点击“举报”
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							reportDialog.show();
						}
					}, 800);
				}
			}
		}).setCancelable(true);
	}

	private void closeKeyboard(){
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
		reportDialog.setMarginBottom(0);
	}
}
