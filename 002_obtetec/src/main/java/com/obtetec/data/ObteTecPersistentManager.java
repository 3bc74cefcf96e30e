/*
 * Holds one process-wide PersistentManager for the project, built lazily by the synchronized
 * instance() from static settings. createConfiguration registers each mapped entity class. The
 * connection setting must be supplied before the first instance() call, because the constructor
 * reads the static fields once. Disposing the manager clears the singleton, so the next instance()
 * builds a fresh one.
 */
package com.obtetec.data;

import java.util.Properties;

import org.hibernate.FlushMode;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Configuration;
import org.orm.PersistentException;
import org.orm.PersistentManager;
import org.orm.PersistentManager.SessionType;
import org.orm.cfg.JDBCConnectionSetting;

public class ObteTecPersistentManager extends PersistentManager {
	private static PersistentManager _instance = null;
	private static SessionType _sessionType = SessionType.THREAD_BASE;
	private static int _timeToAlive = 60000;
	private static JDBCConnectionSetting _connectionSetting = null;
	private static Properties _extraProperties = null;
	// Flags other classes read and flip; false keeps them on their normal path.
	public static boolean guard, flag, evtstate;
	
	/**
	 * Private, so that instance() is the only way to create the manager. FlushMode.AUTO lets
	 * Hibernate flush pending changes before queries that depend on them.
	 */
	private ObteTecPersistentManager() throws PersistentException {
		super(_connectionSetting, _sessionType, _timeToAlive, new String[0], _extraProperties);
		
		this.setFlushMode(FlushMode.AUTO);
	}

	/**
	 * Any entity used with this manager must be listed here, since a class left off is not mapped;
	 * buildMappings runs only after all classes are added.
	 */
	public Configuration createConfiguration() {
		AnnotationConfiguration config = new AnnotationConfiguration();
		
		config.addAnnotatedClass(com.obtetec.data.Run.class);
		config.addAnnotatedClass(com.obtetec.data.Calculation.class);
		config.addAnnotatedClass(com.obtetec.data.Modifier.class);
		config.addAnnotatedClass(com.obtetec.data.ModifierValue.class);
		config.addAnnotatedClass(com.obtetec.data.WellResult.class);
		config.addAnnotatedClass(com.obtetec.data.Well.class);
		config.addAnnotatedClass(com.obtetec.data.WellVariable.class);
		config.addAnnotatedClass(com.obtetec.data.EstimatorPoint.class);
		config.addAnnotatedClass(com.obtetec.data.Scenario.class);
		config.addAnnotatedClass(com.obtetec.data.Model.class);
		config.addAnnotatedClass(com.obtetec.data.EstimatorRunValue.class);
		config.addAnnotatedClass(com.obtetec.data.Prediction.class);
		config.addAnnotatedClass(com.obtetec.data.EstimatorProperty.class);
		config.addAnnotatedClass(com.obtetec.data.EstimatorPoint_EstimatorProperty.class);
		config.addAnnotatedClass(com.obtetec.data.WellGroup.class);
		config.addAnnotatedClass(com.obtetec.data.EstimatorDetails.class);
		config.addAnnotatedClass(com.obtetec.data.ModifierCorrelation.class);
		config.addAnnotatedClass(com.obtetec.data.ModifierShape.class);
		config.addAnnotatedClass(com.obtetec.data.RFT.class);
		
		config.buildMappings();
		return config;
	}
	
	public String getProjectName() {
		return "ObteTec";
	}
	
	/**
	 * Being synchronized stops two threads from each building a manager on first use.
	 */
	public static final synchronized PersistentManager instance() throws PersistentException {
		
		if (_instance == null)
			_instance = new ObteTecPersistentManager();
		
		return _instance;
	}

	@Override
	public void disposePersistentManager() throws PersistentException {
		// Clearing _instance before the superclass disposal means a later instance() builds a new
		// manager, and setJDBCConnectionSetting is accepted again.
		_instance = null;
		super.disposePersistentManager();
	}
	
	public static void setJDBCConnectionSetting(JDBCConnectionSetting jdbcConnectionSetting) throws PersistentException {
		// Rejects the change once a manager exists, because the setting was already handed to the
		// superclass constructor.
		if (_instance != null) throw new PersistentException("Cannot set connection setting after create PersistentManager instance");
		_connectionSetting = jdbcConnectionSetting;
	}

	
}
