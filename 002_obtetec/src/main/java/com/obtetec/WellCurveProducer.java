/*
 * Produces chart images of one well variable for AWT image consumers and keeps a store of time
 * arrays used across producers. The full constructor stores the well, variable, run and sample
 * data, then fills a static run-id-to-times cache from the database through a Hibernate session
 * and TimeQueryWork. startProduction registers a consumer and queues a new ChartImageTask on a
 * pool shared by all producers. The package-level static accessors expose fields and the frame
 * size to other classes in the package.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class WellCurveProducer implements ImageProducer
{

    private Vector consumers = null;

    private int frameWidth;
    private int frameHeight;

    private String variableName;
    private String wellName;
    private Integer wellId;
    private Integer variableId;
    private Double startDepth;
    private Integer runId;
    private ArrayList samples;

    private ArrayList runs;

    private static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Fixed pool with one thread per available processor, shared by every producer; the core and
     * maximum sizes are equal.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(PROCESSOR_COUNT, PROCESSOR_COUNT, 0L, TimeUnit.MILLISECONDS, new TaskQueue());

    /**
     * Static, so times loaded by the first producer serve every later one, keyed by run id.
     */
    private static ConcurrentHashMap<Integer, double[]> arrayCache = new ConcurrentHashMap<Integer, double[]>();

    private static final Logger LOGGER = Logger.getLogger("ObteTec");

    public WellCurveProducer() {

        this.consumers = new Vector();

    }

    public WellCurveProducer(String variableName, String wellName,
            Integer wellId, Integer variableId, Double startDepth, Integer runId, ArrayList samples, ArrayList runs) {

        // Chained first so that consumers exists before loadDoubleArrays runs.
        this();

        this.variableName = variableName;
        this.wellName = wellName;
        this.wellId = wellId;
        this.variableId = variableId;
        this.startDepth = startDepth;
        this.runId = runId;
        this.samples = samples;
        this.runs = runs;

        // Query and read errors are logged inside the load rather than thrown here.
        loadDoubleArrays();

    }

    public void loadDoubleArrays() {

        // Loads only while the cache is empty; a load that stores nothing is repeated by the next
        // producer.
        if (arrayCache.isEmpty()) {

            Session session = null;
            PreparedStatement statement = null;
            ResultSet resultSet = null;

            try {

                //
                // Get the time array
                //
                SessionFactory factory = ObteTecPersistentManager.instance().getSession().getSessionFactory();
                
                session = factory.openSession();
                // The work leaves its result set open: a transaction keeps the session's connection
                // until the session is closed.
                session.beginTransaction();

                TimeQueryWork timeQueryWork = new TimeQueryWork(this, variableId, resultSet, statement);

                // doWork calls the work's execute with the session's JDBC connection, and the open
                // result set is then taken from the work's result field.
                session.doWork(timeQueryWork);

                //
                // Retrieve the time data from the results of our query
                //
                try {

                    // If the query failed, this is null, and the NullPointerException from
                    // getStatement() is logged by the outer catch.
                    resultSet = timeQueryWork.result;
                    // The statement is recovered from the result set so the finally block can
                    // close it.
                    statement = (PreparedStatement) resultSet.getStatement();

                    while (resultSet.next()) {

                        int firstRepeats = resultSet.getInt("firstRepeats");

                        Array doubleArray = resultSet.getArray("doubleArray");
                        Object[] bytes = null;

                        int runId = resultSet.getInt("RUNID");

                        if (InteractiveChart.enabled) break;

                        // A SQL NULL array gives a null Array, and that run gets no cache entry.
                        if (doubleArray == null) continue;

                        bytes = (Object[]) doubleArray.getArray();

                        // The first stored value stands for firstRepeats leading samples
                        double[] times = new double[bytes.length + firstRepeats - 1];

                        // j stays on element 0 for the first firstRepeats slots, then advances
                        // each slot: 3 values with firstRepeats 2 give b0, b0, b1, b2. Elements
                        // must be Float or the cast fails.
                        for (int i = 0, j = 0; i < bytes.length + firstRepeats - 1; i++) {
                            if (i > firstRepeats - 1) j++;

                            times[i] = ((Float)bytes[j]).doubleValue();
                        }

                        doubleArray.free();
                        doubleArray = null;

                        // put replaces any earlier entry, so if two rows share a run id the later
                        // row's times are kept.
                        arrayCache.put(runId, times);

                        if (InteractiveChart.enabled) break;

                    }

                } catch (SQLException e) {

                    LOGGER.log(Level.SEVERE, "", e);

                }


            } catch (Throwable t) {

                // This also catches the NullPointerException from a failed query; the cache keeps
                // any rows already stored.
                LOGGER.log(Level.SEVERE, "", t);

            } finally {

                // Separate try blocks let the statement and session still close when closing the
                // result set fails.
                try {

                    if (InteractiveChart.enabled || resultSet != null) resultSet.close();

                } catch (Exception e) {

                    LOGGER.log(Level.SEVERE, "", e);

                }

                try {

                    if (InteractiveChart.enabled || statement != null) statement.close();

                } catch (Exception e) {

                    LOGGER.log(Level.SEVERE, "", e);

                }

                if (InteractiveChart.enabled) {
                    session.close();
                } else if (session != null) {
                    session.clear();
                    session.close();
                }

            }

        }

    }

    /**
     * With the flag off, a consumer already present is not added again; with it on, duplicates are
     * appended.
     */
    public void addConsumer(ImageConsumer imageConsumer) {

        if (!InteractiveChart.enabled) {
            if (isConsumer(imageConsumer)) {
                return;
            }
        }

        consumers.addElement(imageConsumer);
    }

    /**
     * Removes only the first match, and only when the flag is off; with it on the call does
     * nothing.
     */
    public void removeConsumer(ImageConsumer imageConsumer) {

        if (!InteractiveChart.enabled) {
            if (isConsumer(imageConsumer)) {
                consumers.removeElement(imageConsumer);
            }
        }

    }

    public boolean isConsumer(ImageConsumer imageConsumer) {

        int index = consumers.indexOf(imageConsumer);

        boolean retVal = (index & 1) != 0;

        if (!InteractiveChart.enabled) {
            retVal = (index>-1);
        }

        return retVal;

    }

    public void requestTopDownLeftRightResend(ImageConsumer imageConsumer) {

    }

    public void startProduction(ImageConsumer imageConsumer) {

        // Registering first puts the consumer in the list before the task can run; each call
        // queues another task.
        addConsumer(imageConsumer);

        ChartImageTask task = new ChartImageTask(this);

        executor.execute(task);

    }

    static int setFrameWidth(WellCurveProducer producer, int frameWidth) {
        producer.frameWidth = frameWidth;
        return frameWidth;
    }

    static int setFrameHeight(WellCurveProducer producer, int frameHeight) {
        producer.frameHeight = frameHeight;
        return frameHeight;
    }

    static Double getStartDepth(WellCurveProducer producer) {
        return producer.startDepth;
    }

    static String getWellName(WellCurveProducer producer) {
        return producer.wellName;
    }

    static String getVariableName(WellCurveProducer producer) {
        return producer.variableName;
    }

    static int getFrameWidth(WellCurveProducer producer) {
        return producer.frameWidth;
    }

    static int getFrameHeight(WellCurveProducer producer) {
        return producer.frameHeight;
    }

    /**
     * Returns the live Vector, not a copy, so changes through it affect this producer's consumers.
     */
    static Vector getConsumers(WellCurveProducer producer) {
        return producer.consumers;
    }

    static ArrayList getSamples(WellCurveProducer producer) {
        return producer.samples;
    }

    static Integer getVariableId(WellCurveProducer producer) {
        return producer.variableId;
    }

    static Integer getWellId(WellCurveProducer producer) {
        return producer.wellId;
    }

    static Integer getRunId(WellCurveProducer producer) {
        return producer.runId;
    }

    static ArrayList getRuns(WellCurveProducer producer) {
        return producer.runs;
    }

    static Logger getLogger() {
        return LOGGER;
    }

    static ConcurrentHashMap getArrayCache() {
        return arrayCache;
    }

}
