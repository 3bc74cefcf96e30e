// Stand-in for the ORM runtime's criteria base (org.orm.criteria), which no registry serves: called members only, handing on to Hibernate criteria.
package org.orm.criteria;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;

public abstract class AbstractORMCriteria {
    private final Criteria _criteria;

    public AbstractORMCriteria(Criteria criteria) {
        _criteria = criteria;
    }

    void add(Criterion criterion) {
        _criteria.add(criterion);
    }

    /**
     * A sub-criteria joined on the named association.
     */
    public Criteria createCriteria(String associationPath) {
        return _criteria.createCriteria(associationPath);
    }

    public List list() {
        return _criteria.list();
    }
}
