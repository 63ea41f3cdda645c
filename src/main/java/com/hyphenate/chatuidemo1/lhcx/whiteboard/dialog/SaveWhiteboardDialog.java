/*
 * Lets the user save the current whiteboard in one of two formats: PNG images with one file per
 * page, or a single trace file that holds the whiteboard serialized to JSON. onCreate wires the
 * views. The two checkboxes switch the path field and extension field between the picture defaults
 * and the trace defaults, and two path-chooser dialogs write the directory the user picks back
 * into the path field. The confirm button shows a progress dialog and submits a save runnable to
 * ExcutorPool. That runnable reads the text fields and reports back through the handler with
 * message code 0, 1 or 2. setWhiteboard must be called before a save runs, because both runnables
 * read the whiteboard field.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.dataparasesr.ConferenceDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.FileShareMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.WhiteboardParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*-
 * Dialog to save whiteboard to local storage
 */
public class SaveWhiteboardDialog extends Dialog
{
	/**
	 * onCreate appends this to the inner storage root; the leading slash supplies the path
	 * separator.
	 */
	private final static String TRACE_SAVED_DIR = "/whiteboard/trace";   // trace file dir name
	private final static String PIC_SAVED_DIR = "/whiteboard/pic";	     // bitmap file dir name
	
	/**
	 * SaveAsTraceRunnable calls this to turn the whiteboard and conference data into an object
	 * that fastjson then serializes.
	 */
	private ConferenceDataParaser conferenceDataParaser = new ConferenceDataParaser();
    private ActionDataParaser actionDataParaser = new ActionDataParaserProxy();
    private GraphicDataParaser graphicDataParaser = new GraphicDataParaserProxy();
    /**
     * Each parser here is built from fields declared above it, so the declaration order matters:
     * reordering would pass null into these constructors.
     */
    private PageParaser pageParaser = new PageParaser(actionDataParaser, graphicDataParaser);
    private WhiteboardParaser whiteboardParaser = new WhiteboardParaser(pageParaser);
	
    private ChoosePathDialog chooseTracePathDialog;     // dialog for select trace file path
    private ChoosePathDialog choosePicPathDialog;		// dialog for select bitmap file path
    
