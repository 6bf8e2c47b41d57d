/*
 * Shows a page in a JavaScript-enabled WebView: onCreate reads the "URL" extra from the starting
 * intent, loads that URL and hooks the confirm button to m_CloseWebView. The back key steps
 * through the page history before leaving.
 */
package com.prilerex.bcrpgpaid;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class CWebViewActivity extends Activity
{
	CWebViewActivity m_This = null;
    
	private WebView mWebView;

	View.OnClickListener m_CloseWebView = new WebViewCloseListener(this); 
	
	private void setLayout() {
		mWebView = findViewById(R.id.webview);		
	}
	
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		m_This = this;
		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_cwebview);

	    setLayout();

	    // getExtras returns null when the intent carries no extras, so starting this activity
	    // without a URL extra throws here.
	    Bundle bundle = getIntent().getExtras();

	    String strURL = bundle.getString("URL");
	    
	    // JavaScript 지원을 on으로 설정
	    mWebView.getSettings().setJavaScriptEnabled(true);    

	    // 가장 먼저 보여줄 화면을 세팅
	    mWebView.loadUrl(strURL);
	    mWebView.setWebViewClient(new WebViewUrlClient(this));
	    
	    View v = findViewById(R.id.confirm_button);
        
	    v.setOnClickListener(m_CloseWebView);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back goes to the previous page only while the WebView has history; otherwise the default
	    // handling runs.
	    if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
	    {
	        mWebView.goBack();
	        
	        return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}	
}
