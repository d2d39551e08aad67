package com.norvalia.InterfaceLib;

import java.io.File;

public interface fileCallback {
    // file is null when nothing could be saved
    void run(File file);
}
