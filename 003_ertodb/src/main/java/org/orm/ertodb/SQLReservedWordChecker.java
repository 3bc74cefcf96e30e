package org.orm.ertodb;

/**
 * SQL reserved word checker.
 */
public class SQLReservedWordChecker {
	private static SQLReservedWordChecker _checker = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private SQLReservedWordChecker() {
	}

	/**
	 * Singleton function.
	 * 
	 * @return the singleton instance
	 */
	public synchronized static SQLReservedWordChecker getInstance() {
		// Created lazily on first call. The method is synchronized, so concurrent first calls
		// still create only one instance.
		if (_checker == null) {
			_checker = new SQLReservedWordChecker();
		}
		return _checker;
	}

	/**
	 * Test whether the given word is a reserved word in SQL.
	 * 
	 * @param word the word to be tested
	 * @return true if the word is a reserved word in SQL or false otherwise
	 */
	public boolean isReservedWord(String word) {
		for (int i = 0; i < reservedWords.length; i++) {
			// Calls equalsIgnoreCase on word, so a null word throws NullPointerException. "SELECT"
			// and "Select" both match "select". The scan is linear over the list.
			if (word.equalsIgnoreCase(reservedWords[i]))
				return true;
		}
		return false;
	}

	/** An array of frequently used SQL reserved words. */
	private final String[] reservedWords = new String[] { "add", "all",
			"alter", "and", "as", "asc", "between", "binary", "by", "column",
			"constraint", "create", "database", "delete", "desc", "distinct",
			"drop", "exists", "foreign", "from", "fulltext", "group", "having",
			"ignore", "in", "index", "inner", "insert", "into", "is", "join",
			"key", "left", "like", "not", "null", "or", "order", "percent",
			"procedure", "primary", "outer", "right", "select", "set", "table",
			"to", "union", "unique", "update", "values", "view", "where",
			"with", "xor", "date", "user", "condition", "rule" };
}
