/*
 * Shows an agreement text, read from the app's assets/agreement.txt, in a TextView with an OK
 * button that closes the screen. onCreate sets the layout, loads the text and wires the button.
 * Only then does it call replaceResource, which needs btn_ok and title_icon to be looked up
 * already.
 */
package com.fennerix.sdk.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerix.util.base.ResourcesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity {

	private TextView tv_msg;
	private Button btn_ok;
	private ImageView title_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this, "agreement"));
		title_icon=(ImageView)findViewById(ResourcesUtil.getViewID(this, "title_icon"));
		tv_msg=(TextView)findViewById(ResourcesUtil.getViewID(this, "tv_msg"));
		
		try {
			// Any failure while opening or reading the asset is printed, and tv_msg keeps the text
			// from the layout.
			String content=readTextFromSDcard(getAssets().open("agreement.txt"));
			tv_msg.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btn_ok=(Button)findViewById(ResourcesUtil.getViewID(this, "btn_ok"));
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AgreementActivity.this.finish();
			}
		});
		
		replaceResource();
	}
	
	/**
	 * 读取txt文件的内容
	 * @param is
	 * @return
	 * @throws Exception
	 */
	private String readTextFromSDcard(InputStream is) throws Exception {
		// Decodes with the platform default charset, because no charset is given.
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader bufferReader = new BufferedReader(reader);
		StringBuffer sb = new StringBuffer("");
		String line;
		// readLine drops line endings, so each line gets "\n" back; the result always ends with a
		// newline, and an empty file gives "". The reader and the stream are closed either way.
		try {
			while ((line = bufferReader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} finally {
			bufferReader.close();
		}
		return sb.toString();
	}
	
	private void replaceResource() {

		//图标
		 Drawable title_icon_drawable = ResourcesUtil.getDrawable("cx_logo");
		 // Each replacement happens only when ResourcesUtil finds the drawable; otherwise the
		 // layout's own background stays.
		 if(title_icon_drawable != null) {
			 title_icon.setBackgroundDrawable(title_icon_drawable);
		 }
		 NinePatchDrawable button_drawable = ResourcesUtil.getNinePatchDrawable(this, "button_bg.9");
		 if(button_drawable != null) {
			 // The new button background takes the bounds of the current one before it is swapped
			 // in.
			 button_drawable.setBounds(btn_ok.getBackground().getBounds());
			 btn_ok.setBackgroundDrawable(button_drawable);
		 }
		 
		 
	 }
	
}
