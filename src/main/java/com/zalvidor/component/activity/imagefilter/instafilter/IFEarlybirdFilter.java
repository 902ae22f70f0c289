/*
 * A GPU filter that blends the picture toward a warm tone of its own luma, fades it, and darkens
 * the pixels far from the centre.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Earlybird: faded warm sepia with darkened corners.
 */
public class IFEarlybirdFilter extends GPUImageFilter {
    /**
     * Uses 0.45 of the warm tone, then applies rgb*0.85+0.1. For grey 0.5, red becomes 0.527 and
     * then 0.548. Pixels within 0.4 of the centre are not darkened; a corner, at about 0.707,
     * keeps about 61% of its value.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    mediump vec3 rgb = mix(c.rgb, vec3(l) * vec3(1.12, 0.98, 0.78), 0.45);\n"
            + "    rgb = rgb * 0.85 + 0.1;\n"
            + "    rgb *= 1.0 - smoothstep(0.4, 0.8, distance(textureCoordinate, vec2(0.5))) * 0.45;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFEarlybirdFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
