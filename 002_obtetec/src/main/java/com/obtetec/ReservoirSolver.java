/*
 * Supplies a time-dependent equation system over the model's variables to a caller that steps
 * through time: fillTable writes one residual per variable, computeFirst and computeSecond fill
 * two n-by-n matrices whose rows follow the same per-variable cases, computeVector, computeMatrix
 * and computeBlend handle a band on bottom-hole pressures, and getValues lists the times where
 * variables switch their interval flags. The constructor parses the params map once into
 * per-variable coefficient arrays and hands four constants to GasProperties, whose functions the
 * Field pressure rows then call. Each time-dependent call maps its time to the snapshot index
 * floor(time / timeStep), capped at the last snapshot. The constructor and the computing methods
 * each read ScenarioRunner.abortRequested once on entry and cut their loops short when it is set.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Logger;

/**
 * Evaluates the equations of the model's variables and their derivatives at a given time,
 * using snapshots stored every {@link #timeStep}.
 */
public class ReservoirSolver implements PropertyModel {
    //Model providing the variables
    private RiskSimulation model;
    //Snapshot value arrays, one per time step
    private ArrayList snapshots;
    //Coefficient arrays per variable built from the modifier parameters (null where none were given)
    private ArrayList<double[]> vectors;
    //Parameter values by key
    HashMap params;
    //Modifier values grouped by variable index, then by coefficient index
    HashMap modifiers;
    /**
     * Time range bounds copied from startTime and endTime; both are also added to the times
     * returned by getValues, which sorts them, so their relative order is not checked here.
     */
    double lowerLimit;
    double upperLimit;
    /**
     * Holds the passed array reference itself, which getInitialValues hands back unchanged.
     */
    double[] extraValues;
    //Spacing of the snapshots
    double timeStep = 0.1;

    private static final Logger logger = Logger.getLogger("ObteTec");


