/*
 * Runs HTTP GET and POST calls as queued tasks and turns JSON replies into instances of a given
 * class. doGet and doPost both check the URL, queue an AsyncUIDataThread with ThreadManager and
 * then return. runBackground does the network work and returns a parsed object or null; onResultUI
 * turns null into onFailure(-1, "") and anything else into onSuccess. All callers share the one
 * lazily created instance from getInstance, and parseJson and getPostJson are synchronized on it.
 * doPost builds its body with getPostJson and saves the raw reply through FileUtil before parsing
 * it.
 */
package com.zenvatia.sdk.httprequest;

import android.text.TextUtils;

import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.thread.AsyncUIDataThread;
import com.zenvatia.sdk.thread.ThreadManager;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.JsonUtil;
import com.zenvatia.sdk.utils.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求类
 */

public class BaseRequest<ResponseData, PostData> {

    /**
     * Created on the first getInstance call and never cleared, so every caller shares it despite
     * the raw type.
     */
    private static BaseRequest mInstance;

    public static BaseRequest getInstance(){
        if (mInstance == null){
            mInstance = new BaseRequest();
        }
        return mInstance;
    }

    /**
     * Appends paramsMap as a query string without URL-encoding keys or values; a null or empty map
     * returns the base unchanged. Example: base "B" with entries a=1 and b=2 gives "B?a=1&b=2", in
     * whatever order the map iterates.
     */
    private String getRequestUrl(String baseUrl, Map<String, String> paramsMap){
        String url = baseUrl;
        boolean isFirst = true;

        // 添加resurl后面的参数
        if(paramsMap != null && paramsMap.size() > 0 ){
            url += "?";
            for(Map.Entry<String, String> entry : paramsMap.entrySet()){
                // isFirst puts the first pair straight after "?", while every later pair gets a
                // leading "&".
                if (isFirst == true){
                    isFirst = false;
                    url = url + entry.getKey() + "="  + entry.getValue();
                }else {
                    url = url + "&" + entry.getKey() + "="  + entry.getValue();
                }

            }
        }
        return url;
    }

    /**
     * get网络请求 可能失败派发
     * @param baseUrl  基本的url
     * @param paramsMap 可添加在resurl后的项
     * @param needCahce  是否使用缓存
     * @param respClass
     * @param respCallBack
     */

