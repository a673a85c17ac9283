/*
 * Holds the app name, path and time of one intruder photo that SelfieAdapter shows and passes on
 * when a row is opened.
 */
package com.daltenia.Adapter;

public class SelfieModel {

    String appName;
    String path;
    String time;

    /**
     * Arguments come as path, time, app name, an order that differs from the fields.
     */
    public SelfieModel(String path, String time, String appName) {
        this.path = path;
        this.appName = appName;
        this.time = time;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
