/*
 * A GPU filter that slightly desaturates the picture, brightens its midtones with a power curve
 * and warms it.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Rise: a soft warm glow, brighter midtones and a little less saturation.
 */
public class IFRiseFilter extends GPUImageFilter {
    /**
     * Keeps 85% of the saturation, then raises each channel to the power 0.85. Grey 0.5 becomes
     * about 0.555, which ends as about 0.607 in red and 0.541 in blue after the tint and the +0.03
     * offset.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    mediump vec3 rgb = mix(vec3(l), c.rgb, 0.85);\n"
            + "    rgb = pow(rgb, vec3(0.85)) * vec3(1.04, 1.0, 0.92) + 0.03;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFRiseFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
