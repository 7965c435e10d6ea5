/*
 * Confirmation dialog for logging out: the message depends on whether the account is bound, and
 * only the yes button calls SDKHelper.logoutConfirm, while the close and no buttons just dismiss.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.swordandlord.en.R;

public class LogoutTipDialog extends Dialog {

	/**
	 * Fixed at construction; true shows the account message, false the tourist one.
	 */
	private boolean mIsBind;
	
	public LogoutTipDialog(Context context, boolean isBind) {
		super(context, R.style.BindDialog);
		mIsBind = isBind;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.logout_dialog);
	    
	    Button closeButton = (Button) findViewById(R.id.btn_bind_close);
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    TextView tipText = (TextView) findViewById(R.id.text_logout_tip);
	    if (mIsBind)
	    {
	    	tipText.setText(R.string.logout_tip_account);
	    }
	    else
	    {
	    	tipText.setText(R.string.logout_tip_tourist);
	    }
	    
	    Button noButton = (Button) findViewById(R.id.btn_no);
	    noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    Button yesButton = (Button) findViewById(R.id.btn_yes);
	    yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout is confirmed to SDKHelper before the dialog is dismissed.
				SDKHelper.logoutConfirm();
				dismiss();
			}
		});
	}
	
	
}
