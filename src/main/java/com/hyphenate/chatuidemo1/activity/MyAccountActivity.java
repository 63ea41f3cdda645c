/*
 * Shows a trade-record screen with a pull-to-refresh list and a recharge button, with its title
 * bar padded below a transparent status bar. onCreate wires the title bar and pay button, then
 * initUI binds the list view to an adapter and registers this activity as the refresh listener.
 * The pay button opens an amount dialog whose text watcher normalises the typed number, and
 * confirming it starts PaymentActivity with the parsed price. onRefresh calls refresh() only when
 * refreshState is true; otherwise it stops the spinner at once.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.TraderRecordAdapter;
import com.hyphenate.chatuidemo1.bean.PayRecordBean;
import com.hyphenate.chatuidemo1.entity.User;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

public class MyAccountActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private ImageView bt1;

	private TextView tvAccount; //我的账户
	private Button btnPay; //充值按钮
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TraderRecordAdapter adapter;
	/**
	 * The adapter is built over this same list instance in initUI, so this is the data the list
	 * view shows; it starts empty.
	 */
	private List<PayRecordBean.ListBean> list = new LinkedList<PayRecordBean.ListBean>();
    private User user;
    RelativeLayout ll_title;
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        setContentView(R.layout.layout_myaccount);
        ll_title = findViewById(R.id.ll_title);
        // Must run after ll_title is looked up, because floatStatusBar sets its padding.
        floatStatusBar();

        TextView tv_title = findViewById(R.id.title_name);
        tv_title.setText("交易记录");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.iv_msg).setVisibility(View.INVISIBLE);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

		initUI();
		
	}

    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        // From API 19 on, the title bar gets top padding equal to the status bar height so its
        // content is not drawn under the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 为透明状态栏留出标题栏顶部高度
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

	/**
	 * 当重新进入时，调用刷新方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // Runs each time the activity comes back to the foreground, not only after creation.
        refresh();
	}

    private boolean refreshState = false;
	private void refresh() {

    }


	private void initUI() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.myaccount_refresh);
		ListView listView = (ListView) findViewById(R.id.myaccount_traderrecord_list);

		adapter = new TraderRecordAdapter(this,R.layout.me_myaccount_item, list);

		listView.setAdapter(adapter);

		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
				android.R.color.darker_gray, android.R.color.holo_blue_bright,
				android.R.color.white);
		mSwipeRefreshLayout.setOnRefreshListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			MyAccountActivity.this.finish();
			break;
		case R.id.btn_pay:
			recharge();
			break;
		}
	}
	
	private void recharge() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入充值金额：");
		final EditText input = new EditText(this);
		// The number class with the decimal flag lets the keyboard enter digits and a decimal
		// point but no sign.
		input.setInputType(InputType.TYPE_CLASS_NUMBER |
				InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		input.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//小数点后只两位
		         if (s.toString().contains(".")) {  
		             // Digits beyond two after the dot are cut. For "12.345" the dot is at index
		             // 2, and 6 - 1 - 2 = 3 > 2, so the text becomes subSequence(0, 5) = "12.34"
		             // with the cursor at its end.
		             if (s.length() - 1 - s.toString().indexOf(".") > 2) {  
		                 s = s.toString().subSequence(0,  
		                         s.toString().indexOf(".") + 3);  
		                 input.setText(s);  
		                 input.setSelection(s.length());  
		             }  
		         }  
		         //第一是 . 补0
		         if (s.toString().trim().substring(0).equals(".")) {  
		             // A text that is only "." becomes "0.", with the cursor placed after the dot
		             // at position 2.
		             s = "0" + s;  
		             input.setText(s);  
		             input.setSelection(2);  
		         } 
		         //第一个是0且后面不是 .，只保留0
		         if (s.toString().startsWith("0")  
		                 && s.toString().trim().length() > 1) {  
		             // A leading 0 followed by anything but a dot is reduced to "0". For example,
		             // "05" becomes "0", so whole numbers never keep a redundant leading zero.
		             if (!s.toString().substring(1, 2).equals(".")) {  
		            	 input.setText(s.subSequence(0, 1));  
		            	 input.setSelection(1);  
		                 return;  
		             }  
		         } 
		}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		
		builder.setView(input);	
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String result1=input.getText().toString().trim();
				float price;
				try {
					// An empty or malformed entry makes parseFloat throw. The user then gets a
					// toast and the button action ends without starting payment.
					price = Float.parseFloat(result1);
				} catch (Exception e) {
					ToastUtil.ShowShortToast(MyAccountActivity.this, "请输入有效的数字");
					return;
				}
				Intent intent = new Intent(MyAccountActivity.this,PaymentActivity.class);
				// PaymentActivity receives type 2 and the float price as extras.
				intent.putExtra("type", 2);
				intent.putExtra("price", price);
				startActivity(intent);
			}
				});
		builder.show();
	}
	

	@Override
	public void onRefresh() {

		// The swipe gesture has already shown the spinner, so it is cleared here when refreshState
		// is false.
		if (!refreshState) {
			mSwipeRefreshLayout.setRefreshing(false);
			return ;
		}
        refresh();
	}


}
