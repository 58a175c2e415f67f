package com.solvavo.api;

import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;
import com.solvavo.vm.Util;

import java.util.Random;

/**
 * Sorts arrays in place by shuffling them and then partitioning each range around its last
 * element. The three variants compare by natural order, by a script function, or by a field of
 * each table.
 */
class QuickSort {
	public static void quicksort(Object[] a) {
		// For an empty array right is -1, so the recursion returns at once.
		shuffle(a);
		quicksort(a, 0, a.length - 1);
	}

	// quicksort the subarray from a[left] to a[right]
	public static void quicksort(Object[] a, int left, int right) {
		if (right <= left)
			return;
		int i = partition(a, left, right);
		quicksort(a, left, i - 1);
		quicksort(a, i + 1, right);
	}

	// partition the subarray a[]
	// a[left] to a[i-1] are less than a[right]
	// a[i+1] to a[right] are greater than or equal to a[right]

	private static int partition(Object[] a, int left, int right) {
		int i = left - 1;
		int j = right;
		while (true) {
			// This scan always stops at the pivot, because an element is never less than itself,
			// so i never passes right.
			while ((less(a[++i], a[right])))
				;
			// The j == left check keeps the downward scan inside the range.
			while (less(a[right], a[--j])) {
				if (j == left)
					break;
			}
			if (i >= j)
				break;
			exch(a, i, j);
		}
		exch(a, i, right); // put v = a[right] into position
		return i;
	}

	// quicksort a[], using Function
	// sort in increasing order, as determined by Function

	public static void quicksort(Object[] a, Function fn) {
		shuffle(a);
		// shuffling needed for performance guarantee
		quicksort(a, fn, 0, a.length - 1);
	}

	// quicksort the subarray from a[left] to a[right] using Function
	public static void quicksort(Object[] a, Function fn, int left, int right) {
		if (right <= left)
			return;
		int i = partition(a, fn, left, right);
		quicksort(a, fn, left, i - 1);
		quicksort(a, fn, i + 1, right);
	}

	// partition the subarray a[left..right] around a[right]
	// and return the pivot's final index.
	// using Function
	private static int partition(Object[] a, Function fn, int left, int right) {
		int i = left - 1;
		int j = right;
		ExecutionContext context = ExecutionContext
				.getCurrentExecutionContext();
		try {
			while (true) {
				// fn(x, pivot) must return true only when x sorts before the pivot. The i == right
				// check bounds this scan, should fn return true for the pivot with itself.
				boolean less_result = true;
				while (less_result == true) {
					Object[] ret = null;
					Object[] params = new Object[2];
					params[0] = a[++i];
					params[1] = a[right];
					ret = context.executeNow(fn, params);
					less_result = Util
							.booleanEquivalentOf((ret == null) ? ret : ret[0]);
					if (i == right)
						break;
				}
				less_result = true;
				// fn(pivot, x) must return true when the pivot sorts before x. The j == left check
				// bounds this scan.
				while (less_result == true) {
					Object[] ret = null;
					Object[] params = new Object[2];
					params[0] = a[right];
					params[1] = a[--j];
					ret = context.executeNow(fn, params);
					less_result = Util
							.booleanEquivalentOf((ret == null) ? ret : ret[0]);
					if (j == left)
						break;
				}
				if (i >= j) {
					exch(a, i, right); // put v = a[right] into position
					return i;
				}
				exch(a, i, j);
			}
		} catch (Exception e) {
			throw Util.getLuaError(e);
		}
	}

	/***************************************************************************
	 * Check if a < b.
	 **************************************************************************/
	private static boolean less(Object x, Object y) {
		// Only Double and String values are compared. Any other type is never less, so
		// partitioning treats it as not below the pivot.
		boolean res = false;
		if (x instanceof Double) {

			res = (((Double) x).doubleValue() < ((Double) y).doubleValue()) ? true
					: false;
		} else if (x instanceof String) {
			res = false;
			if ((((String) x).compareTo(((String) y))) < 0)
				res = true;

		}
		return res;
	}

	/***************************************************************************
	 * Helper sorting functions.
	 **************************************************************************/

	// exchange a[i] and a[j]
	private static void exch(Object[] a, int i, int j) {
		Object swap = a[i];
		a[i] = a[j];
		a[j] = swap;
	}

	// shuffle the array a[]
	private static void shuffle(Object[] a) {
		Random ra = new Random();
		int N = a.length;
		for (int i = 0; i < N; i++) {
			// Each position is swapped with a random index anywhere in the array.
			int r = ra.nextInt(N);
			exch(a, i, r);
		}
	}

	public static void quicksort(Object[] a, String key) {
		shuffle(a);
		quicksort(a, key, 0, a.length - 1);
	}

	// quicksort the subarray from a[left] to a[right]
	public static void quicksort(Object[] a, String key, int left, int right) {
		if (right <= left)
			return;
		int i = partition(a, key, left, right);
		quicksort(a, key, left, i - 1);
		quicksort(a, key, i + 1, right);

	}

	// partition the subarray a[]
	// a[left] to a[i-1] are less than a[right]
	// a[i+1] to a[right] are greater than or equal to a[right]

	private static int partition(Object[] a, String key, int left, int right) {
		int i = left - 1;
		int j = right;
		while (true) {
			while ((less(key, a[++i], a[right])))
				;
			while (less(key, a[right], a[--j])) {
				if (j == left)
					break;
			}
			if (i >= j)
				break;
			exch(a, i, j);
		}
		exch(a, i, right); // put v = a[right] into position
		return i;
	}

	/***************************************************************************
	 * Check if a < b.
	 **************************************************************************/
	private static boolean less(String key, Object x, Object y) {
		// Compares the values stored under key in two tables, using the Double and String rules
		// above. For example, with key "age" and values 3.0 and 5.0 the result is true. If x is
		// not a table the result is false.
		boolean res = false;
		if (x instanceof LuaTable) {
			Object left = ((LuaTable) x).getTable(key);
			Object right = ((LuaTable) y).getTable(key);
			res = less(left, right);
		}
		return res;
	}
}
