/*
 * Requests and checks verification codes against the same 1.0/ec.verifycode resource:
 * getVerifyCode POSTs and verifyCode PUTs, the HTTP method alone telling the two apart. Both add
 * only the fields that are non-empty and map the CodeType to a code_Type string before handing the
 * request to response.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;

public class ECVerifyCodeAPI extends AbsRestAPIBase {
    private static final String RESOURCE_VERIFYCODE = "1.0/ec.verifycode";
    private static final String TAG = ECVerifyCodeAPI.class.getSimpleName();

    public ECVerifyCodeAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    /**
     * Each constant's name is sent verbatim as code_Type; a new constant needs its own case in
     * both switches, or it falls to default and no code_Type is sent.
     */
    public static enum CodeType {
        registe,
        bind,
        unbind,
        rebind;
    }

    /**
     * 获取验证码
     */
    public Result getVerifyCode(String loginName, String VID, CodeType code_Type) throws RestException {
        String url = makeResourceUrl(RESOURCE_VERIFYCODE);
        Request.Builder builder = createRequestBuilder();

        // Null and empty strings are both skipped by TextUtils.isEmpty, so blank VID or loginName
        // is left out rather than sent empty.
        if (!TextUtils.isEmpty(VID)) {
            builder.put("VID", VID);
        }

        if (!TextUtils.isEmpty(loginName)) {
            builder.put("loginName", loginName);
        }

        // A null type sends no code_Type at all; the guard is needed because switching on a null
        // enum throws NullPointerException.
        if (code_Type != null) {
            switch (code_Type) {
                case registe:
                    builder.put("code_Type", "registe");
                    break;
                case bind:
                    builder.put("code_Type", "bind");
                    break;
                case unbind:
                    builder.put("code_Type", "unbind");
                    break;
                case rebind:
                    builder.put("code_Type", "rebind");
                    break;
                default:
                    break;
            }
        }

        return response(builder.post(url), Result.class);
    }

    /**
     * 查验证码
     */
    public Result verifyCode(String loginName, String verifyCode, CodeType code_Type) throws RestException {
        String url = makeResourceUrl(RESOURCE_VERIFYCODE);
        Request.Builder builder = createRequestBuilder();

        if (!TextUtils.isEmpty(verifyCode)) {
            builder.put("verifyCode", verifyCode);
        }

        if (!TextUtils.isEmpty(loginName)) {
            builder.put("loginName", loginName);
        }

        if (code_Type != null) {
            switch (code_Type) {
                case registe:
                    builder.put("code_Type", "registe");
                    break;
                case bind:
                    builder.put("code_Type", "bind");
                    break;
                case unbind:
                    builder.put("code_Type", "unbind");
                    break;
                case rebind:
                    builder.put("code_Type", "rebind");
                    break;
                default:
                    break;
            }
        }

        // The PUT goes to the same URL as getVerifyCode; e.g. verifyCode("u", "", bind) sends only
        // loginName=u and code_Type=bind.
        return response(builder.put(url), Result.class);
    }
}
