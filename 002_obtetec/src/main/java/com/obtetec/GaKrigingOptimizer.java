/*
 * Seeds a population partly from points stored in the kriging model's output list and partly from
 * random unit-length vectors, then runs a steady-state genetic loop that minimizes objective 0
 * until the evaluation or time budget runs out. Each step either applies differential-evolution
 * crossover or mutation to one child, and the child replaces the worst member only if it is
 * strictly better. The best member is then refined by a time-limited BOBYQA search, either over
 * all variables in normalized coordinates or over four variables with the rest held fixed. Finally
 * the problem's own best point and the final population are written back to the model's output
 * list, which later runs read as seeds.
 */
package com.obtetec;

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

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;

/**
 * Genetic algorithm on a kriging problem.
 * The best individual found is then refined with a BOBYQA optimizer.
 */
public class GaKrigingOptimizer extends Algorithm {
	private static final Logger logger = Logger.getLogger(
		"ObteTec"
	);

	/**
	 * Used as a KrigingProblem throughout execute; the casts fail for any other Problem type.
	 */
	private Problem problem; 

	/**
	 * Constructor.
	 * @param problem problem to solve
	 */
	public GaKrigingOptimizer(Problem problem) {
		this.problem = problem;
	}

	/**
	 * Runs the algorithm.
	 * @return a <code>SolutionSet</code> holding the best individual
	 * found by the algorithm
	 * @throws JMException 
	 * @throws ClassNotFoundException 
	 */
	@Override
	public SolutionSet execute() throws JMException, ClassNotFoundException {
		Operator differentialEvolutionCrossover; // Cross

		int populationSize; // Population Size

		int maxEvaluations; // Max evaluations
		int evaluations; // Current evaluation

		long maxTime;

		SolutionSet population; // Whole population

		Solution solution; // Current solution

		Operator mutationOperator; // Mutation operator
		Operator selectionOperator; // Selection operator

		Comparator dominance; // Comparator

		Operator distance; // Selects the worst individual
		Operator bestSelection; // Selects the best individual

		// Read the parameters
		populationSize = ((Integer) getInputParameter("populationSize")).intValue();

		// The budget counts every problem.evaluate call, including those for the initial
		// population, and it also becomes BOBYQA's MaxEval.
		maxEvaluations = ((Integer) getInputParameter("maxEvaluations")).intValue();
		evaluations = 0;

		// Read as a Long and used in milliseconds, both for the genetic loop and again,
		// separately, for each BOBYQA run.
		maxTime = ((Long) getInputParameter("maxTime")).longValue();

		// Previously stored points, written back at the end of execute; may be null or empty, and
		// then every individual starts at random.
		ArrayList relaxedForms = ((KrigingProblem)problem).getModel().getOutputList();

		// Initialize the operators
		mutationOperator = operators_.get("WholeNonUniformMutation");
		differentialEvolutionCrossover = operators_.get("KrigingDifferentialEvolution");
		selectionOperator = operators_.get("Tournament");

		// Ranks by objective 0 alone, lower being better; the same comparator drives sorting,
		// worst and best selection, and replacement.
		dominance = new ObjectiveComparator(0);
		Comparator c = dominance;
		distance = new WorstSolutionSelection(c);
		bestSelection = new BestSolutionSelection(c);

		population = new SolutionSet(populationSize);

		// Create the initial Vector of Doubles 
		int noldPopulation=0;
	        long startTime = System.currentTimeMillis();

		// How many individuals are seeded from stored points: a random count between half the list
		// size (at least 1) and the full size, e.g. 7 stored points give a count between 3 and 7.
		if (relaxedForms!=null) if (relaxedForms.size()>0)
			noldPopulation = PseudoRandom.randInt(Math.max(relaxedForms.size() / 2,1),relaxedForms.size());
		
		logger.log(Level.FINE," populationSize "+populationSize+" noldPopulation "+noldPopulation+" id "+((KrigingProblem)problem).model.problemId);
		for (int i = 0; i < populationSize; i++) {
			solution = new Solution(problem);
			XReal cv = new XReal(solution);

			// Initialize new solution to an old known one, clamped to the limits
			if (relaxedForms!=null  && i< noldPopulation) {
				// Each stored array must hold at least as many entries as the solution has
				// decision variables.
				double[] s = (double[])relaxedForms.get(i);

				int nVariables = solution.getDecisionVariables().length;
				for (int j = 0; j < nVariables; j++) {
					double val = s[j];
					// Stored points may lie outside the current limits, so each coordinate is
					// clamped, e.g. 1.4 with an upper limit of 1 becomes 1.
					if (val > problem.getUpperLimit(j)){
						val = problem.getUpperLimit(j);
					}
					if (val < problem.getLowerLimit(j)){
						val = problem.getLowerLimit(j);
					}
					cv.setValue(j,val);
				}
			} else {
			// Initialize new solution to random values		
				Random r1=new Random();
				// Random direction on the unit sphere
				double [] u = new double [((KrigingProblem)problem).dimensions];
				// Normalizing a Gaussian vector gives a direction uniform on the unit sphere, so
				// every coordinate lies in [-1, 1] and is not clamped to the problem limits.
				double s = 0;
				for (int j = 0; j < u.length; j++) {
					u[j]=r1.nextGaussian();
					s=s+u[j]*u[j];
				}
				s = Math.sqrt(s);
				for (int j = 0; j < u.length; j++) cv.setValue(j,u[j]/s);
			}

			problem.evaluate(solution);	
			evaluations=evaluations+1;

			population.add(solution);
		} // for

		// Call Genetic Algorithm
		mutationOperator.setParameter("maxEvaluations", maxEvaluations);

		// Sorting failures are only logged and the loop still runs, because replacement uses
		// index-based worst selection rather than sort order.
		try {
			population.sort(c);
		} catch (Exception e) {
			logger.log(Level.FINE,"Exception "+((KrigingProblem)problem).model.problemId);
		}
		// The time budget starts here, so time spent building the initial population is not
		// counted against it.
		long initTime = System.currentTimeMillis();

		while (evaluations < maxEvaluations) {

			// Stop when the time budget is spent
			if (System.currentTimeMillis() >= initTime + maxTime) break;

			// Index of the best individual
			int bestIndex = ((Integer) bestSelection.execute(population)).intValue();

			// With prob 0.9 use DE crossover
			if (java.lang.Math.random()<0.9) {
				// Select one individual randomnly from population
				Solution[] parents = new Solution[1];
				// The base vector comes from one tournament and the three difference vectors from
				// two more tournaments plus one pick from half of the population.
				parents[0]= (Solution) ((PermutationTournamentSelection) selectionOperator).nextSolution(population);
				((PermutationTournamentSelection) selectionOperator).getSelectedIndex();

				// Select three individuals randomnly from population
				Solution[] moreparents = new Solution[3];
				moreparents[0]= (Solution) ((PermutationTournamentSelection) selectionOperator).nextSolution(population);
				moreparents[1]= (Solution) ((PermutationTournamentSelection) selectionOperator).nextSolution(population);

				// Third parent from half of the population
				moreparents[2]= (Solution) ((PermutationTournamentSelection) selectionOperator).selectHalfPopulation(population);

				// New genetic crossover
				solution = (Solution) differentialEvolutionCrossover.execute(new Object [] {parents[0],moreparents});
				problem.evaluate(solution);	

				evaluations=evaluations+1;

				// Replace the worst individual with the new one if better
				int farthestSolutionIndex = ((Integer)distance.execute(population)).intValue();
				int comp = c.compare(population.get(farthestSolutionIndex), solution);

				// A positive result means the worst member is worse than the child, so ties keep
				// the existing member and the population size stays constant.
				if ( comp > 0) {
					population.remove(farthestSolutionIndex);
					population.add(solution);
				} 

			}
			else {		
			    // Non-uniform mutation
			    Solution aux = (Solution)selectionOperator.execute(population);
			    // The tournament winner is copied so that mutation does not change a member still
			    // in the population.
			    solution = new Solution(aux);

			    // The mutation operator receives the current count together with maxEvaluations,
			    // set before the loop, so it can scale its step by progress.
			    mutationOperator.setParameter("evaluations",evaluations);

			    mutationOperator.execute(solution);
			    problem.evaluate(solution);	
				evaluations=evaluations+1;

				// Replace the worst individual with the new one if better
				int farthestSolutionIndex = ((Integer)distance.execute(population)).intValue();

				if (c.compare(population.get(farthestSolutionIndex), solution)>0 ) {
					population.remove(farthestSolutionIndex);
					population.add(solution);
				} 
			} // if else

		} // while
		// After sorting, index 0 holds the lowest objective-0 value, which seeds BOBYQA.
		population.sort(c);
		Variable[] bestSolution = population.get(0).getDecisionVariables();

		int dim = problem.getNumberOfVariables();

		logger.log(Level.FINE,"Evaluations: " + evaluations );

        ((KrigingProblem)problem).bestValue = -Double.MAX_VALUE;
		((KrigingProblem)problem).evalCount=0;
		((KrigingProblem)problem).normalized=true;

        // Covers both population initialization and the genetic loop, measured from startTime.
        long estimatedTime = System.currentTimeMillis() - startTime;

		logger.log(Level.FINE,"GA kriging execution time: "+estimatedTime+" id "+((KrigingProblem)problem).model.problemId);

		logger.log(Level.FINE," start BOBYQA  id "+((KrigingProblem)problem).model.problemId);

        // The problem's best value and evaluation count are reset so that they track only the
        // BOBYQA calls.
        startTime = System.currentTimeMillis();
        ((KrigingProblem)problem).bestValue = -Double.MAX_VALUE;
		((KrigingProblem)problem).evalCount=0;

        // Uses 2*dim+1 points, capped at 100 but never below dim+2, e.g. dim 10 gives 21 and dim
        // 60 gives 100.
        int numberOfInterpolationPoints = Math.max(Math.min(100,2*dim+1),dim+2);
		int nFixed = ((KrigingProblem)problem).model.nVars;

       	// A full search needs the evaluation budget to exceed the interpolation points by more
       	// than 10 and needs fewer than 30 variables; otherwise the four-variable search runs.
       	if (maxEvaluations > numberOfInterpolationPoints+10 && dim<30) {

    	    double[][] boundaries = new double[2][dim];
        	double[] bestD= new double[dim];
        
        	for (int i = 0; i < dim; i++) {
				boundaries[0][i] = 0;
				boundaries[1][i] = 1;
				
				// Maps the best point into [0,1] per variable, e.g. 3 within limits [2,6] gives
				// 0.25, and then clamps it, since seeded or mutated values may fall outside the
				// limits.
				bestD[i] = (bestSolution[i].getValue()-problem.getLowerLimit(i))/(problem.getUpperLimit(i)-problem.getLowerLimit(i));
				
				if (bestD[i] > boundaries[1][i]) bestD[i]=boundaries[1][i];
				if (bestD[i] < boundaries[0][i]) bestD[i]=boundaries[0][i];
			}

			logger.log(Level.FINE,"Full BOBYQA "+numberOfInterpolationPoints);
			
			TimedBobyqaOptimizer optimizer
	    		= new TimedBobyqaOptimizer(numberOfInterpolationPoints,
					// "Required initial radius: "
            		0.05,
					// "Required final radius: "
            		0.0000001,
					// Max running time ms
            		maxTime);
        	try {
        		// The problem is evaluated directly as a MultivariateFunction, and the point it
        		// returns is only logged.
        		PointValuePair result = optimizer.optimize(//  0 - evaluation budget
                		new MaxEval(maxEvaluations),
                		//  1 - objective function 
                		new ObjectiveFunction((MultivariateFunction) problem),
                		//  2 - minimize
                		GoalType.MINIMIZE,
                		//  3 - Bounds
                		new SimpleBounds(boundaries[0], boundaries[1]),
                		//  4 - Initial guess 
                		new InitialGuess(bestD));

				logger.log(Level.FINE,"BOBYQA converged");
				logger.log(Level.FINE,result.getValue()+" BOBYQA id "+((KrigingProblem)problem).model.problemId);
           	} catch (TooManyEvaluationsException e) {
    			logger.log(Level.FINE,"Too many evaluations");
			} catch (Exception e) {
				logger.log(Level.FINE,"BOBYQA exception");
			}

					
        } else {
			// With normalized false, the problem reads the fixed values and the four searched
			// coordinates in its own form.
			logger.log(Level.FINE,"Partial BOBYQA "+numberOfInterpolationPoints);
			((KrigingProblem)problem).normalized=false;

			// Only four variables are searched, so 9 interpolation points are used; the problem
			// needs at least nFixed + 4 variables.
			dim=4;
			numberOfInterpolationPoints=2*dim+1; 
        	double[] upperLimit = new double[dim];
    	    double[][] boundaries = new double[2][dim];
        	double[] bestD= new double[dim];
        	// The first nFixed variables keep their raw values from the best individual and are
        	// passed to the problem rather than searched.
        	double[] fixedBestD=new double[nFixed];

			for (int i = 0; i < nFixed; i++) {
				fixedBestD[i] = bestSolution[i].getValue();
			}
			((KrigingProblem)problem).fixedValues=fixedBestD;

			for (int i = 0; i < dim; i++) {

				boundaries[0][i] = 0;
				boundaries[1][i] = 1;
				
				// Normalizes the four variables that follow the fixed ones, e.g. with nFixed 3 it
				// covers variables 3 to 6, without clamping them into [0,1].
				bestD[i] = (bestSolution[i+nFixed].getValue()-problem.getLowerLimit(i+nFixed))/(problem.getUpperLimit(i+nFixed)-problem.getLowerLimit(i+nFixed));
			}
			
			TimedBobyqaOptimizer optimizer
	    		= new TimedBobyqaOptimizer(numberOfInterpolationPoints,
					// "Required initial radius: "
            		0.05,
					// "Required final radius: "
            		0.0000001,
					// Max running time ms
            		maxTime);
        	try {
        		// Failures and an exhausted budget are only logged, so execute always goes on to
        		// store results.
        		optimizer.optimize(//  0 - evaluation budget
                		new MaxEval(maxEvaluations),
                		//  1 - objective function 
                		new ObjectiveFunction((MultivariateFunction) problem),
                		//  2 - minimize
                		GoalType.MINIMIZE,
                		//  3 - Bounds
                		new SimpleBounds(boundaries[0], boundaries[1]),
                		//  4 - Initial guess 
                		new InitialGuess(bestD));

				logger.log(Level.FINE,"BOBYQA converged");
           	} catch (TooManyEvaluationsException e) {
    			logger.log(Level.FINE,"Too many evaluations");
			} catch (Exception e) {
				logger.log(Level.FINE,"BOBYQA exception");
			}
        }
        
        estimatedTime = System.currentTimeMillis() - startTime;

		logger.log(Level.FINE,"BOBYQA execution time: "+estimatedTime+" id "+((KrigingProblem)problem).model.problemId);
      
//     end BOBYQA
        
        // Store new best point
		relaxedForms = new ArrayList();
		double[] charge = new double[problem.getNumberOfVariables()];
	    // The problem's recorded best point goes first in the new list, ahead of the final
	    // population.
	    relaxedForms.add(((KrigingProblem)problem).bestSolution);
			
		// Store the final population in the model
		int nVars=0;
		// Each member's raw variable values are copied into a new array, so the stored list does
		// not share Variable objects with the population.
		for (int m = 0; m < population.size(); m++) {
		    Solution sol = population.get(m);
			nVars=sol.getDecisionVariables().length;
			double [] vls = new double[nVars];
		    for (int j = 0; j < nVars; j++) {
	    		vls[j] = sol.getDecisionVariables()[j].getValue();
			}
			relaxedForms.add(vls);
		}

		((KrigingProblem)problem).getModel().setOutputList(relaxedForms);
      
		// Return a set with the best individual
		SolutionSet result = new SolutionSet(1);	
		// The returned individual is the best of the genetic search; any BOBYQA improvement
		// reaches later runs only through the stored list.
		result.add(population.get(0));


		return result;
	} // execute
}
