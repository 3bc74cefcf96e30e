package com.obtetec;

import com.obtetec.data.Calculation;
import com.obtetec.data.EstimatorPoint;
import com.obtetec.data.EstimatorRunValue;
import com.obtetec.data.Modifier;
import com.obtetec.data.ModifierValue;
import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Scenario;
import com.obtetec.data.ScenarioCriteria;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.operator.mutation.Mutation;

import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.PersistentTransaction;

/**
 * The compute engine the activities call. It reads the active modifiers, the completed runs and
 * their estimator values from the project, designs the scoping runs, fits the proxies (a
 * polynomial RegressionProblem and a KrigingRegression per estimator point) and draws the
 * refinement runs from the posterior of the "History" proxies. Every input vector holds one
 * entry per active modifier, in modifier id order, scaled to [-0.5, 0.5] by
 * Modifier.transformToX.
 */
public class Config {

	private static final Logger logger = Logger.getLogger("ObteTec");

	/** Threads for the proxy fits and predictions (script "CPU n"). */
	public static int maxThreads = Runtime.getRuntime().availableProcessors();
	/** Threads of a proxy simulation's pool. */
	public static int threadCount = Runtime.getRuntime().availableProcessors();
	/** Only the last maxActiveRuns distinct runs enter a kriging covariance. */
	public static int maxActiveRuns = 200;

	/** Positions of the continuous ("Real") and of the discrete active modifiers. */
	public static Integer[] continuousIndices = new Integer[0];
	public static Integer[] discreteIndices = new Integer[0];
	/** Every combination of the discrete modifiers' levels (scaled), one row per combination. */
	public static double[][] discreteValues = new double[0][];
	public static boolean useDiscrete = false;

	/** The fitted proxies, one per estimator point, in estimator point id order. */
	public static RegressionProblem[] problems = new RegressionProblem[0];
	public static KrigingRegression[] estimators = new KrigingRegression[0];
	/** The fitted kriging proxies by estimator point id; null while none is fitted. */
	public static Regressions regressions = null;

	/** The number of input vectors each estimator predicts in a batch. */
	private static int outputs = 0;

	/** The active modifiers and the completed runs read by the last refresh. */
	private static Modifier[] modifiers = new Modifier[0];
	private static Integer[] levels = new Integer[0];
	private static ArrayList<double[]> inputs = new ArrayList<double[]>();
	private static ArrayList<Integer> runIds = new ArrayList<Integer>();
	private static EstimatorPoint[] points = new EstimatorPoint[0];
	private static ArrayList<ArrayList<Double>> responses = new ArrayList<ArrayList<Double>>();
	/** The completed runs the proxies were fitted on, null when there are none. */
	private static ArrayList<Integer> fittedRunIds = null;
	/** The posterior of the last refinement, whose saved population seeds the next one. */
	private static PosteriorProblem posterior = null;

	/** The kriging proxies by estimator point id. */
	public static class Regressions {
		private final HashMap<Integer, KrigingRegression> byPoint = new HashMap<Integer, KrigingRegression>();

		public KrigingRegression getRegression(int pointId) {
			return byPoint.get(pointId);
		}
	}

	public static Logger getLogger() {
		return logger;
	}

	public static int getOutputs() {
		return outputs;
	}

	/** The proxies must be fitted again: none yet, or the completed runs changed. */
	public static boolean needsInit() {
		return !runIds.equals(fittedRunIds) || problems.length != points.length;
	}

	/** There are enough runs for a kriging proxy (predictWithVariance needs three). */
	public static boolean needsKriging() {
		return inputs.size() >= 3;
	}

	/** Forgets the fitted proxies and the population the last refinement saved. */
	public static void resetDefaults() {
		problems = new RegressionProblem[0];
		estimators = new KrigingRegression[0];
		regressions = null;
		TimeScale.regressions = new KrigingRegression[0];
		posterior = null;
		fittedRunIds = null;
	}

