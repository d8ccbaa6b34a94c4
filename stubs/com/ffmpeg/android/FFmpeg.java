// Stand-in for the Android FFmpeg runner: runs the system's ffmpeg binary with the given arguments.
package com.ffmpeg.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs "ffmpeg" (from the PATH) with stderr merged into stdout on a background thread, and hands
 * every step to the callback on the main thread.
 */
public class FFmpeg {

    private static FFmpeg instance;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Each element of args is one argument, spaces and all. Success means exit code 0; a run that
     * cannot start fails with the error text as its output.
     */
    public void execute(final String[] args, final FFmpegCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    List<String> command = new ArrayList<>();
                    command.add("ffmpeg");
                    for (String arg : args) {
                        command.add(arg);
                    }
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .start();
                    // No input: an overwrite question reads end of input and ffmpeg gives up.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            process.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    reader.close();
                    success = process.waitFor() == 0;
                } catch (IOException e) {
                    output.append(e.toString());
                } catch (InterruptedException e) {
                    output.append(e.toString());
                    Thread.currentThread().interrupt();
                }
                final boolean succeeded = success;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }, "ffmpeg");
        worker.setDaemon(true);
        worker.start();
    }
}
