// Stand-in for the FFmpeg wrapper, which no registry here serves: it runs the machine's ffmpeg
// with the given arguments off the main thread and reports its exit code on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong executionIds = new AtomicLong(3000);

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                // Unlike mobile-ffmpeg, which runs its bundled FFmpeg library inside the app, this
                // stub starts an external ffmpeg program found on the path, and reports 1 when it
                // cannot start.
                command.add("ffmpeg");
                command.addAll(Arrays.asList(arguments));
                int returnCode;
                try {
                    returnCode = new ProcessBuilder(command)
                            .redirectInput(new File("/dev/null"))
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                            .redirectError(ProcessBuilder.Redirect.DISCARD)
                            .start().waitFor();
                } catch (Exception e) {
                    returnCode = 1;
                }
                final int result = returnCode;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, result);
                    }
                });
            }
        }).start();
        return executionId;
    }
}
