/*
 * Extends the support library FileProvider without adding or overriding anything, so it behaves
 * exactly as FileProvider does.
 */
package com.learn.lovepage.utils;

import android.support.v4.content.FileProvider;

public class MFileProvider extends FileProvider {

}
