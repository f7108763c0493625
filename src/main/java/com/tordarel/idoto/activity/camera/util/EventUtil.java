/*
 * Integer codes for camera screen events: face rectangle update and preview start.
 */
package com.tordarel.idoto.activity.camera.util;

public class EventUtil {

    //人脸框渲染
    public static final int UPDATE_FACE_RECT = 0;
    // camera表示已进入预览状态
    public static final int CAMERA_HAS_STARTED_PREVIEW = 1;

}
