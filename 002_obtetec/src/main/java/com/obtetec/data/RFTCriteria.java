/*
 * Builds typed criteria queries over RFT entities: the no-argument constructor takes the shared
 * session, the session constructor creates a Criteria for RFT, and the last constructor binds the
 * property expressions; listRFT then runs it.
 */
package com.obtetec.data;

import java.util.List;

import org.hibernate.Criteria;
import org.orm.PersistentException;
import org.orm.PersistentSession;
import org.orm.criteria.AbstractORMCriteria;
import org.orm.criteria.DoubleExpression;
import org.orm.criteria.IntegerExpression;

public class RFTCriteria extends AbstractORMCriteria {
	
    public final IntegerExpression id;
    public final DoubleExpression RFTTime;

    public RFTCriteria(Criteria aCriteria) {
        super(aCriteria);
        // Expression names must match RFT's mapped properties.
        id = new IntegerExpression("id", this);
        RFTTime = new DoubleExpression("RFTTime", this);
    }
	
    public RFTCriteria(PersistentSession session) {
        this(session.createCriteria(RFT.class));
    }
	
    public RFTCriteria() throws PersistentException {
        this(ObteTecPersistentManager.instance().getSession());
    }
	
    /**
     * No matches give an empty array, not null.
     */
    public RFT[] listRFT() {
        List list = super.list();
        return (RFT[]) list.toArray(new RFT[list.size()]);
    }
}
