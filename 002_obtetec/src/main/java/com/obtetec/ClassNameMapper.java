package com.obtetec;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class{@code ClassNameMapper} maps class, field and method names through a
 * table keyed by the SHA-512 hash of each name's signature. Names without an
 * entry are returned unchanged.
 *
 * @see MessageDigest
 */

public class ClassNameMapper
{

	/**
	 * This name is also hashed into the XOR key in xorWithDigest, so changing it changes every
	 * decoded alias.
	 */
	private static String hashAlgorithm = "SHA-512";
	private static MessageDigest digest;
	private static Hashtable hashToName;
	private static Hashtable primitiveCodes;
	private static final boolean DEBUG = false;
	/**
	 * Joins the parts of a lookup key. For example, method m(int, String) of a.B gives
	 * "a/B~m~I~java/lang/String~".
	 */
	private static String SEPARATOR = "~";
	private static Hashtable cache;
	private static Hashtable vectorCache;
	private static final String EMPTY = "";
	/**
	 * Any exception here is swallowed. If the digest cannot be created it stays null, and every
	 * map method then returns its input unchanged.
	 */
	static
	{
		try
		{
			Class.forName("java.security.MessageDigest");
			Class.forName("java.math.BigInteger");
			digest = java.security.MessageDigest
					.getInstance(hashAlgorithm);

			hashToName = new Hashtable();
			primitiveCodes = new Hashtable();
			primitiveCodes.put(Byte.TYPE, "B");
			primitiveCodes.put(Boolean.TYPE, "Z");
			primitiveCodes.put(Short.TYPE, "S");
			primitiveCodes.put(Character.TYPE, "C");
			primitiveCodes.put(Integer.TYPE, "I");
			primitiveCodes.put(Long.TYPE, "J");
			primitiveCodes.put(Float.TYPE, "F");
			primitiveCodes.put(Double.TYPE, "D");
			cache = new Hashtable();
			vectorCache = new Hashtable();
			// hashToName is keyed by the BigInteger hash of a symbol, and its values are encoded
			// aliases, as lookupHash reads them.
			populateTableA(hashToName, digest);
			populateTableB(hashToName, digest);
			populateTableC(hashToName, digest);
			populateTableD(hashToName, digest);
			populateTableE(hashToName, digest);
			populateTableF(hashToName, digest);
			populateTableG(hashToName, digest);
			populateTableH(hashToName, digest);
			populateTableI(hashToName, digest);
			populateTableJ(hashToName, digest);
		} catch (Exception e)
		{
		}
	}

