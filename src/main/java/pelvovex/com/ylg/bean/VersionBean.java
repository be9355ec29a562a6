/*
 * Holds a version record: number, download URL and release notes, all read-only strings.
 */
package pelvovex.com.ylg.bean;

/**
 *    @des :版本信息
 */

public class VersionBean {
    private String versionNum;
    private String versionUrl;
    private String content;

    public String getVersionNum() {
        return versionNum;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getContent() {
        return content;
    }
}
