/*
 * A GPU filter that pushes colours away from grey and then applies an orange cast, in one fragment
 * shader.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Lord Kelvin: a strong orange cast and rich saturation.
 */
public class IFLordKelvinFilter extends GPUImageFilter {
    /**
     * A mix factor of 1.35 extrapolates past the source, which raises saturation by 35%. A red of
     * 0.6 with luma 0.5 becomes 0.635, then 0.635*1.15+0.06, which is about 0.79.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    mediump vec3 rgb = mix(vec3(l), c.rgb, 1.35);\n"
            + "    rgb = rgb * vec3(1.15, 0.98, 0.7) + vec3(0.06, 0.02, 0.0);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFLordKelvinFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