    /**
     * Receives results from the save runnables on the looper of the thread that built the dialog.
     * Code 0 carries the saved directory in the "path" extra. Code 2 means a missing directory or
     * an exception in the trace save. Any other code, which is 1 in the runnables, means a
     * directory or file could not be written. Every branch dismisses the progress dialog and
     * reports to the callback.
     */
    private  Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == 0)    // save success
			{
				Bundle data = msg.getData();
				String saveDirPath = data.getString("path");
				progressDialog.dismiss();
                ErrorToast.showError("黑板已经保存至" + saveDirPath, getContext());

                if(onSavedFinishCallback != null)
					onSavedFinishCallback.onSavedFinish(true);
				// Only success closes this dialog; after a failure it stays open with its inputs
				// so the user can retry.
				dismiss();
			}
			else if(msg.what == 2)    // save failed, the save path does not exist
			{
				if(onSavedFinishCallback != null)
					onSavedFinishCallback.onSavedFinish(false);
				progressDialog.dismiss();
                ErrorToast.showError("黑板保存失败,保存目录不存在",getContext());
			}
			else    // save failed, the save directory could not be created or a file could not be written
			{
				progressDialog.dismiss();
				if(onSavedFinishCallback != null)
					onSavedFinishCallback.onSavedFinish(false);
                ErrorToast.showError("黑板保存失败",getContext());
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Shown just before a save is submitted and dismissed by every branch of the handler.
	 */
	private ProgressDialog progressDialog;
	
	private Button buttonSure;
	private EditText editTextSavedPath;   // editText save file path
	private EditText editTextSavedFileName;  // editText save filename
	private EditText editTextSavedFileDot;   // editText save dot
	private CheckBox checkBoxSaveAsPic;      // checkbox if save as bitmap file
	private CheckBox checkBoxSaveAsTrace;    // checkbox if save as trace file
	
	/**
	 * These are the current default directories for each format. The matching checkbox listener
	 * swaps them into the path field, and a chooser's confirm replaces them. Both stay empty when
	 * inner storage is missing.
	 */
	private String traceSavedPath = "";
	private String picSavedPath = "";
	private String savedFileName = "";
	
	/**
	 * Hyphens and an underscore replace colons and spaces, so the generated name can be used as a
	 * file or directory name.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");  // default file name format
	
	public SaveWhiteboardDialog(@NonNull Context context) 
	{
		// The progress dialog is created here rather than in onCreate, using the same context as
		// this dialog.
		super(context, R.style.choosebgdialog);
		progressDialog = new ProgressDialog(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savewhiteboard_dialog);
		
		checkBoxSaveAsPic = (CheckBox) findViewById(R.id.checkbxo_savepic);
		checkBoxSaveAsTrace = (CheckBox) findViewById(R.id.checkbox_savetrace);
		buttonSure = (Button) findViewById(R.id.button_sure);
		editTextSavedPath = (EditText) findViewById(R.id.edittext_saveaddress);
		editTextSavedFileName = (EditText) findViewById(R.id.edittext_savename);
		editTextSavedFileDot = (EditText) findViewById(R.id.edittext_dot);
		
		// This timestamp is the default name; show() regenerates it, so each opening suggests a
		// fresh name.
		savedFileName = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		
		chooseTracePathDialog = new ChoosePathDialog(getContext());
		choosePicPathDialog = new ChoosePathDialog(getContext());
		
		// When inner storage exists, both default directories are created under it and handed to
		// the choosers. mkdirs builds any missing parent directories.
		File directory = LocalFileUtil.getInnerStorage();
		if(directory.exists())
		{
			traceSavedPath = directory.getAbsolutePath() + SaveWhiteboardDialog.TRACE_SAVED_DIR;
			File traceDirectory = new File(traceSavedPath);
			if(!traceDirectory.exists())
				traceDirectory.mkdirs();
			
			picSavedPath = directory.getAbsolutePath() + SaveWhiteboardDialog.PIC_SAVED_DIR;
			File picDirectory = new File(picSavedPath);
			if(!picDirectory.exists())
				picDirectory.mkdirs();
			
			chooseTracePathDialog.setInnerStorageReplaycePath(traceSavedPath);
			choosePicPathDialog.setInnerStorageReplaycePath(picSavedPath);
		}
		else  // not exists inner storage
		{
			// With no inner storage, the path field starts empty, so confirm shows the select-path
			// error until the user picks a directory.
			picSavedPath = "";
			traceSavedPath = "";
		}
		
		editTextSavedFileName.setText(savedFileName);
		
		// open choose path dialog
		findViewById(R.id.button_choosefolder).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The chooser that opens follows the ticked format, so a chosen directory updates
				// only that format's default.
				if(checkBoxSaveAsPic.isChecked())
					choosePicPathDialog.show();
				else if(checkBoxSaveAsTrace.isChecked())
					chooseTracePathDialog.show();
			}
		});
		
		// click to dimiss this dialog
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SaveWhiteboardDialog.this.dismiss();
			}
		});
		
		// callback when click sure button in choose picture path dialog
		choosePicPathDialog.setOnSureClickCallback(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// An empty directory from the chooser is rejected with a toast. Otherwise it
				// becomes the picture default, and the cursor moves to the end of the path text.
				String path = choosePicPathDialog.getCurrentDir();
				if(path.equals(""))
				{
                    ErrorToast.showError("请选择正确的存储路径",getContext());
				}
				else
				{
					picSavedPath = path;
					editTextSavedPath.setText(picSavedPath);
					if(editTextSavedPath.getEditableText().toString().length() > 0)
						editTextSavedPath.setSelection(
								editTextSavedPath.getEditableText().toString().length());
				}
			}
		});
		
		// callback when click sure button in choose trace path dialog
		chooseTracePathDialog.setOnSureClickCallback(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// This mirrors the picture chooser callback above, but it updates the trace
				// default instead.
				String path = chooseTracePathDialog.getCurrentDir();
				if(path.equals(""))
				{
                    ErrorToast.showError("请选择正确的存储路径",getContext());
				}
				else
				{
					traceSavedPath = path;
					editTextSavedPath.setText(traceSavedPath);
					if(editTextSavedPath.getEditableText().toString().length() > 0)
						editTextSavedPath.setSelection(
								editTextSavedPath.getEditableText().toString().length());
				}
			}
		});
		
		// click save as bitmap
		checkBoxSaveAsPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Ticking one box unticks the other, so at most one format is active. Unticking
				// does nothing, so both boxes can end unticked; in that state the folder button
				// and the confirm button do nothing.
				if(isChecked == true)
				{
					checkBoxSaveAsTrace.setChecked(false);
					editTextSavedPath.setText(picSavedPath);
					editTextSavedFileDot.setText(".png");
					if(editTextSavedPath.getEditableText().toString().length() > 0)
						editTextSavedPath.setSelection(
								editTextSavedPath.getEditableText().toString().length());
				}
			}
		});
		
		// click save as trace
		checkBoxSaveAsTrace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked == true)
				{
					checkBoxSaveAsPic.setChecked(false);
					editTextSavedPath.setText(traceSavedPath);
					// SaveAsTraceRunnable appends this extension to the typed file name.
					editTextSavedFileDot.setText(".wbt");
					if(editTextSavedPath.getEditableText().toString().length() > 0)
						editTextSavedPath.setSelection(
								editTextSavedPath.getEditableText().toString().length());
				}
			}
		});
		
		// click sure button to save
		buttonSure.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Both formats require a non-empty path and a non-empty name before the progress
				// dialog appears. Only then does the work move off the UI thread to ExcutorPool.
				if(checkBoxSaveAsTrace.isChecked())
				{
					if(editTextSavedPath.getEditableText().toString().equals(""))
						ErrorToast.showError("请选择保存的文件路径",getContext());
					else if(editTextSavedFileName.getEditableText().toString().equals(""))
						ErrorToast.showError("请输入保存的文件名",getContext());
					else
					{
						progressDialog.show();
						ExcutorPool.submit(new SaveAsTraceRunnable());
					}
				}
				else if(checkBoxSaveAsPic.isChecked())
				{
					if(editTextSavedPath.getEditableText().toString().equals(""))
						ErrorToast.showError("请选择保存的文件路径",getContext());
					else if(editTextSavedFileName.getEditableText().toString().equals(""))
						ErrorToast.showError("请输入保存的文件名",getContext());
					else
					{
						progressDialog.show();
						ExcutorPool.submit(new SaveAsPicRunnable());
					}
				}
			}
		});
		
		// This runs after the listeners are attached, so the picture listener can fill in the path
		// and extension fields.
		checkBoxSaveAsPic.setChecked(true);
	}
	
	/**
	 * super.show() runs onCreate on the first call, and after that every show resets the name
	 * field to a new timestamp.
	 */
	@Override
	public void show() 
	{
		super.show();
		savedFileName = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		if(editTextSavedFileName != null)
			editTextSavedFileName.setText(savedFileName);
	}
	
	private FWhiteboard whiteboard;
	/**
	 * This must be set before any save, because savePage2Path, savePages2Path and
	 * SaveAsTraceRunnable all dereference it.
	 */
	public void setWhiteboard(FWhiteboard whiteboard)
	{
		this.whiteboard = whiteboard;
	}
	
	// write string to file
	public void writeTxtToFile(String strcontent, String filePath, String fileName) 
	{
		makeFilePath(filePath, fileName);
		String strFilePath = filePath+fileName;
		try 
		{
			File file = new File(strFilePath);
			if (!file.exists()) 
			{
				Log.d("TestFile", "Create the file:" + strFilePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try
			{
				raf.seek(file.length());
				raf.write(strcontent.getBytes());
			}
			finally
			{
				raf.close();
			}
		} 
		catch (Exception e) 
		{
			Log.e("TestFile", "Error on write File:" + e);
		}
	}

	// generate file
	public File makeFilePath(String filePath, String fileName) 
	{
		File file = null;
		makeRootDirectory(filePath);
		try 
		{
			file = new File(filePath + fileName);
			if (!file.exists()) 
				file.createNewFile();
			else
			{
				file.delete();
				file.createNewFile();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return file;
	}

	// generate path
	public static void makeRootDirectory(String filePath) 
	{
		File file = null;
		try 
		{
			file = new File(filePath);
			if (!file.exists()) 
				file.mkdir();
		} 
		catch (Exception e) 
		{
			Log.i("error:", e + "");
		}
	}
	
	// save one page of whiteboard to file
	@SuppressWarnings("deprecation")
	private String savePage2Path(FPage page, String dirPath, String filePrefix, int index)
	{
		Point point = new Point();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getSize(point);
		
		Bitmap bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		whiteboard.getBackgroundDrawable().drawForBitmap(canvas);
		
		page.getPageBitmap(bitmap);
		
		File file = new File(dirPath, filePrefix + "_" + index + ".png");
		
		boolean saved = false;
		try 
		{
            if(file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                // Android's PNG encoder is lossless and ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            finally
            {
                fos.close();
            }
            saved = true;
        }
		catch (IOException e) 
        {
            e.printStackTrace();
        }
		
		bitmap.recycle();
		
		return saved ? file.getAbsolutePath() : null;
	}
	
	// save whiteboard to file
	private List<String> savePages2Path(String dirPath, String filePrefix, boolean isEncryFile)
	{
		List<FPage> pages = whiteboard.getPageManager().getPageList();
		List<String> pagePaths = new ArrayList<String>();
		
		for(int i = 0; i < pages.size(); i++)
			pagePaths.add(savePage2Path(pages.get(i), dirPath, filePrefix, i));
		
		return pagePaths;
	}
	
	// update system picture groups
	private void updateGallery(String filePath)
	{
		MediaScannerConnection.scanFile(getContext(), new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() 
                {

                    /**
                     * @param path 已扫描文件的路径字符串。
                     * @param uri  扫描产生的内容URI。 如果发生错误，这可能为空。
                     */
                    @Override
                    public void onScanCompleted(String path, Uri uri) 
                    {
                    }
                });
	}
	
	/**
	 * Receives true after a successful save and false after any failure. It is called from the
	 * handler's thread.
	 */
	public interface OnSavedFinishCallback
	{
		public void onSavedFinish(boolean isSuccess);
	}
	
	private OnSavedFinishCallback onSavedFinishCallback;
	
	public void setOnSavedFinishCallback(OnSavedFinishCallback callback)
	{
		onSavedFinishCallback = callback;
	}
	
	/**
	 * Builds JSON from the whiteboard plus the conference's file-share list, summary, IM messages
	 * and current board, all taken from GlobalDatas. It writes the JSON to path/name+extension.
	 * Success is judged by comparing the file length with the JSON byte count: a 1,200-byte JSON
	 * must yield a 1,200-byte file, or code 1 is sent.
	 */
	private class SaveAsTraceRunnable implements Runnable
	{
		@Override
		public void run() 
		{
			try
			{
				FileShareMessageReceiver fileShareMessageReceiver = GlobalDatas.getInstance()
						.conference.wsProxy.getFileShareMessageReceiver();
				MediaMessageReceiverManager mediaMessageReceiverManager = GlobalDatas.getInstance()
						.conference.wsProxy.getMediaMessageReceiverManager();
				
                String code = JSON.toJSONString(conferenceDataParaser.paraseWhiteboard(
                		whiteboard, 
                		fileShareMessageReceiver.getFileShareListData(), 
                		mediaMessageReceiverManager.getSummaryData(), 
                		mediaMessageReceiverManager.getImMsgDataList(), 
                		mediaMessageReceiverManager.getCurrentBoard()));
                
                // save
                String path = editTextSavedPath.getEditableText().toString();
                // The directory typed or chosen must already exist; this save does not create it.
                File file = new File(path);
                if(!file.exists())     // save failed, the save path does not exist
                {
                	handler.sendEmptyMessage(2);
                	return;
                }
                else      // write the trace file into the save path
                {
                	Message message = new Message();
                	Bundle bundle = new Bundle();
                	
                	String filename = editTextSavedFileName.getEditableText().toString();
                	String fileDot = editTextSavedFileDot.getEditableText().toString();
                    writeTxtToFile(code, file.getAbsolutePath() + "/", filename + fileDot);
                    if(new File(file, filename + fileDot).length() != code.getBytes().length)
                    {
                    	handler.sendEmptyMessage(1);
                    	return;
                    }
                    
                    // send success message with the save path
                    bundle.putString("path", file.getAbsolutePath());
                    message.what = 0;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
			}
			catch(Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Creates a new directory, named after the file name, inside the chosen path, and writes every
	 * page there. For path "dir" and name "demo", the pages go to dir/demo/demo_0.png,
	 * dir/demo/demo_1.png and so on. mkdir returns false if that directory already exists, so
	 * reusing a name sends code 1.
	 */
	private class SaveAsPicRunnable implements Runnable
	{
		@Override
		public void run() 
		{
			String savedPath = editTextSavedPath.getEditableText().toString();
			String savedFilename = editTextSavedFileName.getEditableText().toString();
			File file = new File(savedPath + "/" + savedFilename);
			// send save failed message, the save path does not exist
			if(file.getParentFile().exists() == false)
			{
				handler.sendEmptyMessage(2);
				return;
			}
			if(file.mkdir() == false)   // create dir failed
			{
				handler.sendEmptyMessage(1);
				return;
			}
			else
			{
				List<String> savedPaths = savePages2Path(file.getAbsolutePath(), file.getName(), false);
				// A single null means one page failed to write, so the whole save is reported as
				// failed. Pages already written stay on disk but are not scanned.
				if(savedPaths.contains(null))
				{
					handler.sendEmptyMessage(1);
					return;
				}
				for(int i = 0; i < savedPaths.size(); i++)
					updateGallery(savedPaths.get(i));
				
				Message message = new Message();
				Bundle bundle = new Bundle();
				
				// send success message with the save path
				bundle.putString("path", file.getAbsolutePath());
				message.what = 0;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}
}