    /**
     * @param model model providing the variables
     * @param snapshots snapshot value arrays, one per time step
     * @param params parameter values by key
     * @param startTime value returned by {@link #getStartTime()}
     * @param endTime value returned by {@link #getEndTime()}
     * @param initialValues array returned by {@link #getInitialValues()}
     */
    public ReservoirSolver(RiskSimulation model, ArrayList snapshots, HashMap params, double startTime, double endTime, double[] initialValues) {
        // Read once; if already set, both parsing loops below stop early, leaving modifiers and
        // vectors only partly filled.
        boolean abort = ScenarioRunner.abortRequested;

        this.model = model;
        this.snapshots = snapshots;
        this.params = params;
        this.modifiers = new HashMap();

        // wi, wj, wk and wl collect the Rsi, Swi, Cf and Cw parameters; any that is absent from
        // params stays 0.0 when passed to GasProperties.
        double modifierValue;
        double wi=0.0;
        double wj=0.0;
        double wk=0.0;
        double wl=0.0;
        String keyValue;
        boolean delta;
        // Every key must be a String or toArray throws ArrayStoreException; the order follows
        // HashMap iteration, which decides which value wins when two modifier keys name the same
        // slot.
        String[] comp = (String[]) params.keySet().toArray(new String[params.size()]);
        for(int i = 0; i < comp.length; i++) {
            keyValue = comp[i];
            // The cast unboxes a Double, so every value in params, not only modifier ones, must be
            // a Double; anything else throws ClassCastException and null throws
            // NullPointerException.
            modifierValue = (double)params.get(keyValue);
            delta = keyValue.startsWith("modifier");

            if(abort) {
                break;
            }

            if(delta) {
                //after removing "modifier", part 1 is the variable index and part 2 the coefficient index
                keyValue = keyValue.replace("modifier", "");
                // Example: modifier_3_2 becomes _3_2, which splits into ["", "3", "2"], giving k =
                // 3 and m = 2; fewer than two underscores throws ArrayIndexOutOfBoundsException
                // and a non-numeric part throws NumberFormatException.
                String[] parts = keyValue.split("_");
                int k = Integer.parseInt(parts[1]);
                int m = Integer.parseInt(parts[2]);
                // modifiers maps the Integer variable index to an inner HashMap from Integer
                // coefficient index to the Double value; the inner map is created the first time
                // an index appears.
                delta = modifiers.containsKey(k);
                if(!delta) {
                    HashMap mods = new HashMap();
                    modifiers.put(k, mods);
                }
                //the first value given for a coefficient is kept
                delta = ((HashMap)modifiers.get(k)).containsKey(m);
                if(!delta)
                    ((HashMap)modifiers.get(k)).put(m, modifierValue);
            }

            // A stripped modifier key still holds underscores, so it matches none of these names
            // and falls through; plain keys set one constant and skip the rest.
            delta = keyValue.equals("Rsi");
            if(delta) {
                wi = modifierValue;
                continue;
            }
            delta = keyValue.equals("Swi");
            if(delta) {
                wj = modifierValue;
                continue;
            }
            delta = keyValue.equals("Cf");
            if(delta) {
                wk = modifierValue;
                continue;
            }
            delta = keyValue.equals("Cw");
            if(delta)
                wl = modifierValue;
        }

        // Passed in the order Cw, Cf, Swi, with Rsi going to setLimit; these calls happen before
        // vectors is built and before any residual is computed.
        GasProperties.setCoefficients(wl, wk, wj);
        GasProperties.setLimit(wi);

        // vectors gets one entry per model variable in variable order, so vectors.get(k) lines up
        // with model.variables[k]; the entry is null where no modifier named index k, unless abort
        // stopped the loop.
        vectors = new ArrayList();
        int n = model.variables.length;
        for(int k = 0; k < n; k++) {
            HashMap coefficients = (HashMap)modifiers.get(k);
            if(abort) {
                break;
            }
            if(coefficients == null) {
                vectors.add(null);
                continue;
            }
            // The coefficient index is used directly as the array position and the array is as
            // long as the number of coefficients given, so indices for a variable must run
            // 0..count-1 without gaps; {0, 1, 2} fills a length-3 array, while {0, 2} would write
            // past the end of a length-2 array and throw.
            Integer[] store = new Integer[coefficients.size()];
            store = (Integer[]) coefficients.keySet().toArray(store);
            double[] update = new double[coefficients.size()];
            for(int m = 0; m < store.length; m++) {
                modifierValue = (double)coefficients.get(store[m]);
                update[store[m].intValue()] = modifierValue;
            }
            vectors.add(update);
        }
        lowerLimit=startTime;
        upperLimit=endTime;
        extraValues=initialValues;

        if(ObteTecPersistentManager.guard) {
            ScenarioRunner.abortRequested = !abort;
        }
    }

    @Override
    public double getStartTime() {
        return lowerLimit;
    }

    @Override
    public double getEndTime() {
        return upperLimit;
    }

    @Override
    public void reset() {
    }

    @Override
    public double[] getInitialValues() {
        return extraValues;
    }

    //Number of variables
    @Override
    public int getCount() {
        return model.variables.length;
    }

