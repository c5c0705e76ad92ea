package com.aspose.words;

import java.io.InputStream;

/** Stand-in for Aspose.Words' licence (not served): it holds no key and refuses every licence. */
public class License {

    /**
     * Refuses all; Aspose.Words accepts valid ones.
     */
    public void setLicense(InputStream stream) {
        throw new IllegalStateException("The licence is refused: this stand-in accepts no licence");
    }
}
