package com.obtetec;

import java.util.logging.Logger;

public class ObteTecLoggerHolder {
    static Logger getLogger() {
        return ObteTecLoggerHolder.logger;
    }
    private static final Logger logger;
    static {
        // The name is the same as ObteTecLogger's, so both classes return one shared Logger
        // instance.
        logger = Logger.getLogger("ObteTec");
    }
}
