/*
 * Runnable that tells one image consumer a frame is finished with SINGLEFRAMEDONE, which in the
 * AWT image protocol means more frames may follow.
 */
package com.obtetec;

import java.awt.image.ImageConsumer;

    class SingleFrameDoneRunnable implements Runnable
    {
        final ImageConsumer consumer;

        final ChartImageTask producer;

        SingleFrameDoneRunnable(ChartImageTask aProducer, ImageConsumer aConsumer) {

            producer = aProducer;
            consumer = aConsumer;

        }

        public void run() {

            consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);

        }
    }