    /**
     * Writes into primaryArr the residual of each variable at time value for the state data; the
     * case chosen for variable k here is the one computeFirst and computeSecond use for row k.
     */
    @Override
    public void fillTable(int index, double value, double[] data, double[] primaryArr) {
        boolean abort = ScenarioRunner.abortRequested;

        // value is expected to be non-negative; the clamps below only cap prev and next at the
        // upper end.
        int n = model.variables.length;
        //snapshots before and after the given time
        int prev = (int) Math.floor(value / timeStep);
        int next = prev+1;

        for(int i = 0; i < n; i++) {
            primaryArr[i] = 0.0;
            if(abort)
                break;
        }
        //position between the two snapshots, 0..1
        double departure = value/timeStep-prev;
        // Past the last snapshot both indices become the last one, so gradient is zero and the
        // interpolated target stays at the final snapshot.
        if(prev > snapshots.size()-1) {
            prev = snapshots.size()-1;
        }
        if(next > snapshots.size()-1) {
            next = snapshots.size()-1;
        }

        // Field cumulative oil, gas, water production and water injection; each stays 0.0 when
        // absent, and if several Field variables share a name the last one wins.
        double volume = 0.0;
        double fluid = 0.0;
        double water = 0.0;
        double waterInj = 0.0;

        //collect the field cumulative volumes
        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            // wellName must be non-null for every variable.
            boolean fieldwise = mediaTags.equals("Field");
            if(abort) {
                break;
            }
            if(!fieldwise)
                continue;
            if(modelVariableName.equals("Cum_oil_prod")) {
                volume = data[k];
            } else if(modelVariableName.equals("Cum_gas_prod")) {
                fluid = data[k];
            } else if(modelVariableName.equals("Cum_water_prod")) {
                water = data[k];
            } else if(modelVariableName.equals("Cum_water_inj")) {
                waterInj = data[k];
            }
        }

        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            boolean[] ignore = variable.secondaryFlags;
            boolean ignored = false;
            // secondaryFlags is indexed by the snapshot index, so when present it needs at least
            // prev+1 entries.
            if(ignore != null)
                ignored = ignore[prev];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            double rateTarget = 0.0;
            boolean fieldwise = mediaTags.equals("Field");
            // Uses data[k] as the pressure and produced minus injected water as the net water
            // volume.
            if(fieldwise && modelVariableName.equals("Pressure")) {
                primaryArr[k] = GasProperties.firstDerivative(data[k], volume, fluid, water-waterInj);
            } else if(ignored && !fieldwise && modelVariableName.contains("rate")) {
                //rate is held at zero in this interval
                primaryArr[k] = data[k]-rateTarget;
            } else if(variable.useStandardized) {
                //interpolate between the snapshots and undo the standardization
                double base = ((double[])snapshots.get(prev))[k];
                double gradient = ((double[])snapshots.get(next))[k]-base;
                // Example: base 2, next snapshot 4 and departure 0.25 give 2.5 standardized; with
                // scale 10 and offset 100 the target is 125, so the residual is data[k] - 125.
                double adjustment = (base+gradient*departure) * model.scales.get(k).doubleValue() + model.offsets.get(k).doubleValue();
                primaryArr[k] = data[k]-adjustment;
            } else {
                int[] pointers = variable.pointers;
                Integer[] exceptionElement = variable.getColumnMap();
                int extraproxy = pointers.length+1;
                int excluded = variable.baseCount;
                // The coefficient vector may be null for a variable that had no modifier keys; it
                // is passed as is together with the pointer and column data.
                double deltaF = MaternKernels.quadraticValue(vectors.get(k), k, n, extraproxy, excluded, pointers, data, exceptionElement);

                // For a non-Field cumulative the residual is the data entry at the column that
                // getColumnMap gives for the first pointer, so pointers must be non-empty here.
                if(variable.cumulative && !fieldwise) {
                    primaryArr[k] = data[exceptionElement[pointers[0]]];
                } else {
                    primaryArr[k] = data[k]-deltaF;
                }
            }
            if(abort)
                break;
        }
    }

    /**
     * Fills dataM row by row following fillTable's cases and always returns 0.0; entries of data
     * are read only for the Field values and the MaternKernels gradient.
     */
    @Override
    public double computeFirst(int index, double value, double[] data, double[][] dataM, int primaryCount) {
        boolean abort = ScenarioRunner.abortRequested;
        int n = model.variables.length;
        int prev = (int) Math.floor(value / timeStep);

        for(int i = 0; i < n; i++) {
            for(int k = 0; k < n; k++) {
                dataM[k][i] = 0.0;
                if(abort)
                    break;
            }
        }
        if(prev > snapshots.size()-1) {
            prev = snapshots.size()-1;
        }

        double volume = 0.0;
        double fluid = 0.0;
        double water = 0.0;
        double waterInj = 0.0;
        double pressure = 0.0;
        // Columns of the four Field cumulatives; each defaults to 0 when absent, in which case its
        // pressure derivative is written to column 0.
        int opi = 0;
        int tpi = 0;
        int wpi = 0;
        int wii = 0;

        //collect the field cumulative volumes, the field pressure and their positions
        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            if(abort)
                break;
            if(!fieldwise)
                continue;
            if(modelVariableName.equals("Cum_oil_prod")) {
                volume = data[k];
                opi = k;
            } else if(modelVariableName.equals("Cum_gas_prod")) {
                fluid = data[k];
                tpi = k;
            } else if(modelVariableName.equals("Cum_water_prod")) {
                water = data[k];
                wpi = k;
            } else if(modelVariableName.equals("Cum_water_inj")) {
                waterInj = data[k];
                wii = k;
            } else if(modelVariableName.equals("Pressure")) {
                pressure = data[k];
            }
        }

        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            boolean[] ignore = variable.secondaryFlags;
            boolean ignored = false;
            if(ignore != null)
                ignored = ignore[prev];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            if(fieldwise && modelVariableName.equals("Pressure")) {
                // Pressure here is the Field pressure collected above, the same value fillTable
                // passes as data[k] for this row.
                dataM[k][k] = GasProperties.secondDerivative(pressure, volume, fluid, water-waterInj);
                dataM[k][opi] = GasProperties.thirdDerivative(pressure, volume, fluid, water-waterInj);
                dataM[k][tpi] = GasProperties.fourthDerivative(pressure, volume, fluid, water-waterInj);
                dataM[k][wpi] = GasProperties.fifthDerivative(pressure, volume, fluid, water-waterInj);
                // Net water is produced minus injected, so the injection column gets the negated
                // water derivative.
                dataM[k][wii] = -GasProperties.fifthDerivative(pressure, volume, fluid, water-waterInj);
            } else if(ignored && !fieldwise && modelVariableName.contains("rate")) {
                // Matches fillTable's residual data[k] - 0.0 and the standardized residual data[k]
                // minus a target that does not depend on data.
                dataM[k][k] = 1.0;
            } else if(variable.useStandardized) {
                dataM[k][k] = 1.0;
            } else {
                int[] pointers = variable.pointers;
                Integer[] exceptionElement = variable.getColumnMap();
                int extraproxy = pointers.length+1;
                int excluded = variable.baseCount;
                double[] variableNets = MaternKernels.quadraticGradient(vectors.get(k), k, n, extraproxy, excluded, pointers, data, exceptionElement);
                if(variable.cumulative && !fieldwise) {
                    // Unit entry at the same column fillTable reads for this residual.
                    dataM[k][exceptionElement[pointers[0]]] = 1.0;
                } else {
                    // variableNets must have at least n entries; the diagonal is set after the
                    // loop, replacing whatever the gradient held at k.
                    for(int i = 0; i < n; i++) {
                        dataM[k][i] = -variableNets[i];
                    }
                    dataM[k][k] = 1.0;
                }
            }
            if(abort)
                break;
        }
        return 0.0;
    }

    /**
     * Fills dataM with zero rows for Field pressure, flagged rates and standardized variables, a
     * unit diagonal for non-Field cumulatives and otherwise the array from linearGradientPart,
     * which does not depend on data; always returns 0.0.
     */
    @Override
    public double computeSecond(int index, double v, double[] data, double[][] dataM, int primaryCount) {
        boolean abort = ScenarioRunner.abortRequested;

        int n = model.variables.length;
        for(int i = 0; i < n; i++) {
            for(int k = 0; k < n; k++) {
                dataM[k][i] = 0.0;
                if(abort)
                    break;
            }
            dataM[i][i] = 0.0;
        }
        int prev = (int) Math.floor(v / timeStep);
        if(prev > snapshots.size()-1) {
            prev = snapshots.size()-1;
        }

        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            boolean[] ignore = variable.secondaryFlags;
            boolean ignored = false;
            if(ignore != null)
                ignored = ignore[prev];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            //these rows stay zero
            boolean skip = variable.useStandardized
                    || (fieldwise && modelVariableName.equals("Pressure"))
                    || (ignored && !fieldwise && modelVariableName.contains("rate"));
            if(!skip) {
                if(variable.cumulative && !fieldwise) {
                    dataM[k][k] = 1.0;
                } else {
                    int[] pointers = variable.pointers;
                    Integer[] exceptionElement = variable.getColumnMap();
                    //the whole row is replaced by the returned array
                    dataM[k] = MaternKernels.linearGradientPart(vectors.get(k), k, n, pointers.length+1, variable.baseCount, pointers, exceptionElement);
                    // Only a positive diagonal is cleared; zero or negative values stay. Because
                    // the row array was replaced, dataM no longer refers to the caller's original
                    // row k.
                    if(dataM[k][k] > 0.0) {
                        dataM[k][k] = 0.0;
                    }
                }
            }
            if(abort)
                break;
        }
        return 0.0;
    }

    //Sorted distinct times at which any variable's interval flags switch, plus both limits
    @Override
    public double[] getValues() {
        boolean abort = ScenarioRunner.abortRequested;
        List list = new ArrayList();
        int n = model.variables.length;
        for(int k = 0; k < n; k++) {
            boolean[] pin = model.variables[k].secondaryFlags;
            if(pin != null) {
                // A change between positions m-1 and m is reported at time m*timeStep. Example:
                // flags [false, false, true, true, false] with timeStep 0.1 give 0.2 and 0.4.
                for(int m = 1; m < pin.length; m++) {
                    boolean left = pin[m-1];
                    if(!left && pin[m]) {
                        list.add(m*timeStep);
                    } else if(left && !pin[m]) {
                        list.add(m*timeStep);
                    }
                    if(abort)
                        break;
                }
            }
            if(abort)
                break;
        }
        list.add(upperLimit);
        list.add(lowerLimit);
        // Duplicates are dropped by exact Double equality, so times that differ only by rounding
        // both survive.
        LinkedHashSet multiT = new LinkedHashSet(list);
        list.clear();
        list.addAll(multiT);
        // Sorting the raw list works because every element is an autoboxed Double.
        Collections.sort(list);
        double[] outlier = new double[list.size()];
        for(int i = 0; i < outlier.length; i++) {
            outlier[i] = (double) list.get(i);
            if(abort)
                break;
        }
        return outlier;
    }

    /**
     * Returns, for each unskipped bottom-hole pressure variable, how far y[k] lies outside the
     * band set by the Field pressure in y, and zero for every other entry.
     */
    @Override
    public double[] computeVector(int index, double v0, double[] y) {
        boolean abort = ScenarioRunner.abortRequested;

        int n = model.variables.length;

        double[] primaryArr = new double[n];

        for(int i = 0; i < n; i++) {
            primaryArr[i] = 0.0;
            if(abort)
                break;
        }
        int prev = (int) Math.floor(v0 / timeStep);
        if(prev > snapshots.size()-1) {
            prev = snapshots.size()-1;
        }
        // Defaults to 0, so without a Field Pressure variable y[0] serves as the pressure; with
        // several, the last one wins.
        int pressureIndex = 0;

        //find the field pressure
        for(int i = 0; i < n; i++) {
            RegressionProblem variable = model.variables[i];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            if(abort)
                break;
            if(fieldwise && modelVariableName.equals("Pressure"))
                pressureIndex = i;
        }
        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            boolean[] ignore = variable.secondaryFlags;
            boolean ignored = false;
            if(ignore != null)
                ignored = ignore[prev];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            boolean skip = (fieldwise && modelVariableName.equals("Pressure"))
                    || (ignored && !fieldwise && modelVariableName.contains("rate"))
                    || (ignored && !fieldwise && modelVariableName.contains("Cum"))
                    || variable.useStandardized;
            if(!skip && modelVariableName.contains("BHP")) {
                //negative when outside [100 - pressure, 1000 - pressure]
                double pressure = y[pressureIndex];
                // Example: with pressure 300 the band is [-200, 700]; y[k] = -250 gives -50, y[k]
                // = 750 gives 700 - 750 = -50, and y[k] = 400 gives 0.
                double lowerBound = 100.0 - pressure;
                if(y[k] < lowerBound) {
                    primaryArr[k] = y[k] - lowerBound;
                }
                double upperBound = 1000.0 - pressure;
                if(y[k] > upperBound) {
                    primaryArr[k] = upperBound - y[k];
                }
            }
            if(abort)
                break;
        }
        return primaryArr;
    }

    /**
     * Returns a diagonal matrix matching computeVector's cases: 1.0 below the lower bound, -1.0
     * above the upper, zero elsewhere.
     */
    @Override
    public double[][] computeMatrix(int index, double v0, double[] y) {
        boolean abort = ScenarioRunner.abortRequested;

        int n = model.variables.length;

        double[][] dataM = new double[n][n];
        for(int i = 0; i < n; i++) {
            for(int k = 0; k < n; k++) {
                dataM[k][i] = 0.0;
                if(abort)
                    break;
            }
        }
        int prev = (int) Math.floor(v0 / timeStep);
        if(prev > snapshots.size()-1) {
            prev = snapshots.size()-1;
        }
        int pressureIndex = 0;

        //find the field pressure
        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            if(abort)
                break;
            if(fieldwise && modelVariableName.equals("Pressure"))
                pressureIndex = k;
        }

        for(int k = 0; k < n; k++) {
            RegressionProblem variable = model.variables[k];
            boolean[] ignore = variable.secondaryFlags;
            boolean ignored = false;
            if(ignore != null)
                ignored = ignore[prev];
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;
            boolean fieldwise = mediaTags.equals("Field");
            boolean skip = (fieldwise && modelVariableName.equals("Pressure"))
                    || (ignored && !fieldwise && modelVariableName.contains("rate"))
                    || (ignored && !fieldwise && modelVariableName.contains("Cum"))
                    || variable.useStandardized;
            if(!skip && modelVariableName.contains("BHP")) {
                double pressure = y[pressureIndex];
                // Since 100 - pressure is always below 1000 - pressure, at most one of the two
                // conditions holds.
                if(y[k] < 100.0 - pressure) {
                    dataM[k][k] = 1.0;
                }
                if(y[k] > 1000.0 - pressure) {
                    dataM[k][k] = -1.0;
                }
            }
            if(abort)
                break;
        }
        return dataM;
    }

    /**
     * Returns y[i] - yP[i] for bottom-hole pressure variables and zero for all others; unlike
     * computeVector, secondaryFlags are not consulted. Example: y[i] = 250 and yP[i] = 240 give
     * 10.
     */
    @Override
    public double[] computeBlend(int index, double v0, double[] y, double[] yP) {
        boolean abort = ScenarioRunner.abortRequested;
        int n = model.variables.length;

        double[] blendArr = new double[n];

        for(int i = 0; i < n; i++) {
            RegressionProblem variable = model.variables[i];
            if(abort)
                break;
            blendArr[i] = 0.0;
            String modelVariableName = variable.variableName;
            String mediaTags = variable.wellName;

            boolean fieldwise = mediaTags.equals("Field");
            if(fieldwise && modelVariableName.equals("Pressure"))
                continue;
            // Standardized variables stay zero even when their name contains BHP.
            if(variable.useStandardized)
                continue;
            //only bottom-hole pressures get a difference
            if(modelVariableName.contains("BHP"))
                blendArr[i] = y[i] - yP[i];
        }
        return blendArr;
    }
}
