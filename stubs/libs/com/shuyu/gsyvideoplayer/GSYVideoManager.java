// Plain stand-in for GSYVideoPlayer's GSYVideoManager (no version is served here). The app plays
// through the framework's VideoView, so there are no library players to release.
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    public static void releaseAllVideos() {
    }
}