    public boolean doGet(String baseUrl, final Map<String, String> paramsMap, boolean needCahce, final Class<ResponseData> respClass, final ReqCallBack<ResponseData> respCallBack ){
        // A null or empty URL fails at once on the calling thread, with code -1 and an empty
        // message; false means nothing was queued.
        if (TextUtils.isEmpty(baseUrl)){
            if (respCallBack != null){
                respCallBack.onFailure(-1, "");
            }
            return false;
        }

        // The query string is built on the calling thread, and the task captures only the finished
        // string.
        final String resUrl = getRequestUrl(baseUrl, paramsMap);

        ThreadManager.getInstance().addAsyncTask(new AsyncUIDataThread<ResponseData>() {
            public ResponseData runBackground(Object param) {
                HttpURLConnection urlConnection = null;
                try{
                    URL url = new URL(resUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // A plain GET with no method, headers or timeouts set, so HttpURLConnection's
                    // defaults apply.
                    InputStream in = urlConnection.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String data;
                    // readLine strips line breaks, so a multi-line reply is joined into one line;
                    // JSON still parses because breaks between tokens are only whitespace.
                    while ((data = reader.readLine()) != null){
                        response.append(data);
                    }
                    in.close();
                    reader.close();

                    String resJson = response.toString();
                    return parseJson(resJson, respClass);
                }catch (Exception e){
                    // Any failure is logged and ends in null, including an error status that makes
                    // getInputStream throw.
                    MLog.e("http get request exception = " + e.getMessage());
                }finally {
                    if (urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
                return null;
            }

            public void onResultUI(ResponseData param) {
                if (respCallBack != null){
                    // Null stands for a network error, a parse error or an empty reply; all three
                    // are reported the same way, with -1.
                    if (param == null){
                        respCallBack.onFailure(-1, "");
                    }else{
                        respCallBack.onSuccess(param);
                    }
                }
            }
        });
        // True only means the task was queued, not that the request succeeded.
        return true;
    }

    /**
     * 发送post网络请求
     * @param baseUrl
     * @param respClass
     * @param postData
     * @param cacheFile 缓存文件路径 若为空则不缓存
     * @param respCallBack
     */

    public boolean doPost(String baseUrl, final Class<ResponseData> respClass, final PostData postData, final String cacheFile, final ReqCallBack<ResponseData> respCallBack){

        if (TextUtils.isEmpty(baseUrl)){
            if (respCallBack != null){
                respCallBack.onFailure(-1, "");
            }
            return false;
        }
        // Unlike doGet, no query string is added; all data travels in the JSON body.
        final String resUrl = baseUrl;

        ThreadManager.getInstance().addAsyncTask(new AsyncUIDataThread<ResponseData>() {
            public ResponseData runBackground(Object param) {
                InputStream in = null;
                HttpURLConnection urlConnection = null;
                try{
                    URL url = new URL(resUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Headers and method must be set before getOutputStream opens the connection,
                    // which is why they come first.
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                    String paramJson = getPostJson(postData);
                    out.write(paramJson.getBytes());
                    out.flush();
                    out.close();

                    int resCode = urlConnection.getResponseCode();
                    // Only status 200 is read. Any other code skips the body and falls through to
                    // return null, so the callback gets onFailure(-1, "") without the real status.
                    if (resCode==HttpURLConnection.HTTP_OK){
                        in = new BufferedInputStream(urlConnection.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder response = new StringBuilder();
                        String data;
                        while ((data = reader.readLine()) != null) {
                            response.append(data);
                        }

                        String resJson = response.toString();
                        // The raw JSON is written before parsing, so the cache file gets the reply
                        // even when parseJson fails.
                        FileUtil.writeCacheFile(resJson, cacheFile);
                        return parseJson(resJson, respClass);
                    }
                }catch (Exception e){
                    MLog.e("http post request exception = " + e.getMessage());
                }finally {
                    // in is closed in finally so the stream is released on both the success and
                    // the exception paths; the connection is disconnected after it.
                    if (in != null){
                        try {
                            in.close();
                        } catch (IOException e) {
                            MLog.e("BaseRequest IOException error msg = " +e.getMessage());
                        }
                    }
                    if (urlConnection != null){
                        urlConnection.disconnect();
                    }
                }
                return null;
            }

            public void onResultUI(ResponseData param) {
                if (respCallBack != null){
                    if (param == null){
                        respCallBack.onFailure(-1, "");
                    }else{
                        respCallBack.onSuccess(param);
                    }
                }
            }
        });
        return true;
    }

    /**
     * 将json字符串解析成ResponseData
     * @param json
     * @return
     */
    public synchronized ResponseData parseJson(String json, Class<ResponseData> respClass) {
        // Null or empty json gives null without calling Gson. A parse error is logged and also
        // gives null, which both request methods report as failure.
        ResponseData responseData = null;
        if (!TextUtils.isEmpty(json)){
            try {
                responseData = JsonUtil.getGson().fromJson(json, respClass);
            } catch (Exception e) {
                MLog.e("BaseRequest parseJson error msg = "+ e.getMessage());
            }
        }
        return responseData;
    }

    /**
     * 将PostData转化成json
     * @param postData
     * @return
     */
    public synchronized String getPostJson(PostData postData) {
        // A null postData gives null instead of the Gson text "null".
        if (postData != null) {
            return JsonUtil.getGson().toJson(postData);
        }
        return null;
    }
}
