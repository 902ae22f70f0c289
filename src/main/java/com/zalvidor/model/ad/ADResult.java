/*
 * Plain holder for a link, a picture, a value and content text.
 */
package com.zalvidor.model.ad;

public class ADResult {
    public String link;
    public String pic;
    public String value;
    public String content;
}
