/*
 * Groups three small clients, each extending AbsRestAPIBase with its own resource path. The
 * version client sends a GET carrying the app name and installed version name and parses
 * VersionHelper. The upload client POSTs a code and a file and returns the raw reply string. The
 * poster client is built from a context alone and returns a LaunchPoster, or null when anything
 * fails.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.activity.launcher.model.LaunchPoster;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.model.function.VersionHelper;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

import java.io.File;

public class ECServiceAPI {
  public static class ECVersionAPI extends AbsRestAPIBase {
    private static final String RESOURCE_VERSION = "1.0/ec.app.version";

    public ECVersionAPI(Context context, String userName, String accessToken) {
      super(context, userName, accessToken);
    }

    /**
     * 版本信息
     */
    public VersionHelper info() throws RestException {
      String url = makeResourceUrl(RESOURCE_VERSION);
      Request.Builder builder = createRequestBuilder();
      // 应用名称与当前版本号
      builder.appendParameter("appName", "KLGAndroid");
      // The version sent is the installed app's version name read through the context, not a fixed
      // value.
      builder.appendParameter("currentVersion", AppUtils.getVersionName(getContext()));

      return requestSync(builder.get(url), VersionHelper.class);
    }
  }

  /**
   * 上传JS文件
   */
  public static class ECUploadAPI extends AbsRestAPIBase {
    private static final String RESOURCE_UPLOAD = "1.0/ec.image.upload";

    public ECUploadAPI(Context context, String userName, String accessToken) {
      super(context, userName, accessToken);
    }

    public String upload(String filePath, String code) throws RestException {
      String url = makeResourceUrl(RESOURCE_UPLOAD);
      Request.Builder builder = createRequestBuilder();
      builder.appendParameter("code", code);
      // The file is attached under the part name js_file; new File does not check that the path
      // exists.
      builder.appendFile("js_file", new File(filePath));

      // No response class is passed to this overload, so the reply comes back as a String rather
      // than a parsed model.
      return requestSync(builder.post(url));
    }
  }

  /**
   * 启动海报信息
   */
  public static class ECPosterAPI extends AbsRestAPIBase {
    private static final String RESOURCE_POSTER = "1.0/ec.app.launchscreen";

    /**
     * Only a context reaches the base class, so this client is built without a user name or access
     * token.
     */
    public ECPosterAPI(Context ctx) {
      super(ctx);
    }

    public LaunchPoster info() {
      String url = makeResourceUrl(RESOURCE_POSTER);
      Request.Builder builder = createRequestBuilder();
      LaunchPoster poster = null;
      // Every exception, RestException included, is caught and printed, so callers get null
      // instead of an error and must check for it.
      try {
        poster = requestSync(builder.get(url), LaunchPoster.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return poster;
    }
  }
}
