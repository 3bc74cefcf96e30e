/*
 * Logging handler that first writes each record through its StreamHandler superclass, then copies
 * the formatted text into line models. INFO records go to the messages model and every other level
 * goes to the errors model. Both models start null and are attached through the setters. A null
 * target makes publish skip it. While ScenarioRunner.abortRequested is set, only the superclass
 * write runs, with no flush.
 */
package com.obtetec;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class ModelLogHandler extends StreamHandler {

    public void setMessagesModel(MessagesModel _messagesModel)
    {
        messagesModel = _messagesModel;
    }

    public void setErrorsModel(ErrorsModel _errorsModel)
    {
        errorsModel = _errorsModel;
    }

    public void publish(LogRecord logrecord)
    {
        // The flag is read once, so an abort requested during this call does not change the path
        // it takes.
        boolean flag = ScenarioRunner.abortRequested;
        super.publish(logrecord);
        if(!flag)
        {
            flush();
            if (!flag) {
                if(logrecord.getLevel() == Level.INFO)
                {
                    if(!flag)
                    {
                        if(messagesModel == null)
                        {
                            // This return, like the one after dataChanged, means INFO records
                            // never reach the errors model.
                            return;
                        }
                        messagesModel.addLine(getFormatter().format(logrecord));
                    }
                    messagesModel.dataChanged();
                    if(!flag)
                        return;
                }
            }
        }
        if(!flag)
        {
            if(errorsModel == null)
            {
                return;
            }
            errorsModel.addLine(getFormatter().format(logrecord));
            errorsModel.dataChanged();
        }
    }

    ErrorsModel errorsModel;
    MessagesModel messagesModel;

    public ModelLogHandler()
    {
        errorsModel = null;
        messagesModel = null;
    }
}
