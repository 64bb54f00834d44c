package com.ralroza.firebase.model;

/**
 * One entry of the remote "more_apps" list.
 */
public class MoreAppItem {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
