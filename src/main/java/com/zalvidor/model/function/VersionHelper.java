/*
 * Describes an available app release and whether updating is required.
 */
package com.zalvidor.model.function;

public class VersionHelper {
    public String OS;
    public String Url;
    public String releaseDate;
    public String note;
    public String number;
    public boolean mustUpdate;
    //用于判断是否有新版本
    public boolean hasNewVersion;
}
