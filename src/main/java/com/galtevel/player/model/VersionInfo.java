/*
 * Holds release notes, links, version codes and names, each with a test counterpart, plus an int
 * option field.
 */
package com.galtevel.player.model;

public class VersionInfo {

    public String releaseNote;
    public String testReleaseNote;
    public String url;
    public String testUrl;
    public int versionCode;
    public String versionName;
    public int testVersionCode;
    public String testVersionName;
    public int option;

}
