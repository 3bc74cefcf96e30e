/*
 * Backs the estimator point grid and lets the user edit only the tolerance, type and period
 * columns (3, 6 and 8). Every other column is read-only, including the id that saving uses to find
 * the stored record.
 */
package com.obtetec;

import javax.swing.table.DefaultTableModel;

class EstimatorPointsTableModel extends DefaultTableModel
{
    private final EstimatorPointsModel owner;

    public EstimatorPointsTableModel(EstimatorPointsModel bean, Object[][] matr, String[] name)
    {
        // DefaultTableModel copies the rows and column names into its own vectors.
        super(matr, name);
        owner = bean;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        switch (column)
        {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            case 5:
                return false;
            case 6:
                return true;
            case 7: //history
                return false;
            case 8:
                return true;
            // Any column past index 8 is read-only.
            default:
                return false;
        }
    }

}
