package com.daltenia.Adapter;

public class SelfieModel {

    String appName;
    String path;
    String time;

    /**
     * path holds imageDataBytes and is returned by getUri; filename is stored in time and returned
     * by getFilename.
     */
    public SelfieModel(String imageDataBytes, String filename, String app_name) {
        this.path = imageDataBytes;
        this.appName = app_name;
        this.time = filename;
    }

    public SelfieModel() {
        super();
    }

    public String getName() {
        return appName;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public String getUri() {
        return path;
    }

    public void setUri(String uri) {
        this.path = uri;
    }

    public String getFilename() {
        return time;
    }

    public void setFilename(String filename) {
        this.time = filename;
    }


}
