/*
 * Same behaviour as SingleFrameDoneRunnable: run reports SINGLEFRAMEDONE to the one consumer
 * given, which leaves that consumer open for further frames.
 */
package com.obtetec;

import java.awt.image.ImageConsumer;

    class SingleFrameDoneTask implements Runnable
    {
        final ImageConsumer consumer;

        final ChartImageTask producer;

        SingleFrameDoneTask(ChartImageTask aProducer, ImageConsumer aConsumer) {

            producer = aProducer;
            consumer = aConsumer;

        }

        public void run() {

            consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);

        }
    }
