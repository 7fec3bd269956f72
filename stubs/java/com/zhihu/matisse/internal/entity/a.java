// Stand-in for the Matisse image picker (not served): the capture settings (FileProvider authority, folder).
package com.zhihu.matisse.internal.entity;

public class a {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public a(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
