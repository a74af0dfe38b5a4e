/*
 * A bean of eight string fields, filled through setters. Being Serializable, it can be passed
 * whole as the "mj" Intent extra and fragment argument that ADFragment and WebViewActivity read.
 */
package com.learn.lovepage.formj;

import java.io.Serializable;

/**
 * The app config the config server answers with; it travels in the "mj" extra and argument.
 */
public class AppConfig2 implements Serializable {
    private String force_update_url;
    /**
     * Kept as text such as "0", as the server sends it.
     */
    private String status;
    /**
     * WebViewActivity loads this when its "ad" extra is false.
     */
    private String web_url;
    private String ad_status;
    /**
     * ADFragment loads this image into its ad view.
     */
    private String start_ad_img_url;
    /**
     * WebViewActivity loads this when its "ad" extra is true.
     */
    private String start_ad_url;
    private String start_ad_status;
    private String ad_img_url;

    public String getForce_update_url() {
        return force_update_url;
    }

    public void setForce_update_url(String force_update_url) {
        this.force_update_url = force_update_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public String getStart_ad_img_url() {
        return start_ad_img_url;
    }

    public void setStart_ad_img_url(String start_ad_img_url) {
        this.start_ad_img_url = start_ad_img_url;
    }

    public String getStart_ad_url() {
        return start_ad_url;
    }

    public void setStart_ad_url(String start_ad_url) {
        this.start_ad_url = start_ad_url;
    }

    public String getStart_ad_status() {
        return start_ad_status;
    }

    public void setStart_ad_status(String start_ad_status) {
        this.start_ad_status = start_ad_status;
    }

    public void setAd_img_url(String ad_img_url) {
        this.ad_img_url = ad_img_url;
    }
}
