package com.learn.lovepage.formj;

public class AppConfig {
    // The app's package name; ApkUpdater adds ".fileprovider" for the FileProvider authority.
    public static String authority = "com.learn.lovepage";
}
