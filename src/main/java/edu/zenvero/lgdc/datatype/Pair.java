package edu.zenvero.lgdc.datatype;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
  A sequence of two elements.
 NOTE. Equal elements are not allowed
 */
public class Pair<T> {
	/**
	 * Keeps the insertion order for getFirst and getSecond, while the set below gives order-free
	 * equality and hashing.
	 */
	private final List<T> elements = new ArrayList<T>();
	private final Set<T> set;

	/**
	 * Constructs a sequence of two elements.
	 * @param elements Array of exactly two elements is expected.
	 *  Throws IllegalArgumentException if the argument is null
	 *  or if its length is not equal to 2.
	 */
	public Pair(final T[] elements) {
		// check runs twice on the same array; a null or wrong-length array throws
		// IllegalArgumentException before any element is read.
		this(
			(T) Pair.check(elements)[0],
			(T) Pair.check(elements)[1]
		);
	}

	/**
	 * Constructs a sequence of two elements.
	 */
	public Pair(final T element1, final T element2) {
		this.elements.add(element1);
		this.elements.add(element2);
		// The set is built from the same two elements, so two equal elements leave it with size 1.
		this.set = new HashSet<T>();
		this.set.add( this.elements.get(0) );
		this.set.add( this.elements.get(1) );
		// Equal elements are rejected here, which is the only place the rule is enforced.
		if (this.set.size() == 1)
			throw new IllegalArgumentException("equaled elements are not allowed for this implementation");
	}

	public T getFirst()  {return this.get(0);}

	public T getSecond() {return this.get(1);}

	public T get(final int index) {
		return this.elements.get(index);
	}

	@Override public boolean equals(final Object pair) {
		// pairs are equal regardless of element order
		return (pair instanceof Pair) ? this.set.equals( ((Pair<?>) pair).set ) : this.set.equals( pair );
	}

	@Override public int hashCode() {
		// Must agree with equals, so the hash comes from the set and ignores element order.
		return this.set.hashCode();
	}

	private static Object[] check(final Object[] elements) {
		if (elements == null || elements.length != 2)
			throw new IllegalArgumentException("elements == null || elements.length != 2");
		return elements;
	}

}
