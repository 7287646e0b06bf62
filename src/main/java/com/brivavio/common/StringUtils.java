package com.brivavio.common;

/**
 * common string help class
 */
public class StringUtils {

	/**
	 * Joins the elements of the provided array into a single String 
	 * containing the provided list of elements.  
	 * @param array elements to join, null elements are treated as empty
	 * @param separator character placed between elements
	 * @return joined string, or null if the array is null
	 */
	public static String join(Object[] array, char separator) {

		if (array == null) {
			return null;
		}

		int arraySize = array.length;
		// Capacity is guessed from the first element's length plus one for each element; for
		// example, a first element "abc" with 4 elements gives 16.
		int bufSize = (arraySize == 0 ? 0
				: ((array[0] == null ? 16 : array[0].toString().length()) + 1)
						* arraySize);

		StringBuffer stringBuffer = new StringBuffer(bufSize);

		for (int i = 0; i < arraySize; i++) {
			if (i > 0) {
				stringBuffer.append(separator);
			}
			// A null element adds nothing, but its separator is still written, so {"a", null, "b"}
			// joined with ',' gives "a,,b".
			if (array[i] != null) {
				stringBuffer.append(array[i]);
			}
		}
		return stringBuffer.toString();
	}
}
