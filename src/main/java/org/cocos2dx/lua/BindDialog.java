/*
 * Dialog offering to bind the account through Facebook or email; each choice forwards to SDKHelper
 * and then closes the dialog, while the close button only dismisses it.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.swordandlord.en.R;

public class BindDialog extends Dialog {

	/**
	 * Uses the BindDialog style; the second constructor lets the caller choose the theme.
	 */
	public BindDialog(Context context) {
		super(context, R.style.BindDialog);
	}

	public BindDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The layout must be set before the findViewById lookups below, or they return null.
	    setContentView(R.layout.bind_dialog);
	    
	    Button closeButton = (Button) findViewById(R.id.btn_bind_close);
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	    
	    Button facebookButton = (Button) findViewById(R.id.btn_bind_facebook);
	    facebookButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SDKHelper.onBindFacebook();
				dismiss();
			}
		});
	    
	    Button emailButton = (Button) findViewById(R.id.btn_bind_email);
	    emailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SDKHelper.onBindEmail();
				dismiss();
			}
		});
	}
}
