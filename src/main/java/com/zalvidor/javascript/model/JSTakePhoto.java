package com.zalvidor.javascript.model;

/**
 * 网页拍照上传：model 为上传的 code，callback 为收到图片地址的 js 函数
 */
public class JSTakePhoto {
    /**
     * Both fields are plain strings, taken as they come from the page.
     */
    public String model;
    public String callback;
}
