/*
 * Confirmation dialog in the BindDialog style whose single continue button just dismisses it.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.swordandlord.en.R;

public class BindSuccessDialog extends Dialog {

	public BindSuccessDialog(Context context) {
		super(context, R.style.BindDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Content is set first so the continue button can be found in this layout.
	    setContentView(R.layout.bind_success_dialog);
	    
	    Button closeButton = (Button) findViewById(R.id.btn_bindsuccess_continue);
	    closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