	/** Reads the active modifiers and sets the index and value tables from them. */
	public static void refreshMain(MainModel mainModel) throws PersistentException {
		synchronized (mainModel) {
			readModifiers();
		}
	}

	private static void readModifiers() throws PersistentException {
		PersistentSession session = ObteTecPersistentManager.instance().getSession();
		session.beginTransaction();
		try {
			modifiers = Modifier.listModifierByQuery("Modifier.active='true'", "Modifier.id");
		} finally {
			session.close();
		}
		ArrayList<Integer> continuous = new ArrayList<Integer>();
		ArrayList<Integer> discrete = new ArrayList<Integer>();
		levels = new Integer[modifiers.length];
		for (int m = 0; m < modifiers.length; m++) {
			// as PlotCellRenderer: a "Real" modifier is continuous, any other has one level per integer
			if (modifiers[m].getNumber_type().equals("Real")) {
				levels[m] = 0;
				continuous.add(m);
			} else {
				levels[m] = (int) (Math.round(modifiers[m].getRangemax()) - Math.round(modifiers[m].getRangemin()) + 1);
				discrete.add(m);
			}
		}
		continuousIndices = continuous.toArray(new Integer[continuous.size()]);
		discreteIndices = discrete.toArray(new Integer[discrete.size()]);
		useDiscrete = discreteIndices.length > 0;
		// all combinations of the discrete levels, the first modifier varying fastest
		int combinations = 1;
		for (int cv = 0; cv < discreteIndices.length; cv++) {
			combinations *= levels[discreteIndices[cv]];
		}
		discreteValues = new double[useDiscrete ? combinations : 0][discreteIndices.length];
		for (int perm = 0; perm < discreteValues.length; perm++) {
			int rest = perm;
			for (int cv = 0; cv < discreteIndices.length; cv++) {
				int n = levels[discreteIndices[cv]];
				discreteValues[perm][cv] = (0.5 + rest % n) / n - 0.5;
				rest /= n;
			}
		}
	}

	/**
	 * Reads the completed runs and their estimator values, and fits the proxies again when the
	 * runs changed since the last fit. nRuns (the refinement run count) plays no part.
	 */
	public static void refreshMainRuns(MainModel mainModel, int nRuns) throws Exception {
		synchronized (mainModel) {
			readRuns();
		}
		if (needsInit()) {
			fitProxies();
		}
	}

	/**
	 * A Latin hypercube of nRuns runs over the active modifiers, stored as the pending
	 * ("Modified") scoping runs in place of the previous ones. Returns the modifier values, one row
	 * per modifier and one column per run.
	 */
	public static double[][] computeScopingValues(int nRuns) throws PersistentException {
		// each modifier's row is a permutation of the nRuns strata
		double[][] design = MaternKernels.sampleLatinHypercube(nRuns, modifiers.length);
		return writeRuns(design, "scoping");
	}

