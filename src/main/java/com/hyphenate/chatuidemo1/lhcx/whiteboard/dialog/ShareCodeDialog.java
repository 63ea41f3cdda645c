/*
 * Shows a QR code image of the string given to the constructor. A GeneraQRBitmapRunnable submitted
 * to ExcutorPool generates the bitmap off the UI thread and stores it in the shared bitmap field
 * under the dialog's lock; the image is displayed when the handler receives message 1. Dismissing
 * the dialog stops the pending runnable and recycles the bitmap. onStart starts a new generation
 * only when none is pending, so reopening the dialog regenerates the image without starting a
 * second job on first creation.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.QRCodeUtil;

public class ShareCodeDialog extends Dialog implements DialogInterface.OnDismissListener
{
	private static final String TAG = "ShareCodeDialog";
	private static final int HANDLERMSG_SHARECODE_BITMAP = 1;
	private ImageView imageViewShareCode;
	private String code = "http://www.baidu.com";      //分享码
	private Bitmap bitmap = null;         //分享码的图片
	private GeneraQRBitmapRunnable runnable = null;
	/**
	 * Calls updateBitmap on the thread that built the dialog, once a worker has stored a bitmap.
	 */
	private  Handler handler = new Handler()   //接收信息
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			    case HANDLERMSG_SHARECODE_BITMAP:    //显示生成的分享二维码
				    updateBitmap();
				    break;
			    default:
			    	break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	public ShareCodeDialog(@NonNull Context context, String code)
	{
		super(context, R.style.choosebgdialog);
		this.code = code;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sharecode_dialog);
		
		initView();
		this.setOnDismissListener(this);    
		
		runnable = new GeneraQRBitmapRunnable();
		runnable.start();              //分享码的图片
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		if(runnable == null)
		{
			runnable = new GeneraQRBitmapRunnable();
			runnable.start();
		}
	}
	
	private void updateBitmap()
	{
		imageViewShareCode.setImageBitmap(bitmap);     //获取分享码到imageView
	}
	
	private void initView()
	{
		imageViewShareCode = (ImageView) findViewById(R.id.imageview_sharecode);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// Locking on the dialog pairs with the worker's synchronized block. Either the worker
		// stored its bitmap first, and that bitmap is recycled here, or the worker sees the stop
		// flag afterwards and recycles its own result.
		synchronized(this)
		{
			if(runnable != null)
			{
				runnable.stop();
				runnable = null;
			}
			imageViewShareCode.setImageBitmap(null);
			if(bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
	
	private class GeneraQRBitmapRunnable implements Runnable   //生成二维码的线程
	{
		/**
		 * This flag is written under the dialog lock in onDismiss and read under the same lock in
		 * run, so the worker sees the change.
		 */
		private boolean is2Stop = false;              //是否停止
		
		public void stop()
		{
			is2Stop = true;
		}
		
		public void start()
		{
			ExcutorPool.submit(this);                 //执行
		}

		@Override
		public void run() 
		{
			// The size comes from a dimension resource in pixels and is used for both width and
			// height, so the bitmap is square.
			int size = getContext().getResources().getDimensionPixelSize(R.dimen.sharecodeimag_size);
			Bitmap result = QRCodeUtil.createQRCodeBitmap(code, size, size);    //获取生成的分享二维码
			synchronized(ShareCodeDialog.this)
			{
				if(is2Stop)                //线程退出的条件   即不再需要相应的共享二维码
				{
					result.recycle();
					return;
				}
				bitmap = result;
			}
			handler.sendEmptyMessage(HANDLERMSG_SHARECODE_BITMAP);         //分享二维码
		}
	}
}
