package com.obtetec;

import java.util.logging.Logger;

public class ObteTecLogger {
    static Logger getLogger() {
        return ObteTecLogger.logger;
    }
    private static final Logger logger;
    static {
        // Every caller shares the single JDK logger named "ObteTec".
        logger = Logger.getLogger("ObteTec");
    }
}
