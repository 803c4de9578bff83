/*
 * Holds an update-check response on top of RootResponse as a plain bean. Every field has a
 * matching getter and setter, and the nested BinaryBean carries the package file size. No accessor
 * converts or checks its value, so callers get exactly what was set, including null for any field
 * never assigned.
 */
package com.fennobex.model.comm.update;

import com.fennobex.model.comm.web.RootResponse;

public class FirUpdateResponse extends RootResponse {

    private String build;
    /**
     * installUrl and install_url are separate fields with separate accessors; setting one leaves
     * the other unchanged.
     */
    private String installUrl;
    private String install_url;
    private String direct_install_url;
    private String update_url;
    /**
     * Stays null until setBinary is called, so getBinary().getFsize() needs a null check.
     */
    private BinaryBean binary;
    private String name;
    private String version;
    private String changelog;
    /**
     * Stored as a plain int, with no conversion on set or get.
     */
    private int updated_at;
    private String versionShort;

    public String getBuild() {
        return build;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getInstall_url() {
        return install_url;
    }

    public String getDirect_install_url() {
        return direct_install_url;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public BinaryBean getBinary() {
        return binary;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getChangelog() {
        return changelog;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public void setDirect_install_url(String direct_install_url) {
        this.direct_install_url = direct_install_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setBinary(BinaryBean binary) {
        this.binary = binary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    /**
     * Is static, so it can be created without an outer FirUpdateResponse instance.
     */
    public static class BinaryBean {

        private int fsize;

        public int getFsize() {
            return fsize;
        }

        public void setFsize(int fsize) {
            this.fsize = fsize;
        }
    }
}
