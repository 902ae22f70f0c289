/*
 * A GPU filter that lifts brightness, tints the highlights cool and adds a little contrast, all in
 * one fragment shader.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Amaro: brighter, lifted shadows and a cool light in the highlights.
 */
public class IFAmaroFilter extends GPUImageFilter {
    /**
     * Brightens each channel by c*1.1+0.04, shifts toward blue by the smoothstep of the luma
     * between 0.5 and 1.0, then adds 8% contrast around 0.5. A grey of 0.5 goes to 0.59 and then
     * to about 0.597.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 rgb = c.rgb * 1.1 + 0.04;\n"
            + "    rgb = mix(rgb, rgb * vec3(0.95, 1.0, 1.08), smoothstep(0.5, 1.0, dot(rgb, vec3(0.299, 0.587, 0.114))));\n"
            + "    rgb = (rgb - 0.5) * 1.08 + 0.5;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFAmaroFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
