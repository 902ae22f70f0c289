/*
 * Posts a user's blog-style update as one POST to "1.0/sns.blog" and parses the reply into an
 * UpdateReceipt. The request carries the device id, a fixed app name and the text. Goods are added
 * as a JSON string and images as file parts.
 */
package com.zalvidor.ecapi.SNS;

import android.content.Context;
import android.net.Uri;

import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.activity.SNS.model.UpdateReceipt;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.util.DocumentCompat;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;

import java.io.File;
import java.util.List;

public class ECSNSAPI extends AbsRestAPIBase{

    private static final String RESOURCE_UPDATE = "1.0/sns.blog";

    public ECSNSAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public UpdateReceipt update(String content, List<Uri> imageUris, List<Goods> goods) throws RestException {
        Context context = getContext();

        final String url = makeResourceUrl(RESOURCE_UPDATE);
        Request.Builder builder = createRequestBuilder().
                appendParameter("VID", AppUtils.getDeviceId(context)).
                appendParameter("appname", "KLGAndroid").
                appendParameter("content", content);
        // Goods are sent only when the list is non-empty; a null or empty list leaves the
        // "snsBlogGoods" parameter out entirely.
        if (!ListUtils.isEmpty(goods)) {
            builder.appendParameter("snsBlogGoods", JSONUtils.toJson(goods));
        }
        if (!ListUtils.isEmpty(imageUris)) {
            // Each Uri is resolved to a local File through DocumentCompat and attached under that
            // file's name, in list order.
            for (Uri imageUri : imageUris) {
                File imgFile = DocumentCompat.getFile(getContext(), imageUri);
                builder.appendFile(imgFile.getName(), imgFile);
            }
        }
        return response(builder.post(url), UpdateReceipt.class);
    }
}
