// Stand-in for the FFmpeg wrapper's callback, which no registry here serves.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
