// Stand-in for the Android FFmpeg runner's callback: the steps of one run, on the main thread.
package com.ffmpeg.android;

/** Called in order: onStart, onProgress per output line, onSuccess or onFailure, onFinish. */
public interface FFmpegCallback {

    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
