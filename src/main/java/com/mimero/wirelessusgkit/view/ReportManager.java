/*
 * Holds one report page and one image list once bind has been called. Calls from the page arrive
 * in postMessage on the WebView's thread and go to JsBridge.dispatchCall on the main thread. Calls
 * to the page go through callPage, which wraps JSON from buildFunctionJson in onAppCall(...).
 * loadImage adds images to the adapter and offers their index to the page, and the page's replies
 * select or deselect items. saveReport builds an HTML file from the patient line, the page's
 * fields and the selected images as base64 PNGs, writes it to external storage and tells the
 * host's callback.
 */
package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGCallback;
import com.mimero.wirelessusgkit.externalinterface.WirelessUSGSetting;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The report (used by JsBridge): the kit's report page (assets wirelessusg/report.html) in a
 * WebView, whose calls (its JavaScript interface "usg") go to JsBridge.dispatchCall on the main
 * thread; the images to choose from (ReportImageAdapter's list); and the report file, written under
 * defaultPath.
 */
public class ReportManager {
    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static ReportManager instance;
    /**
     * Tied to the main looper, so posted page calls run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected WebView page;
    protected ListView imageList;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /** Loads the page into the WebView and shows the images in the list, a tap adding one. */
    public void bind(WebView webView, ListView list) {
        page = webView;
        imageList = list;
        page.getSettings().setJavaScriptEnabled(true);
        // Exposes this object to the page as usg. Only methods marked @JavascriptInterface can be
        // called from the page, and here that is postMessage alone.
        page.addJavascriptInterface(this, "usg");
        page.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The patient info is sent only once the page has loaded, so that onAppCall runs
                // against the loaded page.
                callPage("setPatientInfo", WirelessUSGSetting.getPatientInfo());
            }
        });
        page.loadUrl("file:///android_asset/wirelessusg/report.html");
        imageList.setAdapter(adapter());
        imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden, then the tapped position, an index into the adapter, is
                // offered to the page.
                imageList.setVisibility(View.GONE);
                callPage("addReportImage", String.valueOf(position));
            }
        });
    }

    /** What the page calls. */
    @JavascriptInterface
    public void postMessage(final String json) {
        // The WebView calls interface methods on its own background thread, so dispatch is moved
        // to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JsBridge.dispatchCall(json);
            }
        });
    }

    protected void callPage(String function, String param) {
        // The single parameter is wrapped in a one-element array. The result callback is null, so
        // any return value from the page is dropped.
        page.evaluateJavascript("onAppCall(" + JsBridge.buildFunctionJson(function, new String[]{param}) + ")", null);
    }

    protected ReportImageAdapter adapter() {
        // bind must have run first, since the adapter is fetched with the page's context.
        return ReportImageAdapter.getInstance(page.getContext());
    }

    /** Adds the image to the list and offers it to the page. */
    public void loadImage(Bitmap bitmap, int type) {
        adapter().addItem(new ReportImageItem(bitmap));
        // The new item's index is count - 1, so a third image is offered as "2".
        callPage("addReportImage", String.valueOf(adapter().getCount() - 1));
    }

    public void addReportImageCallback() {
        // After the page asks, the list is shown for choosing only if the setting enables it.
        imageList.setVisibility(WirelessUSGSetting.isImageListEnabled() ? View.VISIBLE : View.GONE);
    }

    public void addReportImageSuccess(int number) {
        adapter().selectItem(number);
    }

    public void deleteReportImageCallback(int index) {
        adapter().deselectItem(index);
    }

    public void notHaveImages() {
        adapter().deselectAll();
        // Only this path refreshes the list here; selectItem and deselectItem are not followed by
        // a notify in this class.
        adapter().notifyDataSetChanged();
    }

    public void loadObsList() {
        // Needs a mark view on screen. The results are its label texts joined by "; ".
        callPage("loadObsList", USMarkView.getCurrent().getResults());
    }

    public void startSave() {
        callPage("startSave", "");
    }

    /** Writes the page's fields, the patient and the chosen images into an HTML file. */
    public void saveReport(String[] fields) {
        // The meta charset declares the UTF-8 that the file is written in, so non-ASCII text shows
        // correctly.
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>超声报告</h2>");
        JSONObject patient = JSON.parseObject(WirelessUSGSetting.getPatientInfo());
        // Values are HTML-escaped, and a missing patient key appears as the text null through
        // string concatenation.
        html.append("<p>").append(TextUtils.htmlEncode(patient.getString("Patient_Name") + " (" + patient.getString("Patient_ID")
                + ") " + patient.getString("Patient_Birth"))).append("</p>");
        for (String field : fields) {
            html.append("<p>").append(TextUtils.htmlEncode(field)).append("</p>");
        }
        for (int i = 0; i < adapter().getCount(); i++) {
            ReportImageItem item = (ReportImageItem) adapter().getItem(i);
            if (item.isSelected()) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality of 100 has no effect.
                item.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
                // NO_WRAP keeps the base64 on one line inside the src attribute.
                html.append("<img src=\"data:image/png;base64,").append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).append("\"/>");
            }
        }
        // An empty defaultPath falls back to a WirelessUSG folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), WirelessUSGFragment.defaultPath.isEmpty() ? "WirelessUSG" : WirelessUSGFragment.defaultPath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".html");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The closing tags are appended just before the HTML is written as UTF-8.
            out.write(html.append("</body></html>").toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(page.getContext(), "报告保存失败", Toast.LENGTH_LONG).show();
            // On failure the user sees a toast, and the callback is skipped.
            return;
        }
        WirelessUSGCallback callback = WirelessUSGSetting.getCallback();
        if (callback != null) {
            // The host is told the saved file's absolute path and name.
            callback.onSaveReport(file.getAbsolutePath(), file.getName());
        }
    }
}
