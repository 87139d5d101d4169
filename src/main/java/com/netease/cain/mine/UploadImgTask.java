/*
 * Uploads an image file in two steps. On a background thread it builds an upload policy,
 * serializes it to JSON with Gson, Base64-encodes it and asks the server for a policy token. The
 * policy sets an expiry timestamp, a POST to the configured upload URL, a size range and four
 * image MIME types. Back on the main thread, result code 0 sends the returned token, the file and
 * the caller's callback to FileUploader. Any other code, or no result, goes to callback.onFailure.
 * The file path comes from the constructor, and arguments passed to execute are ignored.
 */
package com.netease.cain.mine;

import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.netease.cain.api.ResultCode;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.PolicyEntity;
import com.netease.filepicker.FileUploader;
import com.netease.filepicker.UploadResultCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadImgTask extends AsyncTask<String,Void,ResultCode> {

    private String TAG = "UploadImgTask";

    private String filePath;

    private UploadResultCallback callback;

    public UploadImgTask(String filePath, UploadResultCallback callback) {
        super();
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    protected ResultCode doInBackground(String... params) {
        return requestPolicy(filePath);
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // Only code 0 goes on to the upload. Other codes, and a null result from a missing file,
        // are reported to callback as a failure.
        if (resultCode == null || resultCode.code != 0) {
            callback.onFailure(resultCode == null ? ResultCode.ERROR : resultCode.code,
                    resultCode == null ? "" : String.valueOf(resultCode.info));
            return;
        }
        switch (resultCode.code){
            case 0:
                // info must be a String for code 0, otherwise this cast throws.
                String policy = (String) resultCode.info;
                uploadFile(filePath, policy);

                break;
        }
    }

    protected ResultCode requestPolicy(String filePath){
        ResultCode resultCode = null;
        File file = new File(filePath);
        // A missing file skips the request and returns null, which onPostExecute reports as
        // ResultCode.ERROR.
        if (file != null && file.exists()){
            PolicyEntity policyEntity = new PolicyEntity();
            // Set 1000 seconds past the current time, so a current time of 1700000000 s gives
            // 1700001000.
            policyEntity.setTimestamp(System.currentTimeMillis() / 1000 + 1000);
            policyEntity.setMethod("POST");

            policyEntity.setUrl(GameConfig.fileUploadUrl);

            // The two calls give the size bounds 0 and 104857600 bytes (100 MiB).
            policyEntity.addFsizeLimit(0L);
            policyEntity.addFsizeLimit(100*1024*1024L);
            policyEntity.addMimeLimit("image/jpeg");
            policyEntity.addMimeLimit("image/png");
            policyEntity.addMimeLimit("image/gif");
            policyEntity.addMimeLimit("image/bmp");


            Gson gson = new Gson();
            String json = gson.toJson(policyEntity);
            // NO_WRAP keeps the Base64 on one line. HttpHelper URL-encodes the value, escaping
            // '+', '/' and '=' so it survives as a query parameter.
            String encoded = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
            resultCode = Requests.policy_token.executeGet("encodedPolicy", encoded);
        }

        return resultCode;
    }

    protected void uploadFile(String filePath, String policy){
        File file = new File(filePath);
        // The file is checked again because it can vanish between the two steps, and in that case
        // the callback is never called.
        if (file != null && file.exists()){

            FileUploader fileUploader = new FileUploader("cain_corner", GameConfig.devMode);
            try {
                fileUploader.uploadFile(MyApplication.getInstance().getApplicationContext(), policy, file, callback);
            }catch (FileNotFoundException e){
                e.printStackTrace();
            }
        }
    }
}
