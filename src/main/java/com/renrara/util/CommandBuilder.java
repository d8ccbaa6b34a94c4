package com.renrara.util;

import com.renrara.command.CommandLine;

import java.io.File;

/**
 *
 * Helpers that build command strings with {@link CommandLine}.
 */
public class CommandBuilder {

    /**
     * Builds an overwriting command with two inputs. The second input is joined from folder and
     * file name with the platform separator, and frameRate is set between the two inputs.
     */
    public static String buildVideoCommand(String input, String inputFolder, String inputFile, int frameRate, String output) {
        CommandLine commandLine = new CommandLine();
        commandLine.setOverwrite(true)
                .addInput(input)
                .setFrameRate(frameRate)
                .addInput(inputFolder + File.separator + inputFile)
                .addFilter(new CommandLine.Filter().build())
                .flushFilter()
                .setOutput(output);
        return commandLine.build();
    }

    /**
     * Single input with pixel format rgb24 and overwrite turned off.
     */
    public static String buildRawFrameCommand(String input, String output) {
        CommandLine commandLine = new CommandLine();
        commandLine
                .addInput(input)
                .setPixelFormat("rgb24")
                .setOverwrite(false)
                .flushFilter()
                .setOutput(output);
        return commandLine.build();
    }

}
