/*
 * Uploads files to the server as multipart HTTP POSTs and reports the outcome through a
 * FileManagerDelegate. The file can come from a path, a byte array or a Bitmap compressed to JPEG.
 * Each overload builds a RequestParams body and posts it with the shared AsyncHttpClient. It
 * stores the returned handle so cancel can stop the request. Successful replies pass through
 * uploadRes, which turns the JSON reply into a server path or an empty string. Failures and
 * progress are forwarded to the delegate.
 */
package com.belretra.dede.net.manager;

import android.graphics.Bitmap;
import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.utils.JSONUtil;
import com.belretra.dede.utils.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager {

    public static final String V_DOMAIN = "http://news.example/phpdir/trade_hz.php?tradecode=";
    private static final String TAG = FileManager.class.getSimpleName();
    /**
     * Upload type codes; of the three overloads, only the Bitmap one sends its type argument to
     * the server, as the Type form field.
     */
    public static final int AVATAR = 1;
    public static final int CONVERSATION_IAMGE = 2;
    public static final int CONVERSATION_VOICE = 3;
    /**
     * Receives every callback from the anonymous handlers, so it must be non-null before any
     * upload finishes.
     */
    private FileManagerDelegate mDelegate;
    private AsyncHttpClient client;
    /**
     * Handle of the most recent post; each upload overwrites it, so cancel only reaches the latest
     * request.
     */
    private RequestHandle handle;

    public FileManager(FileManagerDelegate delegate) {
        this.mDelegate = delegate;
        client = new AsyncHttpClient();
        // 1000 * 20 = 20,000 ms, i.e. a 20 second timeout.
        client.setTimeout(1000 * 20);
    }

    /**
     * 文件路径
     *
     * @param path
     * @throws Exception
     */

    public void fileUpload(final String path, int type, final int position) throws Exception {

        // The URL is the server from Constants plus /upload.do, and the file is sent as the form
        // part named File.
        String command = "/upload.do";
        StringBuffer sb = new StringBuffer(Constants.getServer());
        sb.append(command);

        Log.w("fileUpload", "file path  ====== " + sb.toString());

        RequestParams params = new RequestParams();
        params.put("File", new File(path));


        handle = client.post(sb.toString(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                String serverPath = "";
                try {
                    // If the reply is not valid JSON, the exception is printed and serverPath
                    // stays empty, yet the delegate is still told of success; the other overloads
                    // do the same.
                    serverPath = uploadRes(response);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Log.w(TAG, "response ====== " + StringUtil.unicode2Str(response));
                // position is passed back unchanged so the caller can match the result to the item
                // that started the upload; the type argument is not sent.
                mDelegate.fileUploadSuccess(serverPath, position);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // super runs first so the library's own failure handling still happens; the
                // delegate learns only that the upload failed, not the status or body.
                mDelegate.fileUploadFail();

                Log.w(TAG, "response ======" + "失败 ");


            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Counts are forwarded raw; 51200 of 204800 bytes means a quarter done, and the
                // delegate must work that out itself.
                mDelegate.onProgress(bytesWritten, totalSize);

                Log.w(TAG, "bytesWritten:" + bytesWritten + "totalSize:" + totalSize);
                Log.w(TAG, "response ======" + "正在上传");


            }
        });

    }

    /**
     * Posts bytes held in memory to V_DOMAIN followed by upload.do; success calls the one-argument
     * fileUploadSuccess, with no position.
     */
    public void fileUpload(final byte[] file) throws Exception {

        String command = "upload.do";
        StringBuffer sb = new StringBuffer(V_DOMAIN);
        sb.append(command);
        sb.append("");

        Log.w("fileUpload", "file path  ====== " + sb.toString());

        RequestParams params = new RequestParams();
        params.put("File", new ByteArrayInputStream(file));
        handle = client.post(sb.toString(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                String serverPath = "";
                try {
                    serverPath = uploadRes(response);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Log.w(TAG, "response ====== " + StringUtil.unicode2Str(response));
                mDelegate.fileUploadSuccess(serverPath);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                mDelegate.fileUploadFail();

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                mDelegate.onProgress(bytesWritten, totalSize);

            }
        });

    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory and posts it to /uploadFile.do with
     * Type and a Name taken from the current time in milliseconds.
     */
    public void fileUpload(final Bitmap bitmap, int type) throws Exception {

        String command = "/uploadFile.do";

        StringBuffer sb = new StringBuffer(Constants.getServer());
        sb.append(command);

        Log.w("fileUpload", "file path  ====== " + sb.toString());

        RequestParams params = new RequestParams();
        params.put("Type", String.valueOf(type));
        params.put("Name", String.valueOf(System.currentTimeMillis()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        params.put("File", new ByteArrayInputStream(out.toByteArray()));
        // This handler overrides no onProgress, so Bitmap uploads never reach the delegate's
        // onProgress.
        handle = client.post(sb.toString(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                String serverPath = "";
                try {
                    serverPath = uploadRes(response);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                Log.w(TAG, "response ====== " + StringUtil.unicode2Str(response));
                mDelegate.fileUploadSuccess(serverPath);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                mDelegate.fileUploadFail();

            }
        });

    }

    /**
     * Returns the path field only when result parses to 0, otherwise an empty string:
     * {"result":"0","path":"a.jpg"} gives "a.jpg", while {"result":"1"} gives "". A non-numeric
     * result throws NumberFormatException, which the callers' JSONException catch does not handle.
     */
    private String uploadRes(String response) throws JSONException {
        StringBuffer serverPath = new StringBuffer();
        Log.i(TAG, "response ========= " + response);
        JSONObject json = new JSONObject(response);
        String status = JSONUtil.getValue(json, "result", "-1");
        String cause = JSONUtil.getValue(json, "message", "");
        if (Integer.parseInt(status) == 0) {
            String url = JSONUtil.getValue(json, "path", "");
            serverPath.append(url);
        }

        return serverPath.toString();
    }

    public static interface FileManagerDelegate {
        public void fileUploadSuccess(String serverPath, int position);

        public void fileUploadSuccess(String serverPath);

        public void fileUploadFail();

        public void onProgress(int byteWritten, int totalSize);
    }

    /**
     * Cancels the last stored request, interrupting it if it is running, and clears any basic-auth
     * credentials on the shared client; if no upload was made yet, only the clearing happens.
     */
    public void cancel() {

        if (handle != null) {
            handle.cancel(true);
        }
        client.clearBasicAuth();
    }

}
