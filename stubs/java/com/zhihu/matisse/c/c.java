// Stand-in for the Matisse image picker (not served): the selection listener.
package com.zhihu.matisse.c;

import android.net.Uri;

import java.util.List;

public interface c {
    void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(List<Uri> uris, List<String> paths);
}
