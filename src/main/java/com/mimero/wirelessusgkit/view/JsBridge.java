/*
 * Builds and parses the small JSON-style strings exchanged with a JavaScript page. Two builders
 * turn a function name plus one or two parameters into text. dispatchCall parses an incoming
 * object and routes its Function name to the matching ReportManager method, passing either the
 * Param array or an integer read from its first element.
 */
package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    //字符串拼接成json数据
    public static String buildFunctionJson(String function, String[] params) {
        Log.d("---------->", "makeJSONWith: " + function + "-->" + params);

        // Only one or two parameters are encoded, as Param or as Param1 and Param2; any other
        // count, including zero, returns null.
        if (params.length == 1) {
            return "{" + "\"Function\"" + ":" + "\"" + function + "\"," +
                    "\"Param" + "\"" + ":" + "\"" + params[0] + "\"" + "}";
        }
        else if (params.length == 2) {
            return "{" + "\"Function\"" + ":" + "\"" + function + "\"," +
                    "\"Param1" + "\"" + ":" + "\"" + params[0] + "\"," +
                    "\"Param2" + "\"" + ":" + "\"" + params[1] + "\"}";
        }

        return null;
    }

    /*
     * 字符串拼接成函数Map，并将Map字符串中的"="替换为":"
     */
    public static String buildFunctionMap(String function,String[] params) {


        // The text comes from HashMap.toString, so key order is not fixed and entries are
        // separated by a comma and a space. Keys and the function value are wrapped in quotes
        // beforehand; parameter values are not.
        Map<String,String> jsonMap = new HashMap<String,String>();

        jsonMap.put("\"Function\"","\""+function+"\"");
        if (params.length == 1)
            jsonMap.put("\"Param\"",params[0]);
        else if (params.length == 2){
            jsonMap.put("\"Param1\"",params[0]);
            jsonMap.put("\"Param2\"",params[1]);
        }
        String strReturn = jsonMap.toString();
        // Turns each key=value pair into key:value; an '=' inside a parameter value is replaced as
        // well.
        strReturn= strReturn.replace("=",":");
        return strReturn;
    }


    //调用对应的函数
    public static void dispatchCall(String json){
        String function = null;
        String[] params = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            function = jsonObject.getString("Function");

            //参数以JSONArray形式给出
            JSONArray arr = jsonObject.getJSONArray("Param");

            params = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                    params[i] = arr.getString(i);
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        switch (function){

            case "saveReport":

                ReportManager.getInstance().saveReport(params);
                break;
            case "loadImage":
                Bitmap b = WirelessUSGFragment.imageArea2Bitmap();
                ReportManager.getInstance().loadImage(b, 0);
                break;
            case "startSave":
                ReportManager.getInstance().startSave();
                break;

            case "loadObsList":
                ReportManager.getInstance().loadObsList();
                break;

            case "addReportImageCallback":
                ReportManager.getInstance().addReportImageCallback();
                break;
            case "deleteReportImageCallback":

                // The index arrives as text in the first Param element; a non-numeric value makes
                // parseInt throw NumberFormatException.
                int index = Integer.parseInt(params[0]);
                ReportManager.getInstance().deleteReportImageCallback(index);
                break;
            case "addReportImageSuccess":
                int number = Integer.parseInt(params[0]);
                ReportManager.getInstance().addReportImageSuccess(number);
                break;
            case "notHaveImages":
                ReportManager.getInstance().notHaveImages();
                break;
            default:
                break;
        }
    }

}
