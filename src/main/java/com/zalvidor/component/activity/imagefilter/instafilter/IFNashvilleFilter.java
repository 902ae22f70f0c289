/*
 * A GPU filter that lowers contrast and adds a peach and pink tint, so blacks are lifted.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Nashville: a peach and pink tint with lifted blacks and soft contrast.
 */
public class IFNashvilleFilter extends GPUImageFilter {
    /**
     * Scales contrast to 0.85 around 0.5, then tints each channel. Pure black goes to 0.075 and
     * ends near (0.159, 0.111, 0.166) instead of zero.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 rgb = (c.rgb - 0.5) * 0.85 + 0.5;\n"
            + "    rgb = rgb * vec3(1.05, 0.95, 0.88) + vec3(0.08, 0.04, 0.1);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFNashvilleFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
