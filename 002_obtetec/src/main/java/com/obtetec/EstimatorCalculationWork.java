package com.obtetec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.hibernate.jdbc.Work;

	@SuppressWarnings("unused")
	public class EstimatorCalculationWork implements Work {

		private int EstimatorPointId;
		private int calculationId;
		private Float[] scurve;

		public EstimatorCalculationWork(int calculationId, int estimatorPointId,
				Float[] scurve) {
			
			
				this.calculationId = calculationId;
				EstimatorPointId = estimatorPointId;
				this.scurve = scurve;
				}

		public void execute(Connection con) {

			PreparedStatement pstmt = null;
			// on SQL errors roll back, wait and try again, at most 100 times
			for (int retries = 0;;retries++) {

				// After 100 failed attempts it throws: the row is not inserted, and the
				// caller is told of the failure.
				if (retries == 100) {
					throw new IllegalStateException("Insert into EstimatorCalculation failed after 100 attempts");
		         	}
		
				try {
						// Autocommit is off so that a failed insert can be rolled back before the
						// next attempt.
						con.setAutoCommit(false);
						pstmt = con
							.prepareStatement("insert into EstimatorCalculation  "
			         					+ "(calculationId, estimatorpointId, scurve) "
			         					+ "values (?,?,?)");
			 			pstmt.setInt(1, calculationId);
			 			pstmt.setInt(2, EstimatorPointId);
			 			pstmt.setObject(3, scurve);
			 			pstmt.execute();
			 			con.commit();
			 			// The loop ends only after a successful commit.
			 			break;
					} catch (SQLException se) {
						EstimatorDataStore.getLogger().log(Level.SEVERE, "", se);
						try {
							con.rollback();
						} catch (Exception t) {
							EstimatorDataStore.getLogger().log(Level.SEVERE, "", t);
						} finally {
							try {
								// A 10-second pause per failure means 100 attempts can wait about
								// 1000 seconds. An interrupt stops the retries.
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								EstimatorDataStore.getLogger().log(Level.SEVERE, "", e);
								Thread.currentThread().interrupt();
								throw new IllegalStateException("Insert into EstimatorCalculation interrupted", e);
							}
						}
					   } finally {
			        	if (pstmt != null) {
			        		try {
			        			pstmt.close();
			                 } catch (Exception z) {
			                	 EstimatorDataStore.getLogger().log(Level.SEVERE, "", z);
			                  }
					   }
			          
			       }
					}
				
	}
}
