/*
 * A Serializable holder for ring and song resources: a list of entries, each with an id, a name
 * and a URL, all kept as strings. It has no logic beyond getters and setters.
 */
package com.sysalio.mobile.device.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Ring and song resources (resource/getResource.ajax).
 */
public class RingBeans implements Serializable {
    /**
     * Null when never set, so callers must check it before use.
     */
    private List<ArrayResourceBean> arrayResource;

    public List<ArrayResourceBean> getArrayResource() {
        return arrayResource;
    }

    public void setArrayResource(List<ArrayResourceBean> arrayResource) {
        this.arrayResource = arrayResource;
    }

    public static class ArrayResourceBean implements Serializable {
        /**
         * A String id, unlike the int ids in the other beans.
         */
        private String id;
        private String resourceName;
        /**
         * Kept as text; the URL is not validated here.
         */
        private String resourceUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }
    }
}
