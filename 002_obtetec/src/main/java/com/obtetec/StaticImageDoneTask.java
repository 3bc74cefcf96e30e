/*
 * Runnable that reports STATICIMAGEDONE to one consumer, the AWT signal that the image is complete
 * and no further frames will be sent.
 */
package com.obtetec;

import java.awt.image.ImageConsumer;

class StaticImageDoneTask implements Runnable
{
    final ImageConsumer consumer;

    final ChartImageTask producer;

    StaticImageDoneTask(ChartImageTask aProducer, ImageConsumer aConsumer) {

        producer = aProducer;
        consumer = aConsumer;

    }

    public void run() {

        consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);

    }
}
