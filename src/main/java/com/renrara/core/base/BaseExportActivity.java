package com.renrara.core.base;

import android.util.Log;

import com.ffmpeg.android.FFmpeg;
import com.ffmpeg.android.FFmpegCallback;
import com.renrara.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * A screen that runs ffmpeg commands and reports each run to its ExportListener on the main
 * thread.
 */
public abstract class BaseExportActivity extends BaseActivity {

    /**
     * The steps of one run, in this order: onExportStart, onExportUpdate per output line,
     * onExportEnd, onExportSuccess only when ffmpeg exited with 0, onExecutionFinish.
     */
    public interface ExportListener {
        void onExportStart();

        void onExportUpdate(String line);

        void onExportEnd();

        void onExportSuccess();

        void onExecutionFinish();
    }

    private FFmpeg ffmpeg;
    private ExportListener exportListener;

    protected void initExporter() {
        ffmpeg = FFmpeg.getInstance(this);
    }

    /**
     * Without a listener, runs still happen but nobody hears of them.
     */
    protected void setExportListener(ExportListener exportListener) {
        this.exportListener = exportListener;
    }

    /**
     * Runs a command built by CommandLine. It is split on spaces outside double quotes and the
     * quotes are dropped, so a quoted path with spaces stays one argument.
     */
    protected void executeCommand(String command) {
        if (ffmpeg == null) {
            initExporter();
        }
        Log.i("BaseExportActivity", "ffmpeg " + command);
        ffmpeg.execute(splitCommand(command), new FFmpegCallback() {
            @Override
            public void onStart() {
                if (exportListener != null) {
                    exportListener.onExportStart();
                }
            }

            @Override
            public void onProgress(String line) {
                if (exportListener != null) {
                    exportListener.onExportUpdate(line);
                }
            }

            @Override
            public void onSuccess(String output) {
                if (exportListener != null) {
                    exportListener.onExportEnd();
                    exportListener.onExportSuccess();
                }
            }

            @Override
            public void onFailure(String output) {
                Log.e("BaseExportActivity", "ffmpeg failed: " + output);
                if (exportListener != null) {
                    exportListener.onExportEnd();
                }
            }

            @Override
            public void onFinish() {
                if (exportListener != null) {
                    exportListener.onExecutionFinish();
                }
            }
        });
    }

    /**
     * For example {@code -i "/a b/c.mp4" out.gif} gives -i, /a b/c.mp4 and out.gif. A pair of
     * quotes with nothing between them is an empty argument.
     */
    private static String[] splitCommand(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArgument = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                inArgument = true;
            } else if (c == ' ' && !quoted) {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[arguments.size()]);
    }
}
