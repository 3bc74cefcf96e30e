package com.obtetec;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The unbounded work queue of the thumbnail executor (WellCurveProducer.executor).
 */
class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
