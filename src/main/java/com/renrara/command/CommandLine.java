package com.renrara.command;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Builds an ffmpeg command string, one option after another in the order the setters are called.
 * Paths and the filter graph are written in double quotes, so a path with spaces stays one
 * argument when the command is split again (see BaseExportActivity.executeCommand).
 */
public class CommandLine {

    private final List<String> arguments = new ArrayList<>();
    private final List<String> filters = new ArrayList<>();
    private String output;

    /**
     * true gives -y (replace an existing output), false gives -n (fail when it exists).
     */
    public CommandLine setOverwrite(boolean overwrite) {
        arguments.add(overwrite ? "-y" : "-n");
        return this;
    }

    public CommandLine addInput(String path) {
        arguments.add("-i");
        arguments.add(quote(path));
        return this;
    }

    /**
     * An input option: it applies to the input added next, e.g. a numbered image sequence.
     */
    public CommandLine setFrameRate(int frameRate) {
        arguments.add("-framerate");
        arguments.add(String.valueOf(frameRate));
        return this;
    }

    public CommandLine setPixelFormat(String pixelFormat) {
        arguments.add("-pix_fmt");
        arguments.add(pixelFormat);
        return this;
    }

    /**
     * Queues a filter graph; nothing is written until flushFilter.
     */
    public CommandLine addFilter(String filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Writes the queued filters, joined with ';', as one -filter_complex and empties the queue.
     * With nothing queued it writes nothing.
     */
    public CommandLine flushFilter() {
        if (!filters.isEmpty()) {
            StringBuilder graph = new StringBuilder();
            for (String filter : filters) {
                if (graph.length() > 0) {
                    graph.append(';');
                }
                graph.append(filter);
            }
            arguments.add("-filter_complex");
            arguments.add(quote(graph.toString()));
            filters.clear();
        }
        return this;
    }

    /**
     * The output file always comes last in the built command.
     */
    public CommandLine setOutput(String path) {
        output = path;
        return this;
    }

    /**
     * The arguments separated by single spaces, e.g.
     * {@code -y -i "/a b/photo.jpg" -framerate 25 -i "/a b/fx_%03d.png" -filter_complex "..." "/c/out.mp4"}.
     */
    public String build() {
        StringBuilder command = new StringBuilder();
        for (String argument : arguments) {
            append(command, argument);
        }
        if (output != null) {
            append(command, quote(output));
        }
        return command.toString();
    }

    private static void append(StringBuilder command, String argument) {
        if (command.length() > 0) {
            command.append(' ');
        }
        command.append(argument);
    }

    private static String quote(String value) {
        return "\"" + value + "\"";
    }

    /**
     * The effect overlay for two inputs: input 0 is the photo (one image), input 1 the effect's
     * frames with alpha. The photo is cut to an even size, the frames are scaled to it and laid
     * over it. The frames drive the output (their rate, one output frame per frame), so the photo
     * is held for the whole video and the video ends with the last frame; yuv420p plays
     * everywhere.
     */
    public static class Filter {

        public String build() {
            return "[0:v]scale=trunc(iw/2)*2:trunc(ih/2)*2[bg];"
                    // the frames take the photo's size; ref passes the photo on unchanged
                    + "[1:v][bg]scale2ref[fx][ref];"
                    // one copy of the frames is the timeline the photo is held on, the other goes
                    // on top
                    + "[fx]split[fx1][fx2];"
                    + "[fx1][ref]overlay[base];"
                    + "[base][fx2]overlay,format=yuv420p";
        }
    }
}
