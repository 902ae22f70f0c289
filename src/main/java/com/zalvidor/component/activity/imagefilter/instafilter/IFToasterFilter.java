/*
 * A GPU filter that raises contrast, adds an orange cast and strongly darkens the pixels away from
 * the centre.
 */
package com.zalvidor.component.activity.imagefilter.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Toaster: hot orange centre, high contrast and burnt dark corners.
 */
public class IFToasterFilter extends GPUImageFilter {
    /**
     * Contrast is 1.25 around 0.5, so 0.6 becomes 0.625 and then, in red, 0.7675. The darkening
     * starts at a distance of 0.3 and reaches up to 60%; a corner keeps about 42%.
     */
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 rgb = (c.rgb - 0.5) * 1.25 + 0.5;\n"
            + "    rgb = rgb * vec3(1.1, 0.9, 0.75) + vec3(0.08, 0.03, 0.0);\n"
            + "    rgb *= 1.0 - smoothstep(0.3, 0.75, distance(textureCoordinate, vec2(0.5))) * 0.6;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public IFToasterFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
