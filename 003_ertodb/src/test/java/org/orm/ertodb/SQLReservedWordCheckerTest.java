/*
 * Checks that the shared SQLReservedWordChecker instance recognises reserved words whatever their
 * letter case, and does not flag an ordinary word.
 */
package org.orm.ertodb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SQLReservedWordCheckerTest {
    @Test
    public void reservedWordsMatchInAnyCaseAndPlainWordsDoNot() {
        SQLReservedWordChecker checker = SQLReservedWordChecker.getInstance();
        assertTrue(checker.isReservedWord("select"));
        assertTrue(checker.isReservedWord("SELECT"));
        // Mixed case must match too, so the check cannot just compare against all-lower or
        // all-upper spellings.
        assertTrue(checker.isReservedWord("Rule"));
        assertFalse(checker.isReservedWord("scenario"));
    }
}
