/*
 * Minimises objective 0 of a PosteriorProblem by mixing differential evolution, a particle-swarm
 * move and non-uniform mutation, with L-BFGS runs before and after. execute builds the population
 * from the problem's saved population and from random points refined by a short L-BFGS run. It
 * then picks one of the three operators by roulette over their weights, once per step, until the
 * evaluation budget or the time limit runs out. New solutions enter through insertIfBetter, or by
 * direct comparison for the swarm move, while the archive keeps separate copies that the swarm
 * moves in place. A final longer L-BFGS run starts from the problem's best point, and that point
 * plus the sorted population are saved back to the problem.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Algorithm;
import jmetal.base.Operator;
import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.SolutionSet;
import jmetal.base.Variable;
import jmetal.base.operator.comparator.ObjectiveComparator;
import jmetal.base.operator.selection.BestSolutionSelection;
import jmetal.base.operator.selection.WorstSolutionSelection;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;
import jmetal.util.wrapper.XReal;

public class HybridEvolution extends Algorithm {

    private Problem problem;
    /**
     * Best solution seen so far, kept as a copy. It is set after seeding and later updated only by
     * the swarm branch, which also uses it as the swarm's guide.
     */
    private Solution bestSolution;
    /**
     * One row of per-variable deltas per population member. The row for the current swarm index is
     * handed to moveParticle on each swarm step.
     */
    private double[][] previousDeltas;
    private int populationSize;
    private int maxEvaluations;

    /**
     * Counts evaluations, including one for each L-BFGS seeding run, and is compared against
     * maxEvaluations in the main loop.
     */
    private int evaluations;

    private SolutionSet population;
    /**
     * Holds copies of the initial members, so the swarm can move archive entries in place without
     * touching the population. The population changes only when an improving copy replaces an
     * entry.
     */
    private SolutionSet archive;

    /**
     * Orders solutions by objective 0, smaller first, so best selection, sorting and every
     * replacement test treat lower values as better.
     */
    Comparator comparator = new ObjectiveComparator(0);
    Operator bestSelection = new BestSolutionSelection(comparator);
    Operator worstSelection = new WorstSolutionSelection(comparator);

    /**
     * Index of the current worst member, refreshed at the top of each loop pass before
     * insertIfBetter may use it.
     */
    int worstIndex;
    double recombineRate = 0.0;
    private static final Logger logger = Logger.getLogger("ObteTec");

    public HybridEvolution(Problem problem) {
        this.problem = problem;
    }


    /**
     * With probability recombineRate the candidate competes against the worst member, otherwise
     * against its own parent. In either case a copy replaces the member only when the candidate's
     * objective is strictly lower, so ties keep the current member.
     */
    private void insertIfBetter(int parentIndex, Solution candidate) throws JMException {

        if (Math.random() < recombineRate) {
            // compare returns 0 or less when the worst member's objective is not above the
            // candidate's, so the candidate is dropped.
            if (comparator.compare(population.get(worstIndex) , candidate) <= 0) {
                return;
            }
            population.replace(worstIndex, new Solution(candidate));
        } else {
            if (comparator.compare(population.get(parentIndex), candidate) > 0) {
                // The candidate is copied so the population holds its own object, apart from the
                // one the operator produced.
                candidate = new Solution(candidate);
                population.replace(parentIndex, candidate);
            }
        }
    }

    @Override
    public SolutionSet execute() throws JMException, ClassNotFoundException {

        // The guard value is read here and written back at the end plus one, so any change to
        // flowGuard during the run is overwritten.
        int guard = PosteriorProblem.flowGuard;
        int i;
        int j;
        int k;
        evaluations = 0;
        // These input parameters must be set beforehand with the matching boxed types, since they
        // are cast and unboxed directly.
        populationSize = (Integer) getInputParameter("populationSize");
        maxEvaluations = (Integer) getInputParameter("maxEvaluations");
        long maxTime = (Long) getInputParameter("maxTime");
        long maxBFGSTime = (Long) getInputParameter("maxBFGSTime");

        // All five operators must be registered under these keys. The tournament and swarm
        // operators are later cast to PermutationTournamentSelection and ParticleVelocityMutation.
        Operator tournament = operators_.get("Tournament");
        Operator crossover = operators_.get("DifferentialEvolutionCrossover");
        Operator swarmMutation = operators_.get("SwarmMutation");
        Operator nonUniformMutation = operators_.get("WholeNonUniformMutation");
        Operator recombine = operators_.get("Recombine");

        double sumprob = 0.0;
        double[] acum = new double[3];
        acum[0] = (double) crossover.getParameter("weight");
        acum[1] = (double) swarmMutation.getParameter("weight");
        acum[2] = (double) nonUniformMutation.getParameter("weight");

        // Turns the weights into running sums for the roulette. For example, weights 0.5, 0.3 and
        // 0.2 give acum 0.5, 0.8, 1.0 and sumprob 1.0.
        for (i = 0; i < acum.length; i++) {
            sumprob += acum[i];
            acum[i] = sumprob;
        }

        recombineRate = (double) recombine.getParameter("factor");

        // The problem must be a PosteriorProblem instance; the casts here and below fail otherwise.
        ArrayList<double[]> oldPopulation = ((PosteriorProblem) problem).getSavedPopulation();
        population = new SolutionSet(populationSize);
        archive = new SolutionSet(populationSize);
        previousDeltas = new double[populationSize][problem.getNumberOfVariables()];
        Solution[] trial = new Solution[populationSize];
        System.currentTimeMillis();
        
        Integer[] quantization = ((PosteriorProblem) problem).quantizationLevels;

        int noldPopulation = 0;
        if (oldPopulation != null && oldPopulation.size() > 0) {
            // Takes a random count between half the saved size (at least 1) and the full size. A
            // saved size of 10 gives 5 to 10, and a size of 1 gives 1.
            noldPopulation = PseudoRandom.randInt(Math.max(oldPopulation.size() / 2, 1), oldPopulation.size());
        }
        noldPopulation = Math.min(noldPopulation, populationSize);
        logger.log(Level.FINE, " populationSize " + populationSize + " noldPopulation " + noldPopulation);
        int nv = problem.getNumberOfVariables();
        double[][] bounds = new double[2][nv];
        for (i=0; i<nv; i++) {
            bounds[0][i] = problem.getLowerLimit(i);
            bounds[1][i] = problem.getUpperLimit(i);
        }
        double fmin = 1E8;
        double acc = 1E-5;
        int[] nbd = new int[nv];
        for (i = 0; i < nv; i++) {
            nbd[i] = 2;
        }
        // The value passed to L-BFGS is capped at 50, so 8 variables give 8 and 120 give 50.
        int M = Math.min(nv, 50);
        // Seeds come from the front of the saved list, which the end of this method fills with the
        // final L-BFGS point first, then the population from best to worst.
        for (i = 0; i < noldPopulation; i++) {
            Solution s = new Solution(problem);
            XReal q = new XReal(s);
            // seed from the previous population
            double[] values = oldPopulation.get(i);

            for (j = 0; j < s.getDecisionVariables().length; j++) {
                double value = MaternKernels.wrapToHalfUnit(values[j]);
                value = MaternKernels.quantizeValue(value, quantization[j]);
                q.setValue(j, value);
            }

            // Each seed is evaluated here, and the archive gets its own copy.
            problem.evaluate(s);
            evaluations++;
            population.add(s);
            archive.add(new Solution(s));
        }
        
        // add some random starting points
        for (i=noldPopulation; i<populationSize; i++) {
            Solution inital = new Solution(problem);
            Variable[] vars = inital.getDecisionVariables();
            XReal x = new XReal(inital);
            Random rand = new Random();
 
            for (k=0; k<vars.length; k++) {
                double factor = rand.nextDouble();
                // Picks a random point between the limits. With lower -1, upper 1 and factor 0.25
                // this gives -0.25 + 0.75 = 0.5, which is then wrapped and quantized.
                double value = problem.getLowerLimit(k) * factor + problem.getUpperLimit(k) * (1 - factor);
                value = MaternKernels.wrapToHalfUnit(value);
                value = MaternKernels.quantizeValue(value, quantization[k]);
                x.setValue(k, value);
            }
            
            // A short local search from the random point, passing 1 where the final run passes
            // maxEvaluations.
            LbfgsOptimizer lbfgs = new LbfgsOptimizer(problem, nv, M, bounds[0], bounds[1], nbd, fmin, acc, 1, maxTime);
            double[] guess = new double[nv];
            Variable[] gvars = inital.getDecisionVariables();
            for (k=0; k<nv; k++) {
                guess[k] = gvars[k].getValue();
            }
            lbfgs.optimize(guess);
            // The result is read from the problem's bestPoint, not from the return value of
            // optimize.
            double[] currentBest = ((PosteriorProblem) problem).bestPoint;
            // take the point found by the local search
            for (k=0; k<vars.length; k++) {
                x.setValue(k, currentBest[k]);
            }

            // The objective is set from the problem's stored best value, negated to fit the
            // ascending comparator, without calling evaluate. It still counts as one evaluation.
            inital.setObjective(0, -((PosteriorProblem) problem).bestValue);
            evaluations++;
            population.add(inital);
            archive.add(new Solution(inital));
        }

        i = (Integer) bestSelection.execute(population);
        bestSolution = new Solution(population.get(i));

        for (i = 0; i < populationSize; i++) {
            for (j = 0; j < problem.getNumberOfVariables(); j++) {
                previousDeltas[i][j] = 0.0;
            }
        }

        int rotateXIndices = 0;
        long t2 = System.currentTimeMillis();
        // The time limit counts from t2, so time spent seeding is not charged against maxTime.
        while (evaluations < maxEvaluations && (t2 + maxTime) > System.currentTimeMillis()) {
            i = (Integer) bestSelection.execute(population);
            worstIndex = (Integer) worstSelection.execute(population);

            // Logs only when the count lands exactly on a multiple of 10,000.
            if (evaluations % 10_000 == 0) {
                logger.log(Level.FINE, "Evals: " + evaluations +
                    "\t Fitness: "  + population.get(i).getObjective(0) +
                    "\t WorstFitness: "  + population.get(worstIndex).getObjective(0) +
                    "\t Worst " + worstIndex + "\t Best " + i + "\t Index " + rotateXIndices);
            }
            // Roulette draw. With acum 0.5, 0.8, 1.0 a draw of 0.65 first falls below 0.8, so o is
            // 1 and the swarm move runs.
            double operator = Math.random() * sumprob;
            double sumop = 0.0;
            int o = 0;
            // falls back to the last operator when no cumulative weight is exceeded
            for (int index = 0; index < acum.length; index++) {
                o = index;
                sumop = acum[index];
                if (operator < sumop) {
                    break;
                }
            }

            if (o == 0) {
                // crossover
                Solution trialSolution = (Solution) ((PermutationTournamentSelection) tournament).
                        nextSolution(population);
                // The index of the tournament's pick is the slot insertIfBetter may replace.
                i = ((PermutationTournamentSelection) tournament).getSelectedIndex();

                Solution[] parents = new Solution[3];
                parents[0] = (Solution) ((PermutationTournamentSelection) tournament).
                        nextSolution(population);
                parents[1] = (Solution) ((PermutationTournamentSelection) tournament).
                        nextSolution(population);
                parents[2] = (Solution) ((PermutationTournamentSelection) tournament).
                        selectHalfPopulation(population);
                // DE/rand/1
                Solution child = (Solution) crossover.execute(new Object[]{trialSolution, parents});
                problem.evaluate(child);
                evaluations++;
                insertIfBetter(i, child);
            } else if (o == 1) {
                // swarm
                ((PermutationTournamentSelection) tournament).getSelectedIndex();
                // the swarm update moves the archived particle in place,
                // so the population entry and the best are re-checked afterwards
                if (rotateXIndices > population.size() - 1) {
                    // Walks the members in turn, wrapping back to 0 after the last one.
                    rotateXIndices = 0;
                }
                Solution local = archive.get(rotateXIndices);
                Solution trialSolution2 = population.get(rotateXIndices);
                // Passes the current evaluation count to the operator before the move.
                swarmMutation.setParameter("evaluations", evaluations);
                ((ParticleVelocityMutation) swarmMutation).moveParticle(local,
                        bestSolution, trialSolution2,
                        previousDeltas[rotateXIndices]);
                problem.evaluate(local);
                evaluations++;
                // A positive result means the population entry's objective is higher, so the moved
                // particle is better and a copy replaces the entry.
                if (comparator.compare(trialSolution2, local) > 0) {
                    population.replace(rotateXIndices, new Solution(local));
                }
                if (comparator.compare(bestSolution, local) > 0) {
                    bestSolution = new Solution(local);
                }
                rotateXIndices++;
            } else if (o == 2) {
                // mutation
                Solution trialSolution = (Solution) ((PermutationTournamentSelection) tournament).
                        execute(population);
                i = ((PermutationTournamentSelection) tournament).getSelectedIndex();
                Solution mutate = new Solution(trialSolution);
                // Passes the current evaluation count to the operator before mutating a copy,
                // which leaves the selected member unchanged.
                nonUniformMutation.setParameter("evaluations", evaluations);
                nonUniformMutation.execute(mutate);
                problem.evaluate(mutate);
                evaluations++;
                insertIfBetter(i, mutate);
            }
        }

        // An ascending sort puts the lowest objective at index 0, which is the only solution
        // returned.
        population.sort(comparator);
        archive.sort(comparator);

        SolutionSet resultPopulation = new SolutionSet(1);
        resultPopulation.add(population.get(0));

        ((PosteriorProblem) problem).positiveLowerBound = Double.MAX_VALUE;
        ((PosteriorProblem) problem).positiveUpperBound = Double.MAX_VALUE;
        ((PosteriorProblem) problem).negativeLowerBound = Double.MAX_VALUE;
        ((PosteriorProblem) problem).negativeUpperBound = Double.MAX_VALUE;
        ((PosteriorProblem) problem).bestValue = -Double.MAX_VALUE;
        ((PosteriorProblem) problem).functionCalls = 0;
        ((PosteriorProblem) problem).gradientCalls = 0;
        // Runs after the problem's bound fields, best value and call counters are cleared just
        // above. Its kernel timers are logged and reset before the final search.
        MaternKernels.logTimers();
        MaternKernels.resetTimers();
        long t = System.currentTimeMillis();
        long p = System.currentTimeMillis() - t;
        logger.log(Level.FINE, "Optimise execution time: " + p);

        // finally add bfgs
        LbfgsOptimizer lbfgs = new LbfgsOptimizer(problem, nv, M, bounds[0], bounds[1], nbd, fmin, acc, maxEvaluations, maxBFGSTime);
        // Starts from the problem's bestPoint, which the reset above leaves in place. It passes
        // maxEvaluations and maxBFGSTime where the seeding runs passed 1 and maxTime, then logs
        // the returned status string.
        String s = lbfgs.optimize(((PosteriorProblem) problem).bestPoint);
        logger.log(Level.FINE, "LBFGS finished: " + s);

        long t1_5 = System.currentTimeMillis();
        // Measured from t, so this covers the final L-BFGS run.
        long p2 = t1_5 - t;
        logger.log(Level.FINE, "LBFGS execution time: " + p2);
        ArrayList<double[]> bests = new ArrayList<double[]>();
        // The saved list starts with the point after the final L-BFGS run, followed by every
        // population member's decision values in sorted order.
        bests.add(((PosteriorProblem) problem).bestPoint);

        for (i = 0; i < population.size(); i++) {
            Solution s1 = population.get(i);
            double[] values = new double[s1.getDecisionVariables().length];
            for (int u = 0; u < values.length; u++) {
                values[u] = s1.getDecisionVariables()[u].getValue();
            }
            bests.add(values);
        }

        ((PosteriorProblem)problem).savePopulation(bests);
        // Bumps flowGuard only when the persistence manager's guard flag is set.
        if (ObteTecPersistentManager.guard) {
            guard++;
            PosteriorProblem.flowGuard = guard;
        }
        return resultPopulation;
    }

}
