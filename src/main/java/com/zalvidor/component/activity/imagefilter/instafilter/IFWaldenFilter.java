/*
 * A GPU filter that compresses the range upward and then cuts blue, in one fragment shader.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Walden: washed-out exposure with a yellow tint.
 */
public class IFWaldenFilter extends GPUImageFilter {
    /**
     * c*0.8+0.2 maps black to 0.2 and white to 1.0. The tint then turns white into (1, 1, 0.8)
     * after clamping and black into (0.21, 0.204, 0.16).
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 rgb = c.rgb * 0.8 + 0.2;\n"
            + "    rgb *= vec3(1.05, 1.02, 0.8);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFWaldenFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