	/**
	 * nRuns refinement runs drawn from the posterior of the fitted "History" proxies (the best point
	 * found and the final population of HybridEvolution), stored as the pending ("Modified")
	 * runs. start, when given, seeds the search in place of the last saved population; nSimultaneous
	 * and offset play no part in the draw. The proxies' predictions at the drawn runs are stored as
	 * a new Calculation. Returns the modifier values, one row per modifier and one column per run.
	 */
	public static double[][] computeRunValues(ArrayList<double[]> start, MainModel mainModel, int nSimultaneous,
			int nRuns, int offset) throws Exception {
		if (nRuns < 1) {
			throw new IllegalArgumentException("The number of refinement runs must be at least 1, not " + nRuns);
		}
		ArrayList<KrigingRegression> history = new ArrayList<KrigingRegression>();
		for (int i = 0; i < estimators.length; i++) {
			if (estimators[i].label.equals("History") && estimators[i].nRuns >= 3) {
				history.add(estimators[i]);
			}
		}
		if (history.isEmpty()) {
			throw new IllegalStateException("No history proxies: calculate the results of at least three completed runs first");
		}
		ArrayList<double[]> saved = start != null ? start : (posterior != null ? posterior.getSavedPopulation() : null);
		posterior = new PosteriorProblem(history.toArray(new KrigingRegression[history.size()]), levels);
		posterior.savePopulation(saved);

		int populationSize = Math.max(20, nRuns);
		int maxEvaluations = 100 * populationSize;
		HybridEvolution algorithm = new HybridEvolution(posterior);
		algorithm.setInputParameter("populationSize", populationSize);
		algorithm.setInputParameter("maxEvaluations", maxEvaluations);
		algorithm.setInputParameter("maxTime", 60 * 1000L * TimeScale.unit);
		algorithm.setInputParameter("maxBFGSTime", 10 * 1000L * TimeScale.unit);
		DifferentialEvolutionCrossover crossover = new DifferentialEvolutionCrossover();
		crossover.setParameter("weight", 0.4);
		crossover.setParameter("CR", 0.5);
		crossover.setParameter("F", 0.5);
		ParticleVelocityMutation swarm = new ParticleVelocityMutation(posterior);
		swarm.setParameter("weight", 0.3);
		Mutation mutation = new PolynomialMutation(posterior);
		mutation.setParameter("weight", 0.3);
		mutation.setParameter("maxEvaluations", maxEvaluations);
		mutation.setParameter("perturbationIndex", 4.0);
		Mutation recombine = new NoOpMutation();
		recombine.setParameter("factor", 0.2);
		algorithm.addOperator("Tournament", new PermutationTournamentSelection());
		algorithm.addOperator("DifferentialEvolutionCrossover", crossover);
		algorithm.addOperator("SwarmMutation", swarm);
		algorithm.addOperator("WholeNonUniformMutation", mutation);
		algorithm.addOperator("Recombine", recombine);
		algorithm.execute();

		// the best point first, then the population in order, without repeats
		ArrayList<double[]> drawn = new ArrayList<double[]>();
		for (double[] row : posterior.getSavedPopulation()) {
			double[] x = MaternKernels.quantizeVector(row, intLevels());
			boolean repeated = false;
			for (double[] y : drawn) {
				repeated = repeated || Arrays.equals(x, y);
			}
			if (!repeated && drawn.size() < nRuns) {
				drawn.add(x);
			}
		}
		double[][] design = new double[modifiers.length][drawn.size()];
		for (int r = 0; r < drawn.size(); r++) {
			for (int m = 0; m < modifiers.length; m++) {
				design[m][r] = drawn.get(r)[m];
			}
		}
		double[][] predictions = predict(drawn);
		synchronized (mainModel) {
			double[][] values = writeRuns(design, "refinement");
			// the refinement's forecast: a Calculation with each estimator point's predictions as its S-curve
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			try {
				PersistentTransaction t = session.beginTransaction();
				ScenarioCriteria base = new ScenarioCriteria();
				base.name.eq("Base");
				Calculation calculation = Calculation.createCalculation();
				calculation.setVisible(true);
				calculation.setScenario(Scenario.loadScenarioByCriteria(base));
				calculation.save();
				t.commit();
				for (int i = 0; i < estimators.length; i++) {
					if (predictions[i] != null) {
						Float[] scurve = new Float[predictions[i].length];
						for (int k = 0; k < scurve.length; k++) {
							scurve[k] = (float) predictions[i][k];
						}
						session.getHibernateSession().doWork(new EstimatorCalculationWork(calculation.getId(), estimators[i].problemId, scurve));
					}
				}
			} finally {
				session.close();
			}
			return values;
		}
	}

