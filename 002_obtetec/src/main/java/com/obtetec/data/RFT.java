package com.obtetec.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Proxy;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.util.AbstractORMAdapter;
import org.orm.util.ORMAdapter;

/**
 * Persistent RFT entity with its time and its one-to-many well results and estimator points.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "RFT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class RFT implements Serializable {
    /**
     * Simple constructor of RFT instances.
     */
    public RFT() {
    }
	
    /**
     * Adapter that hands the one-to-many backing sets to the set collections.
     */
    @Transient
    ORMAdapter _ormAdapter = new AbstractORMAdapter() {
        // Forwards the collection's key to this_getSet, so wellResult and estimatorPoint read and
        // write the same sets that the one-to-many mappings persist.
        public Set getSet(int index) {
            return RFT.this.this_getSet(index);
        }
    };

    /**
     * Assigned by the database's native generator on save. Until then getId returns the int
     * default 0.
     */
    @Column(name = "id", nullable = false)
    @Id
    @GeneratedValue(generator = "VC0A8020B12EE715A2C20DB77")
    @GenericGenerator(name = "VC0A8020B12EE715A2C20DB77", strategy = "native")
    private int id;

	public int getId() {
		return id;
	}
	
    /**
     * The same value as getId, exposed under the name the ORM helpers use.
     */
    public int getORMID() {
        return getId();
    }
	
    /**
     * The column is declared not null, but the boxed Double field can hold null, so a value must
     * be set before saving.
     */
    @Column(name = "RFTTime", nullable = false)
    private Double RFTTime;

    /**
     * Setter method for RFTTime.
     * @param aValue the new value for RFTTime.
     */
    public void setRFTTime(Double aValue) {
        RFTTime = aValue;
    }

    /**
     * Access method for RFTTime.
     * @return the current value of RFTTime
     */
    public Double getRFTTime() {
        return RFTTime;
    }
	
    /**
     * Lazy load entry container for ORM_wellResult.
     */
    @OneToMany(mappedBy = "rft", targetEntity = WellResult.class)
    @Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
    @LazyCollection(LazyCollectionOption.TRUE)
    private Set ORM_wellResult = new HashSet();
	
    /**
     * Transient, so no column is mapped for it. Its first number is the key looked up in
     * this_getSet.
     */
    @Transient
    public final WellResultSetCollection wellResult = new WellResultSetCollection(this, _ormAdapter, -2064254976, 542554976, 1);
	
    /**
     * Lazy load entry container for ORM_estimatorPoint.
     */
    @OneToMany(mappedBy = "rft", targetEntity = EstimatorPoint.class)
    @Cascade({CascadeType.SAVE_UPDATE, CascadeType.LOCK})
    @LazyCollection(LazyCollectionOption.TRUE)
    private Set ORM_estimatorPoint = new HashSet();
	
    /**
     * Transient like wellResult. Its first number must match the second case in this_getSet.
     */
    @Transient
    public final EstimatorPointSetCollection estimatorPoint = new EstimatorPointSetCollection(this, _ormAdapter, 542537957, 249354976, 1);
	
    /**
     * The key must equal the first number passed to the matching collection's constructor below:
     * -2064254976 returns ORM_wellResult and 542537957 returns ORM_estimatorPoint. Any other key
     * gives null, so changing a key on only one side leaves that collection with no backing set.
     */
    private Set this_getSet(int key) {
        switch (key) {
            case -2064254976:
                return ORM_wellResult;
            case 542537957:
                return ORM_estimatorPoint;
        }
        return null;
    }
	
    /**
     * Shows only the id, so an unsaved instance prints as 0.
     */
    public String toString() {
        return String.valueOf(getId());
    }
	
    /**
     * Return the RFT instances matching the condition.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT[] listRFTByQuery(String condition, String orderBy) throws PersistentException {
        try {
            // Runs against the manager's current session. Any failure, including getting the
            // session, is printed and rethrown as a PersistentException.
            return listRFTByQuery(ObteTecPersistentManager.instance().getSession(), condition, orderBy);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Return the RFT instances matching the condition.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT[] listRFTByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
        // The condition and orderBy are appended as given, and only null omits a clause. The alias
        // RFT is what a condition refers to, as in "RFT.RFTTime > 0".
        StringBuffer sb = new StringBuffer("From com.obtetec.data.RFT as RFT");
        if (condition != null)
            sb.append(" Where ").append(condition);
        if (orderBy != null)
            sb.append(" Order By ").append(orderBy);
        try {
            List list = session.createQuery(sb.toString()).list();
            // An empty result gives an empty array, not null.
            return (RFT[]) list.toArray(new RFT[list.size()]);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
    /**
     * Return the RFT instances matching the condition.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT[] listRFTByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            return listRFTByQuery(ObteTecPersistentManager.instance().getSession(), condition, orderBy, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Return the RFT instances matching the condition.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT[] listRFTByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
        StringBuffer sb = new StringBuffer("From com.obtetec.data.RFT as RFT");
        if (condition != null)
            sb.append(" Where ").append(condition);
        if (orderBy != null)
            sb.append(" Order By ").append(orderBy);
        try {
            Query query = session.createQuery(sb.toString());
            query.setLockMode("RFT", lockMode);
            List list = query.list();
            return (RFT[]) list.toArray(new RFT[list.size()]);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Return the first RFT matching the query, or null.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT loadRFTByQuery(String condition, String orderBy) throws PersistentException {
        try {
            return loadRFTByQuery(ObteTecPersistentManager.instance().getSession(), condition, orderBy);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
    
	/**
     * Return the first RFT matching the query, or null.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT loadRFTByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            return loadRFTByQuery(ObteTecPersistentManager.instance().getSession(), condition, orderBy, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Return the first RFT matching the query, or null.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT loadRFTByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
        // Takes the first row in query order. Without orderBy, which row comes first is up to the
        // database.
        RFT[] rft = listRFTByQuery(session, condition, orderBy);
        if (rft != null && rft.length > 0)
            return rft[0];
        else
            return null;
    }
    
    /**
     * Return the first RFT matching the query, or null.
     * @param orderBy an optional column to order the resultset by
     */
    public static RFT loadRFTByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
        // Same first-row rule as above, with the lock mode passed through to the query.
        RFT[] rft = listRFTByQuery(session, condition, orderBy, lockMode);
        if (rft != null && rft.length > 0)
            return rft[0];
        else
            return null;
    }
    
    /**
     * Iterate RFT in the schema.
     * @param orderBy an optional column to order the resultset by
     */
    public static Iterator iterateRFTByQuery(String condition, String orderBy) throws PersistentException {
        try {
            return iterateRFTByQuery(ObteTecPersistentManager.instance().getSession(), condition, orderBy);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Iterate RFT in the schema.
     * @param orderBy an optional column to order the resultset by
     */
    public static Iterator iterateRFTByQuery(PersistentSession session, String condition, String orderBy) throws PersistentException {
        StringBuffer sb = new StringBuffer("From com.obtetec.data.RFT as RFT");
        if (condition != null)
            sb.append(" Where ").append(condition);
        if (orderBy != null)
            sb.append(" Order By ").append(orderBy);
        try {
            Query query = session.createQuery(sb.toString());
            // Entities are loaded as the iterator advances, so the session must stay open while it
            // is used.
            return query.iterate();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Iterate RFT in the schema.
     * @param orderBy an optional column to order the resultset by
     */
    public static Iterator iterateRFTByQuery(String condition, String orderBy, LockMode lockMode) throws PersistentException {
        try {
            return iterateRFTByQuery(ObteTecPersistentManager.instance().getSession(), condition, orderBy, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Iterate RFT in the schema.
     * @param orderBy an optional column to order the resultset by
     */
    public static Iterator iterateRFTByQuery(PersistentSession session, String condition, String orderBy, LockMode lockMode) throws PersistentException {
        StringBuffer sb = new StringBuffer("From com.obtetec.data.RFT as RFT");
        if (condition != null)
            sb.append(" Where ").append(condition);
        if (orderBy != null)
            sb.append(" Order By ").append(orderBy);
        try {
            Query query = session.createQuery(sb.toString());
            query.setLockMode("RFT", lockMode);
            return query.iterate();
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Load an object identified by a primary key
     */
    public static RFT loadRFTByORMID(int id) throws PersistentException {
        try {
            return loadRFTByORMID(ObteTecPersistentManager.instance().getSession(), id);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Load an object identified by a primary key
     * Lock the selected row using the provided lockMode
     */
    public static RFT loadRFTByORMID(int id, LockMode lockMode) throws PersistentException {
        try {
            return loadRFTByORMID(ObteTecPersistentManager.instance().getSession(), id, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Load an object identified by a primary key
     */
    public static RFT loadRFTByORMID(PersistentSession session, int id) throws PersistentException {
        try {
            // load, unlike get, fails when no row has this id. The failure reaches the caller as a
            // PersistentException.
            return (RFT) session.load(RFT.class, new Integer(id));
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Load an object identified by a primary key
     */
    public static RFT getRFTByORMID(PersistentSession session, int id) throws PersistentException {
        try {
            // Returns null when no row has this id.
            return (RFT) session.get(RFT.class, new Integer(id));
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Load an object identified by a primary key
     * Lock the selected row using the provided lockMode
     */
    public static RFT loadRFTByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
        try {
            return (RFT) session.load(RFT.class, new Integer(id), lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Load an object identified by a primary key
     * Lock the selected row using the provided lockMode
     */
    public static RFT getRFTByORMID(PersistentSession session, int id, LockMode lockMode) throws PersistentException {
        try {
            return (RFT) session.get(RFT.class, new Integer(id), lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Load an object identified by a primary key
     * Lock the selected row using the provided lockMode
     */
    public static RFT getRFTByORMID(int id, LockMode lockMode) throws PersistentException {
        try {
            return getRFTByORMID(ObteTecPersistentManager.instance().getSession(), id, lockMode);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Load an object identified by a primary key
     */
    public static RFT getRFTByORMID(int id) throws PersistentException {
        try {
            return getRFTByORMID(ObteTecPersistentManager.instance().getSession(), id);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Return the first RFT matching the criteria, or null.
     */
    public static RFT loadRFTByCriteria(RFTCriteria rftCriteria) {
        // Returns null when nothing matches, otherwise the first match.
        RFT[] rfts = listRFTByCriteria(rftCriteria);
        if (rfts == null || rfts.length == 0)
            return null;
        return rfts[0];
    }
	
    /**
     * Return all RFT instances matching the criteria.
     */
    public static RFT[] listRFTByCriteria(RFTCriteria rftCriteria) {
        // A null criteria throws a NullPointerException here.
        return rftCriteria.listRFT();
    }
	
    /**
     * Create a new instance of the persistent class.
     */
    public static RFT createRFT() {
        // Only builds the object. Nothing is stored until save is called.
        return new RFT();
    }
	
    /**
     * Save this persistent object.
     */
    public boolean save() throws PersistentException {
        try {
            // Both sets cascade SAVE_UPDATE and LOCK, so children added through wellResult or
            // estimatorPoint are saved with this entity.
            ObteTecPersistentManager.instance().saveObject(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Delete this persistent object.
     */
    public boolean delete() throws PersistentException {
        try {
            ObteTecPersistentManager.instance().deleteObject(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
  
    /**
     * Delete this persistent object and dissociate all 1-M objects
     * before doing so.
     */
    public boolean deleteAndDissociate() throws PersistentException {
        try {
            // Copied to an array first, so the loop runs over a snapshot even if setRFT changes
            // the set.
            WellResult[] tempWellResult = wellResult.toArray();
            for (int i = 0; i < tempWellResult.length; i++) {
                tempWellResult[i].setRFT(null);
            }
            EstimatorPoint[] tempEstimatorPoint = estimatorPoint.toArray();
            for (int i = 0; i < tempEstimatorPoint.length; i++) {
                tempEstimatorPoint[i].setRFT(null);
            }
            // Every child has been unlinked by this point, so the delete runs after the links are
            // cleared.
            return delete();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Delete this persistent object and dissociate all 1-M objects
     * before doing so, using the given session.
     */
    public boolean deleteAndDissociate(PersistentSession session) throws PersistentException {
        try {
            WellResult[] tempWellResult = wellResult.toArray();
            for (int i = 0; i < tempWellResult.length; i++) {
                tempWellResult[i].setRFT(null);
            }
            EstimatorPoint[] tempEstimatorPoint = estimatorPoint.toArray();
            for (int i = 0; i < tempEstimatorPoint.length; i++) {
                tempEstimatorPoint[i].setRFT(null);
            }
            // Unlike delete(), a failure here returns false instead of throwing. The children are
            // linked back to this entity when that happens.
            try {
                session.delete(this);
                return true;
            }
            catch (Exception hibError) {
                hibError.printStackTrace();
                for (int i = 0; i < tempWellResult.length; i++) {
                    tempWellResult[i].setRFT(this);
                }
                for (int i = 0; i < tempEstimatorPoint.length; i++) {
                    tempEstimatorPoint[i].setRFT(this);
                }
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }

    /**
     * Refresh this persistent object.
     */
    public boolean refresh() throws PersistentException {
        try {
            // Reloads state from the database and overwrites unsaved changes on this instance.
            ObteTecPersistentManager.instance().getSession().refresh(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
    /**
     * Evict this persistent object.
     */
    public boolean evict() throws PersistentException {
        try {
            // Detaches this instance, so later changes are not tracked by the session.
            ObteTecPersistentManager.instance().getSession().evict(this);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new PersistentException(e);
        }
    }
	
}
