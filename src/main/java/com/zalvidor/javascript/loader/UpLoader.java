/*
 * Runs one photo upload as a loader. The access token is read from UserUtils when the loader is
 * created, and singleObject sends the file at path under the given code.
 */
package com.zalvidor.javascript.loader;

import android.support.v4.app.FragmentActivity;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECServiceAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

/**
 * 上传网页拍的照片，返回服务器的应答
 */
public class UpLoader extends AbstractSingleObjectLoader<String> {
    private final String path;
    private final String code;

    public UpLoader(FragmentActivity activity, String path, String code) {
        super(activity, UserUtils.getCurrentAccessToken(activity));
        this.path = path;
        this.code = code;
    }

    @Override
    protected String singleObject() throws ZalvidorException {
        // Each load creates a new upload client from the loader's user name and token, and the
        // reply string becomes the loader's result.
        ECServiceAPI.ECUploadAPI api = new ECServiceAPI.ECUploadAPI(getContext(), getUserName(), getTokenString());
        return api.upload(path, code);
    }
}