	/**
	 * Run scoping / Run refinement: the first nRuns pending ("Modified") runs of the type go to the
	 * simulator, nSimultaneous at a time. Each run gets its deck with its modifier values, then the
	 * pre-command, the simulator command and the post-command of the Base scenario (the pre- and
	 * post-commands at most their queue size at a time when their option is set), and once its
	 * finish file is there a RunResultLoader reads its results in on these models. A command that
	 * fails, or no simulator command, leaves the run pending.
	 */
	public static void applyRunSettings(int nRuns, int nSimultaneous, final MainModel mainModel, final RunsModel runsModel,
			final QualitiesModel qualitiesModel, final CalculatorModel calculatorModel, final MessagesModel messagesModel,
			boolean refinement) throws Exception {
		String type = refinement ? "refinement" : "scoping";
		ArrayList<Integer> ids = new ArrayList<Integer>();
		synchronized (mainModel) {
			ScenarioRunner.loadScenario();
			PersistentSession session = ObteTecPersistentManager.instance().getSession();
			try {
				for (Run run : Run.listRunByQuery("Run.status='Modified'", "Run.id")) {
					if (type.equals(run.getType()) && ids.size() < nRuns) {
						ids.add(run.getId());
					}
				}
			} finally {
				session.close();
			}
		}
		final Semaphore pre = ScenarioRunner.isPreCommandOption() && ScenarioRunner.getPreCommandQueue() > 0
				? new Semaphore(ScenarioRunner.getPreCommandQueue()) : null;
		final Semaphore post = ScenarioRunner.isPostCommandOption() && ScenarioRunner.getPostCommandQueue() > 0
				? new Semaphore(ScenarioRunner.getPostCommandQueue()) : null;
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, nSimultaneous));
		try {
			ArrayList<Future<Object>> runs = new ArrayList<Future<Object>>();
			for (final int id : ids) {
				runs.add(pool.submit(new Callable<Object>() {
					public Object call() throws Exception {
						runsModel.addRun(id);
						synchronized (mainModel) {
							PersistentSession session = ObteTecPersistentManager.instance().getSession();
							try {
								ScenarioRunner.writeRunDeck(id, Run.getRunByORMID(id).modifierValue.toArray());
							} finally {
								session.close();
							}
						}
						String command = ScenarioRunner.getSimulatorCommand(id);
						if (command == null || command.trim().length() == 0) {
							logger.log(Level.SEVERE, "Run" + id + ": no simulator command");
						} else if (runStep(pre, ScenarioRunner.getPreCommand(id), id, runsModel)
								&& runStep(null, command, id, runsModel)
								&& runStep(post, ScenarioRunner.getPostCommand(id), id, runsModel)) {
							File finish = ScenarioRunner.getOutputFile(id);
							while (finish != null && !finish.exists()) {
								Thread.sleep(1000);
							}
							new RunResultLoader(id, mainModel, runsModel, qualitiesModel, calculatorModel, messagesModel).run();
						}
						return null;
					}
				}));
			}
			for (Future<Object> f : runs) {
				try {
					f.get();
				} catch (ExecutionException e) {
					logger.log(Level.SEVERE, "", e.getCause());
				}
			}
		} finally {
			pool.shutdown();
		}
	}

	/** Runs one command of a run, if there is one, within the queue; false when it failed. */
	private static boolean runStep(Semaphore queue, String command, int id, RunsModel runsModel) throws Exception {
		if (command == null || command.trim().length() == 0) {
			return true;
		}
		if (queue != null) {
			queue.acquire();
		}
		try {
			int exit = ScenarioRunner.runCommand(command, id, runsModel);
			if (exit != 0) {
				logger.log(Level.SEVERE, "Run" + id + ": " + command + " ended with " + exit);
			}
			return exit == 0;
		} finally {
			if (queue != null) {
				queue.release();
			}
		}
	}

	/**
	 * Calculate result: runs the stored results calculator over every completed run, reads the
	 * modifiers and the completed runs, fits the proxies of every estimator point and writes each
	 * proxy's estimate at the prior point to the messages.
	 */
	public static void refreshMessages(MessagesModel messagesModel, CalculatorModel calculatorModel) throws Exception {
		PersistentSession session = ObteTecPersistentManager.instance().getSession();
		Run[] complete;
		try {
			complete = Run.listRunByQuery("Run.status='Complete'", "Run.id");
		} finally {
			session.close();
		}
		try {
			for (Run run : complete) {
				RunResultLoader.calculate(run.getId(), calculatorModel, messagesModel);
			}
		} catch (TreeMessageError e) {
			// a syntax error, logged where it was found; the proxies are fitted all the same
		}
		readModifiers();
		readRuns();
		fitProxies();
		messagesModel.addLine("Proxies of " + points.length + " estimator points from " + inputs.size() + " completed runs\n");
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, maxThreads));
		try {
			ArrayList<Future> summaries = new ArrayList<Future>();
			for (int i = 0; i < estimators.length; i++) {
				if (estimators[i].nRuns >= 3) {
					summaries.add(pool.submit((Callable) estimators[i]));
				}
			}
			for (Future f : summaries) {
				ArrayList summary = (ArrayList) f.get();
				if (summary == null) {
					continue;
				}
				KrigingRegression r = (KrigingRegression) summary.get(0);
				messagesModel.addLine(r.wellName + " " + r.variableName + " " + r.timeValue + " (" + r.label + "): estimate "
						+ String.format("%.4g", (Double) summary.get(1)) + " +/- "
						+ String.format("%.4g", Math.sqrt(Math.max(0.0, (Double) summary.get(2)))) + " from " + r.nRuns + " runs\n");
			}
		} finally {
			pool.shutdown();
		}
	}

	/** Reads the completed runs' scaled modifier values and estimator values. */
	private static void readRuns() throws PersistentException {
		PersistentSession session = ObteTecPersistentManager.instance().getSession();
		session.beginTransaction();
		try {
			Run[] runs = Run.listRunByQuery("Run.status='Complete'", "Run.id");
			HashMap<Integer, Integer> runRow = new HashMap<Integer, Integer>();
			ArrayList<double[]> x = new ArrayList<double[]>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (int r = 0; r < runs.length; r++) {
				runRow.put(runs[r].getId(), r);
				ids.add(runs[r].getId());
				double[] row = new double[modifiers.length];
				for (int m = 0; m < modifiers.length; m++) {
					row[m] = modifiers[m].transformToX(modifiers[m].getRangemost());
				}
				x.add(row);
			}
			HashMap<Integer, Integer> modifierColumn = new HashMap<Integer, Integer>();
			for (int m = 0; m < modifiers.length; m++) {
				modifierColumn.put(modifiers[m].getId(), m);
			}
			for (ModifierValue value : ModifierValue.listModifierValueByQuery(null, null)) {
				Integer r = value.getRun() == null ? null : runRow.get(value.getRun().getId());
				Integer m = value.getModifier() == null ? null : modifierColumn.get(value.getModifier().getId());
				if (r != null && m != null && value.getValue() != null) {
					x.get(r)[m] = MaternKernels.quantizeValue(modifiers[m].transformToX(value.getValue()), levels[m]);
				}
			}
			EstimatorPoint[] estimatorPoints = EstimatorPoint.listEstimatorPointByQuery(null, "EstimatorPoint.id");
			HashMap<Integer, Integer> pointRow = new HashMap<Integer, Integer>();
			ArrayList<ArrayList<Double>> y = new ArrayList<ArrayList<Double>>();
			for (int p = 0; p < estimatorPoints.length; p++) {
				pointRow.put(estimatorPoints[p].getId(), p);
				y.add(new ArrayList<Double>(java.util.Collections.nCopies(runs.length, Double.NaN)));
			}
			for (EstimatorRunValue value : EstimatorRunValue.listEstimatorRunValueByQuery(null, null)) {
				Integer r = value.getRun() == null ? null : runRow.get(value.getRun().getId());
				Integer p = value.getEstimatorPoint() == null ? null : pointRow.get(value.getEstimatorPoint().getId());
				if (r != null && p != null && value.getValue() != null) {
					y.get(p).set(r, value.getValue());
				}
			}
			inputs = x;
			runIds = ids;
			points = estimatorPoints;
			responses = y;
		} finally {
			session.close();
		}
	}

	/**
	 * Fits the polynomial proxy (DbInitTask on a first fit, DbRefreshTask after) and the kriging
	 * proxy of every estimator point, maxThreads at a time.
	 */
	private static void fitProxies() throws Exception {
		int nMods = modifiers.length;
		Integer[] varIndex = new Integer[nMods];
		Boolean[] logFlags = new Boolean[nMods];
		boolean[] fixed = new boolean[nMods];
		String[] names = new String[nMods];
		int[] modLevels = intLevels();
		int[] none = new int[nMods];
		Arrays.fill(none, -1);
		double[] prior = new double[continuousIndices.length];
		for (int m = 0; m < nMods; m++) {
			varIndex[m] = m;
			logFlags[m] = false;
			names[m] = modifiers[m].getName();
		}
		for (int c = 0; c < continuousIndices.length; c++) {
			Modifier modifier = modifiers[continuousIndices[c]];
			prior[c] = modifier.transformToX(modifier.getRangemost());
		}
		RunDesign design = new RunDesign(names, modLevels, none, none, none, inputs, prior);

		// polynomial proxies: modifier columns first, then one response column per point
		ArrayList categories = new ArrayList();
		ArrayList labels = new ArrayList();
		ArrayList<Double> offsets = new ArrayList<Double>();
		ArrayList<Double> scales = new ArrayList<Double>();
		for (int m = 0; m < nMods; m++) {
			categories.add("Modifier");
			labels.add(modifiers[m].getName());
			offsets.add(0.5 * (modifiers[m].getRangemin() + modifiers[m].getRangemax()));
			scales.add(modifiers[m].getRangemax() - modifiers[m].getRangemin());
		}
		for (EstimatorPoint point : points) {
			categories.add(point.getWell().getName());
			labels.add(point.getVariable().getName());
			offsets.add(0.0);
			scales.add(1.0);
		}
		boolean first = problems.length == 0;
		RegressionProblem[] polynomials = new RegressionProblem[points.length];
		RiskSimulation dataSet = new RiskSimulation(categories, labels, null, inputs, polynomials, offsets, scales,
				1.0f, null, categories.size(), 1.0);
		KrigingRegression[] krigings = new KrigingRegression[points.length];
		Regressions byPoint = new Regressions();
		ArrayList<Callable<String>> tasks = new ArrayList<Callable<String>>();
		for (int p = 0; p < points.length; p++) {
			EstimatorPoint point = points[p];
			polynomials[p] = new RegressionProblem(nMods + p, false, false, false);
			polynomials[p].setDataSet(dataSet);
			polynomials[p].configure(responses.get(p), varIndex, logFlags, fixed, point.getWell().getName(),
					point.getVariable().getName(), null);
			// as KrigingTask: a problem with no runs is not optimised
			if (polynomials[p].numRuns > 0) {
				tasks.add(first ? new DbInitTask(polynomials, p) : new DbRefreshTask(polynomials, p));
			}
			final KrigingRegression model = new KrigingRegression(point.getId());
			model.setDataset(design);
			model.configure(responses.get(p), varIndex, logFlags, fixed, value(point.getTolerance(), 1.0),
					point.getType(), value(point.getHistoryValue(), 0.0), point.getWell().getName(),
					point.getVariable().getName(), value(point.getTime(), 0.0), value(point.getDepth(), 0.0));
			krigings[p] = model;
			if (model.nRuns >= 3) {
				byPoint.byPoint.put(point.getId(), model);
				tasks.add(new Callable<String>() {
					public String call() {
						// as the other tasks, a failed fit is logged and the others go on
						try {
							model.computeStats();
							model.computeDistances();
							new PolynomialOptimizer(model).execute();
							model.buildGroups();
							new KrigingOptimizer(new KrigingProblem(model)).execute();
							model.computeInfluence();
						} catch (Exception e) {
							logger.log(Level.SEVERE, "Exception", e);
						}
						return "";
					}
				});
			}
		}
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, maxThreads));
		try {
			for (Future<String> f : pool.invokeAll(tasks)) {
				f.get();
			}
		} finally {
			pool.shutdown();
		}
		problems = polynomials;
		estimators = krigings;
		regressions = byPoint.byPoint.isEmpty() ? null : byPoint;
		TimeScale.regressions = krigings;
		fittedRunIds = runIds;
	}

	/**
	 * Each estimator's predictions at the given scaled points (EstimatorResultTask), one row per
	 * estimator (null where it has fewer than three runs), written to the log.
	 */
	private static double[][] predict(ArrayList<double[]> xs) throws Exception {
		outputs = xs.size();
		double[][] predictions = new double[estimators.length][];
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, maxThreads));
		try {
			ArrayList<Future> done = new ArrayList<Future>();
			for (int i = 0; i < estimators.length; i++) {
				// predictBatch needs three runs
				if (estimators[i].nRuns >= 3) {
					done.add(pool.submit(new EstimatorResultTask(i, xs, predictions, i)));
				}
			}
			for (Future f : done) {
				f.get();
			}
		} finally {
			pool.shutdown();
		}
		for (int i = 0; i < estimators.length; i++) {
			logger.log(Level.FINE, estimators[i].wellName + " " + estimators[i].variableName + " "
					+ estimators[i].timeValue + " predicted " + Arrays.toString(predictions[i]));
		}
		return predictions;
	}

	/**
	 * Stores the scaled design (one row per modifier, one column per run) as new pending
	 * ("Modified") runs of the given type, after deleting the pending runs there were. Returns the
	 * modifier values.
	 */
	private static double[][] writeRuns(double[][] design, String type) throws PersistentException {
		int nRuns = design.length == 0 ? 0 : design[0].length;
		double[][] values = new double[modifiers.length][nRuns];
		PersistentSession session = ObteTecPersistentManager.instance().getSession();
		PersistentTransaction t = session.beginTransaction();
		try {
			Run[] pending = Run.listRunByQuery("Run.status='Modified'", "Run.id");
			for (Run run : pending) {
				for (ModifierValue value : run.modifierValue.toArray()) {
					session.delete(value);
				}
				session.delete(run);
			}
			session.flush();
			ScenarioCriteria base = new ScenarioCriteria();
			base.name.eq("Base");
			Scenario scenario = Scenario.loadScenarioByCriteria(base);
			// the modifiers again, in this session, whose value sets the new values join
			Modifier[] current = new Modifier[modifiers.length];
			for (int m = 0; m < modifiers.length; m++) {
				current[m] = Modifier.loadModifierByORMID(modifiers[m].getId());
			}
			for (int r = 0; r < nRuns; r++) {
				Run run = Run.createRun();
				run.setName("Run");
				run.setStatus("Modified");
				run.setType(type);
				run.setVisible(true);
				run.setScenario(scenario);
				run.save();
				run.setName("Run" + run.getId());
				run.save();
				for (int m = 0; m < modifiers.length; m++) {
					double x = MaternKernels.quantizeValue(design[m][r], levels[m]);
					values[m][r] = modifiers[m].transformFromX(x);
					ModifierValue value = ModifierValue.createModifierValue();
					value.setModifier(current[m]);
					value.setRun(run);
					value.setValue(values[m][r]);
					value.save();
				}
			}
			t.commit();
		} catch (PersistentException e) {
			t.rollback();
			throw e;
		} finally {
			session.close();
		}
		return values;
	}

	private static int[] intLevels() {
		int[] result = new int[levels.length];
		for (int m = 0; m < levels.length; m++) {
			result[m] = levels[m];
		}
		return result;
	}

	private static double value(Double d, double missing) {
		return d == null ? missing : d.doubleValue();
	}
}