	// The table hooks below register no entries.
	private static void populateTableA(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableB(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableC(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableD(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableE(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableF(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableG(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableH(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableI(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	private static void populateTableJ(Hashtable mapToName,
			MessageDigest messageDigest)
	{
	}

	/**
	 * Applies the mapping for class names.
	 * 
	 * @param className
	 *            the name of the class to be mapped as it appears in binary
	 *            compiled files.
	 * @return the mapped name of the class
	 */
	public static String mapClassName(String className)
	{
		if (digest == null)
			return className;
		else
			try
			{
				// Counts the leading array dimensions. For example, "[[Lx/Y;" gives position 2 and
				// proper "Lx/Y;".
				int position = className.lastIndexOf("[") + 1; //$NON-NLS-1$
				String proper = className.substring(position); // remove array
																// descriptors
				if (position > 0 && proper.length() == 1)
				{
					// primitive array - leave alone
					return className;
				} else
				{
					boolean object = false;

					// Strips the L...; wrapper so the bare name is hashed. An empty name throws
					// here and is caught below, which returns the input.
					if (proper.charAt(0) == 'L'
							&& proper.charAt(proper.length() - 1) == ';')
					{
						object = true;
						proper = proper
								.substring(1, proper.length() - 1);
					}

					// Dotted names are hashed in slash form and the alias is converted back, so
					// "a.B" and "a/B" use one entry.
					boolean normalise = (proper.indexOf('.') > -1);
 
					if (normalise)
						 proper = proper.replace('.', '/');
					
					// Class keys end with the separator, as in "a/B~". Member keys start with it.
					String hashAlias = lookupHash(proper + SEPARATOR);
					if (hashAlias != null)
					{
						if (normalise)
						 hashAlias = hashAlias.replace('/', '.');

						StringBuffer buf = new StringBuffer();

						// Puts the array prefix and the descriptor wrapper back around the alias.
						for (int i = 0; i < position; i++)
						{
							buf.append('[');
						}

						if (object)
							buf.append('L');

						buf.append(hashAlias);

						if (object)
							buf.append(';');

						return buf.toString();
					} else
					{
						return className;
					}
				}
			} catch (Throwable t)
			{ 
				// Any failure, including a null className, returns the input unchanged.
				return className;
			}
	}

	/**
	 * Applies the mapping for method names.
	 * 
	 * @param method
	 *            the name of the method to be mapped as it appears in binary
	 *            compiled files.
	 * @param definingClass
	 *            the class which defines this method.
	 * @param methodParameterTypes
	 *            the parameter types of the method.
	 * @return the mapped name of the method
	 */
	public static String mapMethodName(String method, Class definingClass,
			Class[] methodParameterTypes)
	{
		if (digest == null)
			return method;

		if (definingClass == null)
			return method;
		else
			try
			{
				// The key is the class in slash form, then ~name~, then each parameter code
				// followed by ~. With no parameters it is "a/B~m~".
				String mappedDefiningClass = definingClass.getName().replace(
						'.', '/');

				StringBuffer sb = new StringBuffer();
				sb.append(SEPARATOR).append(method).append(SEPARATOR); // append
																		// method
																		// name
				if (methodParameterTypes != null
						&& methodParameterTypes.length > 0)
				{
					for (int i = 0; i < methodParameterTypes.length; i++)
					{ 
						Class type = methodParameterTypes[i];
						// Primitives use descriptor letters. Other types, arrays included, use
						// getName with dots replaced, so int[] gives "[I".
						String code = (primitiveCodes.containsKey(type)) ? (String) primitiveCodes
								.get(type)
								: type.getName().replace('.',
										'/');
						sb.append(code).append(SEPARATOR);
					}
				}

				String methodID = sb.toString();
				String s = mappedDefiningClass + methodID;
				String mapped = lookupHash(s);

				if (mapped != null)
				{
					return mapped;
				}

				// Falls back to the same member id under each supertype, in the order
				// supertypeNames gives, and takes the first hit.
				mapped = lookupInSupertypes(definingClass, methodID);

				if (mapped != null)
				{
					return mapped;
				} else
				{
					return method;
				}
			} catch (Throwable t)
			{
				return method;
			}
	}

	/**
	 * Applies the mapping for field names.
	 * 
	 * @param definingClass
	 *            the class which defines this field.
	 * @param method
	 *            the name of the field to be mapped as it appears in binary
	 *            compiled files.
	 * @return the mapped name of the field
	 */
	public static String mapFieldName(Class definingClass, String method)
	{
		if (digest == null)
			return method;

		if (definingClass == null)
			return method;
		else
			try
			{
				String mappedDefiningClass = definingClass.getName().replace(
						'.', '/');

				StringBuffer sb = new StringBuffer();
				// Field keys have no trailing separator, so field f of a/B is "a/B~f" while a
				// no-argument method f is "a/B~f~".
				sb.append(SEPARATOR).append(method);

				String fieldID = sb.toString();
				String s = mappedDefiningClass + fieldID;
				String hashAlias = lookupHash(s);

				if (hashAlias != null)
				{
					return hashAlias;
				}

				hashAlias = lookupInSupertypes(definingClass, fieldID);

				if (hashAlias != null)
				{
					return hashAlias;
				} else
				{
					return method;
				}
			} catch (Throwable t)
			{
				return method;
			}
	}

	/**
	 * Looks up a symbol by the hash of its name, caching the result.
	 * 
	 * @param symbol
	 *            the name of the element to be mapped as it appears in binary
	 *            compiled files.
	 * @return the mapped name of the symbol, or null if none is known
	 */
	private static String lookupHash(String symbol)
	{
		// A miss is cached as the EMPTY instance, compared by reference, so later lookups of that
		// symbol skip hashing.
		String hashAlias = (String) cache.get(symbol);

		if (hashAlias == null && hashAlias != EMPTY)
		{
			digest.reset();
			digest.update(symbol.getBytes());

			// The table key is the signed BigInteger of the raw digest bytes.
			BigInteger hashCode = new BigInteger(digest.digest());

			if ((hashAlias = (String) hashToName.get(hashCode)) != null)
			{
				hashAlias = xorWithDigest(symbol, hashAlias);
				cache.put(symbol, hashAlias);
			} else
				cache.put(symbol, EMPTY);
		}

		if (hashAlias == EMPTY)
			return null;
		else
			return hashAlias;
	}

	/**
	 * Decode symbol after hash based lookup.
	 * 
	 * @param symbol
	 *            the query
	 * @param hashAlias
	 *            the encoded alias
	 * @return hashAlias XORed with part of the hash of symbol
	 */
	private static String xorWithDigest(String symbol, String hashAlias)
	{
		digest.reset();
		// The XOR key is the hash of the symbol followed by the algorithm name, so it differs from
		// the lookup hash.
		byte[] codeBits = (symbol + hashAlgorithm).getBytes();
		digest.update(codeBits);

		// use a traversal of the hash to XOR the found alias
		byte[] bits = digest.digest();
		char[] aliasChars = hashAlias.toCharArray();
		StringBuffer ahem = new StringBuffer(aliasChars.length);

		// Each alias char is XORed with a digest byte that is sign-extended to char. With a
		// 64-byte SHA-512 digest this works out to bits[i % 64], so longer aliases reuse bytes.
		for (int i = 0; i < aliasChars.length; i++)
		{
			char aliasBit = aliasChars[i];
			byte bit;

			if (i < bits.length - 1)
				bit = bits[i];
			else
				bit = bits[i % bits.length];

			char decoded = (char) (aliasBit ^ ((char) bit));
			ahem.append(decoded);
		}

		return ahem.toString();
	}

	/**
	 * Looks up a definition in the superclasses and interfaces of
	 * definingClass, searching depth first.
	 */
	private static String lookupInSupertypes(Class definingClass,
			String methodID)
	{
		Vector s = supertypeNames(definingClass);

		for (int i = 0, n = s.size(); i < n; i++)
		{
			String super_as_id = (String) s.elementAt(i);
			String key = super_as_id + methodID;
			String hashmethodID = lookupHash(key);

			if (hashmethodID != null)
			{
				return hashmethodID;
			}
		}

		return null;
	}

	/**
	 * Yield the type code of the given class: the descriptor letter for a
	 * primitive type, otherwise the internal class name.
	 * 
	 * @param c
	 *            the class
	 * @return the type code
	 */
	private static String typeCode(Class c)
	{
		if (primitiveCodes.containsKey(c))
			return (String) primitiveCodes.get(c);
		else
			return c.getName().replace('.', '/');
	}

	/**
	 * Yield a vector of the internal names of all superclasses and interfaces
	 * of the given type, cached by class name.
	 * 
	 * @param c
	 *            the class
	 * @return a vector of supertype names
	 */
	private static Vector supertypeNames(Class c)
	{
		// Cached by class name only, so same-named classes from different loaders share one entry.
		String src = c.getName();
		Vector cacheKey = (Vector) vectorCache.get(src);

		if (cacheKey != null)
			return cacheKey;
		else
		{
			Vector result = new Vector();
			Hashtable record = new Hashtable();
			collectSupertypes(c, result, record);
			vectorCache.put(src, result);
			return result;
		}
	}

	/**
	 * Recursive helper for {@code supertypeNames}
	 * 
	 * @see supertypeNames
	 */
	private static void collectSupertypes(Class clazz, Vector result,
			Hashtable record)
	{
		// Lists the whole superclass chain depth first, then the interfaces. An inherited
		// interface therefore comes before the class's own interfaces. record keeps a type reached
		// twice from being listed twice.
		Class superclass = clazz.getSuperclass();

		if (superclass != null)
		{
			if (!record.containsKey(superclass))
			{
				String key = superclass.getName().replace('.', '/');
				result.addElement(key);
				record.put(superclass, superclass);
				collectSupertypes(superclass, result, record);
			}
		}

		Class[] implement = clazz.getInterfaces();

		for (int i = 0; i < implement.length; i++)
		{
			Class implemented = implement[i];

			if (!record.containsKey(implemented))
			{
				String key = implemented.getName()
						.replace('.', '/');
				result.addElement(key);
				record.put(implemented, implemented);
				collectSupertypes(implemented, result, record);
			}
		}
	}

	private static String internalName(Class clazz)
	{
		return clazz.getName().replace('.', '/');
	}

}
